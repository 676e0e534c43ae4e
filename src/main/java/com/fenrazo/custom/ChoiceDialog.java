/*
 * Shows the given title over three buttons and forwards each click, together with this dialog, to
 * the matching ChoiceListener method.
 */
package com.fenrazo.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import shaj.xyunft.baidu.R;

/**
 * 支付方式选择对话框：企业支付、在线支付、取消，由监听器关闭对话框
 */
public class ChoiceDialog extends Dialog implements View.OnClickListener {

    private String title;
    private ChoiceListener listener;

    public ChoiceDialog(Context context, String title, ChoiceListener listener) {
        // Uses the shared dialog style; the title is stored and applied in onCreate once the
        // layout exists.
        super(context, R.style.MyDialogStyle);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);
        ((TextView) findViewById(R.id.choice_title)).setText(title);
        findViewById(R.id.choice_company_pay).setOnClickListener(this);
        findViewById(R.id.choice_online_pay).setOnClickListener(this);
        findViewById(R.id.choice_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing and the dialog stays open.
        if (listener == null) return;
        if (v.getId() == R.id.choice_company_pay) {
            listener.onCompanyPay(this);
        } else if (v.getId() == R.id.choice_online_pay) {
            listener.onOnlinePay(this);
        } else {
            // Any other registered click, which here can only be choice_cancel, goes to onCancel.
            listener.onCancel(this);
        }
    }

    /**
     * Every method receives the dialog, so the implementer can dismiss it or keep it open.
     */
    public interface ChoiceListener {
        void onCompanyPay(Dialog dialog);

        void onOnlinePay(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
