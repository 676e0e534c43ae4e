/*
 * Shows a six-digit keypad dialog and reports every change in the typed input to the listener.
 * onViewCreated builds the keys from KEYS and routes them to onClick, which edits the input buffer
 * and then calls inputChanged or clearInput; both redraw the dots through showInput and notify the
 * listener. The host sends the result back through updateStatus or updateStatusWithMessage.
 * Success sets locked, so later key presses are ignored, and swaps the commit button for the done
 * button; failure clears the input so the user can type again. setListener must be called before
 * the view is created, because onViewCreated calls onClear and onViewCreated on the listener
 * straight away.
 */
package com.fenrazo.custom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.common.listener.PasswordKeypadListener;

import shaj.xyunft.baidu.R;

/**
 * 6 位支付密码键盘：每次输入变化把全部输入交给监听器；成功后显示完成按钮
 */
public class PasswordKeypadDialog extends DialogFragment implements View.OnClickListener {

    /**
     * PASSWORD_LENGTH caps the input in onClick and also sets how many dots showInput draws.
     */
    private static final int PASSWORD_LENGTH = 6;
    /**
     * Each inner array becomes one row of buttons, and each label is also the button's tag.
     * onClick compares the tag with the exact text of the clear and delete labels, so changing
     * either label here means changing that comparison too.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"清空", "0", "删除"}};

    private PasswordKeypadListener listener;
    private StringBuilder input = new StringBuilder();
    /**
     * Set to true only by a success status and set back to false by a failure status; while it is
     * true, onClick returns without doing anything.
     */
    private boolean locked;
    private TextView passwordView, statusView;
    private View commitButton, doneButton;

    public void setListener(PasswordKeypadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只能通过取消或完成按钮关闭
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so the no-title request
        // is guarded; the request has to be made before the content view is attached.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_password_keypad, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 窗口取屏幕宽度：对话框样式不给最小宽度，按键会被挤窄
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordView = (TextView) view.findViewById(R.id.tv_password);
        statusView = (TextView) view.findViewById(R.id.tv_status);
        commitButton = view.findViewById(R.id.btn_commit);
        doneButton = view.findViewById(R.id.btn_done);
        LinearLayout keypad = (LinearLayout) view.findViewById(R.id.ll_keypad);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (String key : row) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setTag(key);
                button.setOnClickListener(this);
                // A width of 0 with weight 1 splits each row into three equal key widths.
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keypad.addView(rowLayout);
        }
        view.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // 新键盘从空输入开始
        clearInput();
        // The listener gets the root view only after all keys and buttons are wired, so it can
        // look up views of its own and change them.
        if (listener != null) {
            listener.onViewCreated(view);
        }
    }

    /** 数字、清空、删除键 */
    @Override
    public void onClick(View v) {
        if (locked) {
            return;
        }
        // The tag is the key label set in onViewCreated, for example "7".
        String key = (String) v.getTag();
        if ("清空".equals(key)) {
            clearInput();
        } else if ("删除".equals(key)) {
            // Pressing delete on empty input leaves the length at 0 and still goes on to
            // clearInput. So deleting the last digit, for example going from "1" to empty, reports
            // onClear and never onInput("").
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            if (input.length() == 0) {
                clearInput();
            } else {
                inputChanged();
            }
        } else if (input.length() < PASSWORD_LENGTH) {
            input.append(key);
            inputChanged();
        }
    }

    /**
     * Redraws the dots first and then passes the whole input, not just the last key; after typing
     * 1, 2 and 3 the listener receives "123".
     */
    private void inputChanged() {
        showInput();
        if (listener != null) {
            listener.onInput(input.toString());
        }
    }

    /**
     * Empties the buffer in place, keeping the same StringBuilder, then redraws and reports
     * onClear.
     */
    private void clearInput() {
        input.setLength(0);
        showInput();
        if (listener != null) {
            listener.onClear();
        }
    }

    /**
     * Draws filled dots for the digits typed and hollow dots for the rest; with two digits the
     * text is ●●○○○○.
     */
    private void showInput() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            dots.append(i < input.length() ? "●" : "○");
        }
        passwordView.setText(dots);
    }

    /**
     * Passing a null message makes updateStatusWithMessage pick the default success or failure
     * text.
     */
    public void updateStatus(boolean success) {
        updateStatusWithMessage(success, null);
    }

    /** 成功：锁定键盘并显示完成按钮；失败：显示原因并清空输入，可重新输入 */
    public void updateStatusWithMessage(boolean success, String message) {
        if (message == null) {
            message = success ? "操作成功" : "操作失败";
        }
        statusView.setText(message);
        // The colour resource is chosen by the same flag as the default text, so a custom message
        // still gets the success or error colour.
        statusView.setTextColor(getResources().getColor(success ? R.color.wallet_success : R.color.wallet_error));
        statusView.setVisibility(View.VISIBLE);
        locked = success;
        if (success) {
            commitButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            // Clearing here also calls onClear on the listener, just as the clear key does.
            clearInput();
        }
    }
}
