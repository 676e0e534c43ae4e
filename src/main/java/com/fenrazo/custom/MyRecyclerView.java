/*
 * RecyclerView subclass that adds no behaviour; its three constructors delegate to the matching
 * super constructors, and the two-argument one is the one used for XML inflation.
 */
package com.fenrazo.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件（船舶联想等）
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
