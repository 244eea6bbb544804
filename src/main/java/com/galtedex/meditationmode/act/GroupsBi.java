package com.galtedex.meditationmode.act;

import android.os.Bundle;

import app.listener2.GroupsBackListener;
import app.ding.ui.GroupListFragment;
import app.ding.ui.RoomListFragment;
import app.privacy.BaseActivity;
import app.ding.ui.BaseFragment;

import com.galtedex.meditationmode.widget.FragmentViewPager;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

/**
 * Group list screen with three tabs, each backed by its own fragment.
 */
public class GroupsBi extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.groups_ding;
    }

    @Override
    public void onTitleBarReady() {
        findViewById(R.id.finish).setOnClickListener(new GroupsBackListener(this));
        // Every tab gets a fresh fragment and Bundle, so no arguments are shared. The first list
        // has no sorter. The third reuses RoomListFragment sorted by "memberCount".
        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();
        BaseFragment fragment = new RoomListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最新", fragment));
        fragment = new GroupListFragment();
        bundle = new Bundle();
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("星系", fragment));
        fragment = new RoomListFragment();
        bundle = new Bundle();
        bundle.putString("sorter", "memberCount");
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最热", fragment));
        FragmentViewPager fragmentViewPager = (FragmentViewPager) findViewById(R.id.fragment_view_pager);
        fragmentViewPager.setup(tabItems, 1);
    }
}
