/*
 * Habit library screen with five tabs. Each tab is a HabitController fragment that receives an int
 * "type" argument from 1 to 5. The tabs are handed to a FragmentViewPager with the first one
 * selected. The title bar's back icon is also pinned to its parent's left edge.
 */
package com.galtedex.meditationmode.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.base.BaseActivity;
import app.fragment.HabitController;
import app.module.main.fragment.BaseFragment;

import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class HabitLibAct extends BaseActivity {

    @Override
    public void onAfterTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setTitle("习惯库");
        View backButton = titleBar.findViewById(R.id.back_ico);
        // The cast assumes back_ico sits inside a RelativeLayout, or it throws ClassCastException.
        // Setting the params again after addRule makes the new rule take effect.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(parms);

        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();
        // Each fragment gets its own Bundle. Tab order follows type 1 to 5: recommended, study,
        // life, health, sport.
        BaseFragment fragment = new HabitController();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        fragment.setArguments(args);
        tabItems.add(new FragmentViewPager.TabItem("推荐", fragment));

        fragment = new HabitController();
        args = new Bundle();
        args.putInt("type", 2);
        fragment.setArguments(args);
        tabItems.add(new FragmentViewPager.TabItem("学习", fragment));

        fragment = new HabitController();
        args = new Bundle();
        args.putInt("type", 3);
        fragment.setArguments(args);
        tabItems.add(new FragmentViewPager.TabItem("生活", fragment));

        fragment = new HabitController();
        args = new Bundle();
        args.putInt("type", 4);
        fragment.setArguments(args);
        tabItems.add(new FragmentViewPager.TabItem("健康", fragment));

        fragment = new HabitController();
        args = new Bundle();
        args.putInt("type", 5);
        fragment.setArguments(args);
        tabItems.add(new FragmentViewPager.TabItem("运动", fragment));

        FragmentViewPager extTabLayout = (FragmentViewPager)findViewById(R.id.ext_tablayout);
        // Index 0 opens the "推荐" tab.
        extTabLayout.setup(tabItems, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_lib;
    }
}
