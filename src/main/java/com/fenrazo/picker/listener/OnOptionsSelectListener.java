/*
 * Receives the chosen positions when the picker is confirmed; OptionsPickerView fills in two
 * levels, always passes 0 for the third, and passes the submit button as the view.
 */
package com.fenrazo.picker.listener;

import android.view.View;

/**
 * 选择器确认监听：o1、o2、o3 为各级选中的位置
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
