/*
 * Screen whose content is a blank View under the shared title bar, titled 确认支付. Nothing else is
 * set up.
 */
package com.fenrazo.common.activity.wallet;

import android.os.Bundle;
import android.view.View;

import com.fenrazo.common.BaseActivity;

/**
 * 确认支付（只打开并显示标题）
 */
public class ConfirmPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        setTitleText("确认支付");
    }
}
