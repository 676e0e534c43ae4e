/*
 * Screen with a blank View under the shared title bar, titled from the "title" extra. It falls
 * back to 设置支付密码 only when the extra is absent, so an empty string still replaces the default.
 */
package com.fenrazo.common.activity.wallet;

import android.os.Bundle;
import android.view.View;

import com.fenrazo.common.BaseActivity;

/**
 * 设置支付密码，标题取自 title 参数（只打开并显示标题）
 */
public class SetPayPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        String title = getIntent().getStringExtra("title");
        setTitleText(title != null ? title : "设置支付密码");
    }
}
