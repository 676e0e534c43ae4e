/*
 * Base for fragments that show their title on the host's bar. onAttach keeps the host and makes a
 * request helper, and onCreateView hands inflation to createContentView.
 */
package com.fenrazo.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.common.http.HttpConstants;

/**
 * 菜单页基类：宿主页面、接口发送器，标题显示在宿主的标题栏
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected HttpConstants httpClient;
    private String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity throws ClassCastException here.
        activity = (BaseActivity) context;
        httpClient = new HttpConstants();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setTitle(String title) {
        this.title = title;
        // Needs the host's setContentView to have run already, or the host's title view is still
        // null.
        activity.setTitleText(title);
    }

    /** 再次显示时，宿主的标题栏换回本页设过的标题 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && title != null) {
            activity.setTitleText(title);
        }
    }
}
