/*
 * Hosts a two-tab pager of ChallengeListFragment instances that differ only in their "type"
 * argument ("total" or "self"). The first tab is selected at start.
 */
package com.galtedex.meditationmode.activty;

import android.os.Bundle;

import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.ChallengeListFragment;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class ChallengeAct extends BaseActivity {
  @Override
  public void onAfterTitleBar() {
    setTitleText("挑战计划");
    ArrayList<FragmentViewPager.TabItem> tabs = new ArrayList<>();
    BaseFragment totalFragment = new ChallengeListFragment();
    Bundle totalBundle = new Bundle();
    // The "type" argument is all that distinguishes the two fragments.
    totalBundle.putString("type", "total");
    totalFragment.setArguments(totalBundle);
    tabs.add(new FragmentViewPager.TabItem("全部", totalFragment));

    BaseFragment selfFragment = new ChallengeListFragment();
    Bundle selfBundle = new Bundle();
    selfBundle.putString("type", "self");
    selfFragment.setArguments(selfBundle);
    tabs.add(new FragmentViewPager.TabItem("我的", selfFragment));
    FragmentViewPager viewPager = findViewById(R.id.viewPager);
    viewPager.setup(tabs, 0);
  }
  @Override
  public int getLayoutId() {
    return R.layout.activity_challenge;
  }
}
