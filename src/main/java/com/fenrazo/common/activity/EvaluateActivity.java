/*
 * Screen with an empty FrameLayout under the shared title bar, titled 评价. It reads no extras and
 * sets up nothing else.
 */
package com.fenrazo.common.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrazo.common.BaseActivity;

/**
 * 评价页面：只打开并显示标题
 */
public class EvaluateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitleText("评价");
    }
}
