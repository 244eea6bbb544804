package com.galtedex.meditationmode.act;

import android.os.Bundle;

import core.module.main.action.GroupsBackListener;
import core.module.main.fragment.GalaxyGroupFragment;
import core.module.main.fragment.GroupListFragment;
import core.ui.base.BaseActivity;
import core.ui.fragment.PageFragment;

import com.yl.widget.FragmentViewPager;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

/**
 * Group list screen with three tabs, each backed by its own fragment.
 */
public class GroupsDing extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.groups_ding;
    }

    @Override
    public void initViews () {
        findViewById(R.id.finish).setOnClickListener(new GroupsBackListener(this));
        // Every tab gets a fresh fragment and Bundle, so no arguments are shared. The first list
        // has no sorter. The third reuses GroupListFragment sorted by "memberCount".
        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();
        PageFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最新", fragment));
        fragment = new GalaxyGroupFragment();
        bundle = new Bundle();
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("星系", fragment));
        fragment = new GroupListFragment();
        bundle = new Bundle();
        bundle.putString("sorter", "memberCount");
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最热", fragment));
        FragmentViewPager fragmentViewPager = (FragmentViewPager) findViewById(R.id.fragment_view_pager);
        fragmentViewPager.setTabs(tabItems, 1);
    }
}
