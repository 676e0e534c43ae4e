/*
 * Holds the picker settings in public fields, and each setter returns the builder so calls can be
 * chained. build() passes the builder itself to OptionsPickerView. The title, title colour, button
 * colours and extra button text are read once in that constructor. contentColor and textSize are
 * read each time a row is drawn, and the listeners are read on each click.
 */
package com.fenrazo.picker;

import android.content.Context;
import android.graphics.Color;

import com.fenrazo.picker.listener.OnExtraClickListener;
import com.fenrazo.picker.listener.OnOptionsSelectListener;
import com.fenrazo.picker.view.OptionsPickerView;

/**
 * 两级选择器的构建器：设置标题、颜色、字号和附加按钮，build() 生成选择器
 */
public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public String extraText;
    public OnExtraClickListener extraListener;
    /**
     * The title defaults to empty, so the picker shows no title text unless one is set.
     */
    public String title = "";
    public int titleColor = Color.BLACK;
    public int contentColor = Color.BLACK;
    /**
     * Applied in sp units, using TypedValue.COMPLEX_UNIT_SP, when each row is drawn.
     */
    public int textSize = 18;
    /**
     * Also colours the extra button.
     */
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /** 附加按钮（文字和点击监听） */
    public OptionsPickerBuilder setExtraButton(String text, OnExtraClickListener listener) {
        // A non-null text makes the extra button visible; a null text hides it whatever listener
        // is given.
        this.extraText = text;
        this.extraListener = listener;
        return this;
    }

    /** 标题 */
    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** 标题颜色 */
    public OptionsPickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    /** 选项文字颜色 */
    public OptionsPickerBuilder setContentTextColor(int color) {
        this.contentColor = color;
        return this;
    }

    /** 选项文字大小(sp) */
    public OptionsPickerBuilder setContentTextSize(int size) {
        this.textSize = size;
        return this;
    }

    /** 确定按钮颜色 */
    public OptionsPickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    /** 取消按钮颜色 */
    public OptionsPickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    /** 生成选择器 */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
