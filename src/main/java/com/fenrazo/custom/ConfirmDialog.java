/*
 * Shows a title chosen by type above the message, then reports either button to ConfirmListener
 * with a flag that is set only for the OK button.
 */
package com.fenrazo.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import shaj.xyunft.baidu.R;

/**
 * 确认对话框：提示文字加“确定”“取消”，点击结果交给监听器（确定为 true），由监听器关闭对话框。
 * type 1 为提示（标题“提示”），2 为询问（标题“确认”）。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Only 1 selects the hint title; every other value, not just 2, gets the confirm title.
     */
    private int type;
    private String message;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, int type, String message, ConfirmListener listener) {
        super(context, R.style.MyDialogStyle);
        this.type = type;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_title)).setText(type == 1 ? "提示" : "确认");
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        findViewById(R.id.confirm_ok).setOnClickListener(this);
        findViewById(R.id.confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is true only for confirm_ok, so the cancel button reports false; without a
        // listener nothing happens and the dialog stays open.
        if (listener != null) listener.onConfirm(this, v.getId() == R.id.confirm_ok);
    }

    public interface ConfirmListener {
        void onConfirm(Dialog dialog, boolean isClickPos);
    }
}
