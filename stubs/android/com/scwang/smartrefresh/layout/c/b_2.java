package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 替身（stand-in）：SmartRefreshLayout 库的加载更多监听。
 */
public interface b_2 {
    void a(@NonNull RefreshLayout refreshLayout);
}
