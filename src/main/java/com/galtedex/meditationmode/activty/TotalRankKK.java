/*
 * Builds a ranking screen with three tabs, each backed by its own RankFragment2. The fragments'
 * "type" arguments are "today", "week" and "history", and the tab list is handed to the
 * FragmentViewPager by setup.
 */
package com.galtedex.meditationmode.activty;

import android.os.Bundle;

import app.base.BaseActivity;
import app.meditation.ui.fragment.BaseFragment;
import app.fragment.RankFragment2;

import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class TotalRankKK extends BaseActivity
{
    @Override
    public int getLayoutId() {
        return 2131427402;
    }
    
    @Override
    public void onAfterTitleBar() {
        this.setTitleText("\u7985\u5b9a\u65f6\u95f4\u5168\u7f51\u6392\u540d");
        final ArrayList<FragmentViewPager.TabItem> list = new ArrayList<FragmentViewPager.TabItem>();
        final BaseFragment todayFragment = new RankFragment2();
        // Each fragment gets a separate Bundle so the three "type" values stay distinct; with one
        // shared Bundle, later puts would overwrite earlier ones.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "today");
        todayFragment.setArguments(bundle);
        list.add(new FragmentViewPager.TabItem("\u4eca\u65e5", todayFragment));
        final BaseFragment weekFragment = new RankFragment2();
        final Bundle bundle2 = new Bundle();
        bundle2.putString("type", "week");
        weekFragment.setArguments(bundle2);
        list.add(new FragmentViewPager.TabItem("\u4e03\u5929", weekFragment));
        final BaseFragment historyFragment = new RankFragment2();
        final Bundle bundle3 = new Bundle();
        bundle3.putString("type", "history");
        historyFragment.setArguments(bundle3);
        list.add(new FragmentViewPager.TabItem("\u5386\u53f2", historyFragment));
        ((FragmentViewPager)this.findViewById(2131231586)).setup(list, 0);
    }
}
