/*
 * Built on the support SwipeRefreshLayout rather than on the library's own ViewGroup with header
 * and footer views. Releasing a pull past the trigger calls OnRefreshListener once. Scrolling up
 * at the end of the list calls OnLoadMoreListener until finishLoadMoreWithNoMoreData, and the next
 * refresh clears that flag.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 替身（stand-in）：SmartRefreshLayout 刷新控件，只有 TaskListFragment 调用的成员。
 * 下拉刷新用 support 的 SwipeRefreshLayout；列表已滑到底还往上拉时触发加载更多。
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private RefreshState state = RefreshState.None;
    // 全名：继承来的 SwipeRefreshLayout.OnRefreshListener 会遮住导入的同名接口
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /** 没有更多数据：不再加载更多，直到下一次下拉刷新 */
    private boolean noMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 刷新圈的颜色（颜色资源 id） */
    public void setPrimaryColorsId(int... colorIds) {
        setColorSchemeResources(colorIds);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** 加载更多监听 */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshState getState() {
        return state;
    }

    /** 刷新完成 */
    public void finishRefresh() {
        setRefreshing(false);
        state = RefreshState.None;
    }

    /** 加载更多完成 */
    public void finishLoadMore() {
        state = RefreshState.None;
    }

    /** 加载更多完成，且没有更多数据 */
    public void finishLoadMoreWithNoMoreData() {
        state = RefreshState.None;
        noMoreData = true;
    }

    /** 松手时下拉已过触发距离（SwipeRefreshLayout 已转为刷新中）：开始刷新 */
    private void startRefreshIfPulled() {
        if (isRefreshing() && state == RefreshState.None) {
            state = RefreshState.Refreshing;
            noMoreData = false;
            if (refreshListener != null) refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) startRefreshIfPulled();
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        startRefreshIfPulled();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // 向上滑动且列表已到底
        if (dyConsumed + dyUnconsumed > 0 && !target.canScrollVertically(1)
                && state == RefreshState.None && !noMoreData && loadMoreListener != null) {
            state = RefreshState.Loading;
            loadMoreListener.onLoadMore(this);
        }
    }
}
