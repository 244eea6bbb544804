/*
 * Builds the overall meditation-time ranking screen: three RankListFragment pages go into a
 * FragmentViewPager as tabs. The pages differ only in the "type" argument (today, week, history),
 * which each fragment reads to decide which ranking to show. The first tab is selected at start.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import common.core.fragment.PageFragment;
import common.core.ui.BaseActivity;
import common.meditation.app.fragment.RankListFragment;

import com.yl.widget.FragmentViewPager;

import java.util.ArrayList;

/**
 * 禅定时间总排名
 */
public class TotalRankDing extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 2131427414;
    }

    @Override
    public void initViews() {
        setTitle("禅定时间全网排名");

        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();

        // Every tab gets its own fragment instance and its own argument Bundle; a fragment must
        // not be shared between pager pages.
        PageFragment todayFragment = new RankListFragment();
        Bundle todayArgs = new Bundle();
        int defaultCode = RankListFragment.defaultCode;
        todayArgs.putString("type", "today");
        todayFragment.setArguments(todayArgs);
        tabItems.add(new FragmentViewPager.TabItem("今日", todayFragment));

        // The seven-day tab is labelled "七天" and is given type "week".
        PageFragment weekFragment = new RankListFragment();
        Bundle weekArgs = new Bundle();
        weekArgs.putString("type", "week");
        weekFragment.setArguments(weekArgs);
        tabItems.add(new FragmentViewPager.TabItem("七天", weekFragment));

        // The tab labelled "近30日" (last 30 days) is given the type "history", not a day count.
        PageFragment historyFragment = new RankListFragment();
        Bundle historyArgs = new Bundle();
        historyArgs.putString("type", "history");
        historyFragment.setArguments(historyArgs);
        // The tab list is passed to the pager in this order, and index 0 (today) is selected
        // first.
        tabItems.add(new FragmentViewPager.TabItem("近30日", historyFragment));

        ((FragmentViewPager) findViewById(2131231842)).setTabs(tabItems, 0);
    }
}
