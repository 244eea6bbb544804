/*
 * Shows the overall meditation-time ranking as three swipeable tabs. Each tab is its own
 * RankFragment told which range to show by a "type" argument: "today", "week" or "history". The
 * tabs are labelled today, seven days and last 30 days, and are handed to the pager in that order.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import app.privacy.BaseActivity;
import app.ding.ui.BaseFragment;
import app.ding.ui.RankFragment;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

/**
 * 描述: 禅定排名
 */
public class TotalRankBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_rank;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("禅定时间全网排名");
        FragmentViewPager viewPager = (FragmentViewPager) findViewById(R.id.fragment_view_pager);
        final ArrayList<FragmentViewPager.TabItem> mTabItems = new ArrayList<>();
        // Each tab needs a separate fragment instance, because every fragment carries its own
        // argument bundle.
        BaseFragment fragment1 = new RankFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "today");
        fragment1.setArguments(bundle1);
        mTabItems.add(new FragmentViewPager.TabItem("今日", fragment1));

        BaseFragment fragment2 = new RankFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "week");
        fragment2.setArguments(bundle2);
        mTabItems.add(new FragmentViewPager.TabItem("七天", fragment2));

        BaseFragment fragment3 = new RankFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "history");
        fragment3.setArguments(bundle3);
        mTabItems.add(new FragmentViewPager.TabItem("近30日", fragment3));


        // The list order fixes the tab order, with today first.
        viewPager.setup(mTabItems, 0);
    }
}
