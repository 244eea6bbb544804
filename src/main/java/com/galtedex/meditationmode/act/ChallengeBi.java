/*
 * Hosts two ChallengeListFragment pages in a FragmentViewPager. The pages are labeled "全部" (all)
 * and "我的" (mine), and they differ only in the "type" argument: "total" or "self". Both pages are
 * built on each call to onTitleBarReady, and the pager opens on the first one.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import app.privacy.BaseActivity;
import app.ding.ui.BaseFragment;
import app.ding.ui.ChallengeListFragment;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class ChallengeBi extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.challenge_bi;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("挑战计划");
        FragmentViewPager container = (FragmentViewPager) findViewById(R.id.container);

        ArrayList<FragmentViewPager.TabItem> tabList = new ArrayList<>();
        //全部
        BaseFragment fullFragment = new ChallengeListFragment();
        Bundle bundle = new Bundle();
        // The "type" argument is the only thing that makes the two fragments show different lists.
        bundle.putString("type", "total");
        fullFragment.setArguments(bundle);
        tabList.add(new FragmentViewPager.TabItem("全部", fullFragment));
        //我的
        BaseFragment selfFragment = new ChallengeListFragment();
        Bundle tmp = new Bundle();
        tmp.putString("type", "self");
        selfFragment.setArguments(tmp);
        tabList.add(new FragmentViewPager.TabItem("我的", selfFragment));

        // Index 0 selects the "total" page at start.
        container.setup(tabList, 0);
    }
}
