package com.d.a.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 替身（stand-in）：代替通用列表适配器库的行持有者，按 id 缓存子控件并提供常用设置方法。
 */
public class c_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public c_2(Context context, View itemView) {
        super(itemView);
        this.convertView = itemView;
    }

    /** 行的根控件 */
    public View a() {
        return convertView;
    }

    /** 按 id 取子控件 */
    public View a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** 设置文字 */
    public c_2 a(int viewId, String text) {
        ((TextView) a(viewId)).setText(text);
        return this;
    }

    /** 显示或隐藏（GONE） */
    public c_2 a(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 设置点击监听 */
    public c_2 a(int viewId, View.OnClickListener listener) {
        a(viewId).setOnClickListener(listener);
        return this;
    }
}
