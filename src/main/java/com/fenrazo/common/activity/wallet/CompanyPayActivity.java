/*
 * Screen with an empty FrameLayout under the shared title bar, titled 企业支付. It reads no extras and
 * adds no actions.
 */
package com.fenrazo.common.activity.wallet;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrazo.common.BaseActivity;

/**
 * 企业支付页面：只打开并显示标题
 */
public class CompanyPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitleText("企业支付");
    }
}
