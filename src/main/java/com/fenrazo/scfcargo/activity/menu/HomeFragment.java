/*
 * Shows the home tab: createContentView inflates the layout and makes the publish button open the
 * freight editor for a new cargo, and the title is set once the host activity has been created.
 */
package com.fenrazo.scfcargo.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.common.BaseFragment;
import com.fenrazo.scfcargo.activity.cargo.EditFreightActivity;

import shaj.xyunft.baidu.R;

/**
 * 首页：发布货盘
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the inflated view is returned, and attaching it to the
        // container is left to the caller.
        View homeFragment = inflater.inflate(R.layout.scf_activity_fragment_home, container, false);
        homeFragment.findViewById(R.id.home_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 货盘id为 "0" 表示新增
                startActivity(new Intent(activity, EditFreightActivity.class).putExtra("cargoId", "0"));
            }
        });
        return homeFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set in onActivityCreated, when the host activity is certain to exist.
        setTitle("首页");
    }
}
