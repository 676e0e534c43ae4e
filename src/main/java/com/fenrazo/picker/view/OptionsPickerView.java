/*
 * Builds a bottom dialog with two list views in its constructor and takes the title, colours and
 * extra button from the builder. setPicker supplies the first-level items and a matching list of
 * second-level lists. Choosing a first-level row goes through selectFirst, which refills the
 * shared secondItems list behind secondAdapter and preselects its first row. The submit button
 * dismisses the dialog and reports selected1 and selected2 only when both are set. setPicker is
 * what creates secondAdapter, which selectFirst relies on.
 */
package com.fenrazo.picker.view;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.picker.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

import shaj.xyunft.baidu.R;

/**
 * 两级选择器（如城市 → 港口），在底部对话框中显示；点确定把两级选中位置交给监听
 */
public class OptionsPickerView {

    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final ListView firstList;
    private final ListView secondList;
    /**
     * One list instance that is filled in place by selectFirst, so secondAdapter always points at
     * it and only needs notifyDataSetChanged when it changes.
     */
    private final List<Object> secondItems = new ArrayList<>();
    private ArrayAdapter<Object> secondAdapter;
    /**
     * Indexed by first-level position; a position with no entry here gives an empty second list.
     */
    private List<? extends List<?>> secondLevel = new ArrayList<>();
    /**
     * -1 means nothing is selected; submit reports only when both values are 0 or more.
     */
    private int selected1 = -1;
    private int selected2 = -1;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.options = builder;
        dialog = new Dialog(builder.context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.picker_options);
        dialog.setCanceledOnTouchOutside(true);
        firstList = (ListView) dialog.findViewById(R.id.picker_options1);
        secondList = (ListView) dialog.findViewById(R.id.picker_options2);

        TextView titleView = (TextView) dialog.findViewById(R.id.picker_title);
        titleView.setText(builder.title);
        titleView.setTextColor(builder.titleColor);
        Button cancel = (Button) dialog.findViewById(R.id.picker_cancel);
        cancel.setTextColor(builder.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button submit = (Button) dialog.findViewById(R.id.picker_submit);
        submit.setTextColor(builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so pressing submit with nothing selected
                // still closes it without a callback.
                dialog.dismiss();
                // 两级都有选中项时才回调
                if (selected1 >= 0 && selected2 >= 0 && options.selectListener != null) {
                    options.selectListener.onOptionsSelect(selected1, selected2, 0, v);
                }
            }
        });
        Button extra = (Button) dialog.findViewById(R.id.picker_extra);
        if (builder.extraText != null) {
            extra.setText(builder.extraText);
            // The extra button uses the submit colour; the builder has no colour setting of its
            // own for it.
            extra.setTextColor(builder.submitColor);
            extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (options.extraListener != null) {
                        options.extraListener.onClick(v);
                    }
                }
            });
        } else {
            extra.setVisibility(View.GONE);
        }

        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFirst(position);
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the position; nothing is reported until submit.
                selected2 = position;
            }
        });
    }

    /** 两级数据：第一级列表，及第一级每项对应的第二级列表 */
    public <T> void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        // Kept as given, without copying; selectFirst copies the chosen inner list into
        // secondItems.
        secondLevel = options2Items;
        // Copying into a new ArrayList<Object> fits the adapter's element type and keeps later
        // changes to the caller's list out of the first list.
        firstList.setAdapter(newAdapter(new ArrayList<Object>(options1Items)));
        secondAdapter = newAdapter(secondItems);
        secondList.setAdapter(secondAdapter);
        // An empty first list gives selectFirst(-1), which leaves both selections at -1. Otherwise
        // row 0 is chosen: with cities [A, B] and ports [[p1, p2], [q1]], selected1 is 0, the
        // second list shows p1 and p2, and selected2 is 0.
        selectFirst(options1Items.isEmpty() ? -1 : 0);
    }

    /** 显示 */
    public void show() {
        Window window = dialog.getWindow();
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        // Stretches the window to the full screen width in pixels and puts it at the bottom, just
        // before showing it.
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    // 选中第一级的一项，第二级换成它的选项并选中第一个
    private void selectFirst(int position) {
        // Set even when the position is out of range, for example -1, or 3 when secondLevel has
        // only three entries; in that case the second list stays empty and selected2 becomes -1,
        // so submit reports nothing.
        selected1 = position;
        secondItems.clear();
        if (position >= 0 && position < secondLevel.size()) {
            secondItems.addAll(secondLevel.get(position));
            firstList.setItemChecked(position, true);
        }
        secondAdapter.notifyDataSetChanged();
        // Every change at the first level resets the second-level choice to its first row, or to
        // -1 when that row has no options.
        selected2 = secondItems.isEmpty() ? -1 : 0;
        if (selected2 == 0) {
            secondList.setItemChecked(0, true);
        }
    }

    private ArrayAdapter<Object> newAdapter(List<Object> items) {
        // Uses a platform single-line row layout and takes each row's text from the item's
        // toString; the colour and size are applied every time a row is drawn.
        return new ArrayAdapter<Object>(dialog.getContext(), android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(options.contentColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
                return view;
            }
        };
    }
}
