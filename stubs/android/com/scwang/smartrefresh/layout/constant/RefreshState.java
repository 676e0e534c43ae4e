package com.scwang.smartrefresh.layout.constant;

/**
 * 替身（stand-in）：SmartRefreshLayout 库的状态。None 空闲，Refreshing 下拉刷新中，Loading 加载更多中。
 */
public enum RefreshState {
    None, Refreshing, Loading
}
