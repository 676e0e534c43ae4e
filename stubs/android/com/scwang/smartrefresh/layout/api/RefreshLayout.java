package com.scwang.smartrefresh.layout.api;

/**
 * 替身（stand-in）：SmartRefreshLayout 库的 RefreshLayout 接口，只作监听回调的参数类型。
 */
public interface RefreshLayout {
}
