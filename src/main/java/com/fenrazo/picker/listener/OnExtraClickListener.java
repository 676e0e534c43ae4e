/*
 * Called with the clicked extra button after the picker dialog has been dismissed.
 */
package com.fenrazo.picker.listener;

import android.view.View;

/**
 * 选择器附加按钮的点击监听
 */
public interface OnExtraClickListener {
    void onClick(View v);
}
