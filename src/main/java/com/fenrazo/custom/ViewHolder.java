/*
 * Wraps an inflated content view and looks up each child by id on every call, setting its text or
 * click listener; no lookup is cached.
 */
package com.fenrazo.custom;

import android.view.View;
import android.widget.TextView;

/**
 * 对话框内容视图的控件设置
 */
public class ViewHolder {

    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The id must belong to a TextView or a subclass of it, or the cast throws ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) convertView.findViewById(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        convertView.findViewById(viewId).setOnClickListener(listener);
    }
}
