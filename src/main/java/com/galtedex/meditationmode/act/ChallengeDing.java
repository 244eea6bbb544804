/*
 * Builds a two-tab pager of challenge lists. Both tabs use ChallengeListFragment and differ only
 * in their "type" argument: "total" for the first tab and "self" for the second.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import c.q.m.BaseActivity;
import c.q.n.PageFragment;
import c.r.a.a0.ChallengeListFragment;

import com.yl.widget.FragmentViewPager;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

public class ChallengeDing extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_challenge_ding;
    }

    @Override
    public void initView() {
        setTitleText("挑战计划");

        ArrayList<FragmentViewPager.TabItem> tabs = new ArrayList<>();

        PageFragment totalFragment = new ChallengeListFragment();
        // Each fragment gets its own Bundle, so the two tabs do not share an arguments object.
        Bundle bundle = new Bundle();
        bundle.putString("type", "total");
        totalFragment.setArguments(bundle);

        tabs.add(new FragmentViewPager.TabItem("全部", totalFragment));

        PageFragment selfFragment = new ChallengeListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type","self");
        selfFragment.setArguments(bundle1);

        tabs.add(new FragmentViewPager.TabItem("我的", selfFragment));

        FragmentViewPager challengePage = (FragmentViewPager) findViewById(R.id.viewPager);
        // The list order sets the tab order: the "total" fragment comes first and the "self"
        // fragment second.
        challengePage.setTabs(tabs, 0);
    }
}
