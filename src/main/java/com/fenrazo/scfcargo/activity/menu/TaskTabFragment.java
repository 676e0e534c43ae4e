/*
 * Hosts two task lists in a ViewPager bound to a TabLayout: page 0, titled 执行中, is a
 * TaskListFragment with type 1, and page 1, titled 已结束, has type 0. The pages live in this
 * fragment's child fragment manager, and the titles and fragments lists are matched by index. Each
 * time the fragment is shown again, it brings the user back to the first tab.
 */
package com.fenrazo.scfcargo.activity.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.fenrazo.common.BaseFragment;
import com.fenrazo.common.adapter.FragmentTabAdapter;

import shaj.xyunft.baidu.R;

/**
 * 任务tab页
 */
public class TaskTabFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter adapter;

    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View taskLayout = inflater.inflate(R.layout.scf_activity_fragment_menu2, container, false);

        //初始化view
        this.initView(taskLayout);

        return taskLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        //设置标题
        setTitle("任务");
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Selecting the page already shown would not switch pages, so the first page's
            // visibility hint is set to true directly; otherwise moving to page 0 makes the pager
            // switch to it.
            if (viewPager.getCurrentItem() == 0) {
                adapter.getItem(0).setUserVisibleHint(true);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    public void initView(View taskLayout) {

        // Titles and fragments are matched by position, so both lists must keep the same order.
        titles = new ArrayList<>();
        titles.add("执行中");
        titles.add("已结束");

        fragments = new ArrayList<>();
        fragments.add(newTaskFragment(1)); //执行中
        fragments.add(newTaskFragment(0)); //已结束

        tabLayout = (TabLayout) taskLayout.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) taskLayout.findViewById(R.id.viewPager);

        // The child fragment manager keeps the tab pages nested under this fragment instead of the
        // activity.
        adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // Tabs are taken from the adapter set on the line above, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Fixed mode with fill gravity splits the width evenly between the two tabs.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private Fragment newTaskFragment(int type) {
        TaskListFragment taskListFragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        // The list kind travels in the arguments under the key "type"; the only values used here
        // are 1 and 0.
        bundle.putInt("type", type);
        taskListFragment.setArguments(bundle);
        return taskListFragment;
    }
}
