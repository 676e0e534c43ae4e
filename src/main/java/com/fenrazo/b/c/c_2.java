package com.fenrazo.b.c;

import android.view.View;

/**
 * 选择器附加按钮的点击监听
 */
public interface c_2 {
    void a(View v);
}
