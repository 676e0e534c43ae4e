/*
 * Shows an empty FrameLayout as its content with the title set through BaseActivity; the page has
 * no other views or logic.
 */
package com.fenrazo.scfcargo.activity.user;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrazo.common.BaseActivity;

/**
 * 公司信息（只有页面和标题）
 */
public class CompanyListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitleText("公司信息");
    }
}
