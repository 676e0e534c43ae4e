package com.d.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.a.a.c_2;

import java.util.List;

/**
 * 替身（stand-in）：代替通用列表适配器库的单布局适配器。每一行用同一个布局，由子类在 a(holder, item, position) 中绑定数据。
 */
public abstract class a_2<T> extends RecyclerView.Adapter<c_2> {

    protected Context context;
    protected int layoutId;
    protected List<T> datas;

    public a_2(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new c_2(context, itemView);
    }

    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        a(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /** 绑定一行 */
    protected abstract void a(c_2 holder, T item, int position);
}
