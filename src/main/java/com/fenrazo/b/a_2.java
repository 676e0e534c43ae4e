package com.fenrazo.b;

import android.content.Context;
import android.graphics.Color;

import com.fenrazo.b.c.c_2;
import com.fenrazo.b.c.e;
import com.fenrazo.b.e.b_2;

/**
 * 两级选择器的构建器：设置标题、颜色、字号和附加按钮，a() 生成选择器
 */
public class a_2 {

    public final Context context;
    public final e selectListener;
    public String extraText;
    public c_2 extraListener;
    public String title = "";
    public int titleColor = Color.BLACK;
    public int contentColor = Color.BLACK;
    public int textSize = 18;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;

    public a_2(Context context, e listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /** 附加按钮（文字和点击监听） */
    public a_2 a(String text, c_2 listener) {
        this.extraText = text;
        this.extraListener = listener;
        return this;
    }

    /** 标题 */
    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    /** 标题颜色 */
    public a_2 d(int color) {
        this.titleColor = color;
        return this;
    }

    /** 选项文字颜色 */
    public a_2 e(int color) {
        this.contentColor = color;
        return this;
    }

    /** 选项文字大小(sp) */
    public a_2 c(int size) {
        this.textSize = size;
        return this;
    }

    /** 确定按钮颜色 */
    public a_2 a(int color) {
        this.submitColor = color;
        return this;
    }

    /** 取消按钮颜色 */
    public a_2 b(int color) {
        this.cancelColor = color;
        return this;
    }

    /** 生成选择器 */
    public b_2 a() {
        return new b_2(this);
    }
}
