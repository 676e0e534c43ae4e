/*
 * DialogFragment base whose subclasses supply a layout id and fill it in convertView, which is
 * called on each onCreateView with a ViewHolder over the inflated root. Margin and outside-touch
 * cancelling are set through chained setters, saved across recreation and applied to the window in
 * onStart. show commits with state loss allowed, under a timestamp tag.
 */
package com.fenrazo.custom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import shaj.xyunft.baidu.R;

/**
 * 对话框基类：子类给出布局并在 convertView 里设置内容；左右边距与点外面是否取消可设
 */
public abstract class BaseDialog extends DialogFragment {

    private static final String MARGIN = "margin";
    private static final String OUT_CANCEL = "out_cancel";

    /** 左右边距，dp */
    private int margin;
    /**
     * Defaults to true; restored from saved state when the fragment is recreated.
     */
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
        // Setter values are not fragment arguments, so without this restore a recreated dialog
        // would lose them.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Margin is in dp on each side, e.g. 16 dp at density 3 is 48 px, so a 1080 px screen
            // gives a width of 1080 - 96 = 984.
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
            params.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
            window.setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putBoolean(OUT_CANCEL, outCancel);
    }

    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** 可在广播等页面状态已保存之后调用 */
    public BaseDialog show(FragmentManager manager) {
        // The current time in milliseconds serves as the tag, so each call adds a separate
        // fragment.
        manager.beginTransaction().add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
        return this;
    }
}
