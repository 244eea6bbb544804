/*
 * Shows the habit library as a pager of five HabitListFragment tabs. Each fragment is told which
 * category to list through a "type" argument, numbered 1 to 5 in tab order.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import app.privacy.BaseActivity;
import app.ding.ui.BaseFragment;
import app.ding.ui.HabitListFragment;

import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;
import java.util.List;

public class HabitLibBi extends BaseActivity {

    @Override
    public void onTitleBarReady() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("习惯库");
        titleBar.alignTitleLeft();

        // Each fragment gets its own Bundle before being wrapped with its tab title, and the order
        // of this list is the tab order handed to the pager.
        List<FragmentViewPager.TabItem> tabItems = new ArrayList<>();
        BaseFragment f1 = new HabitListFragment();
        Bundle arg1 = new Bundle();
        arg1.putInt("type", 1);
        f1.setArguments(arg1);
        tabItems.add(new FragmentViewPager.TabItem("推荐", f1));

        BaseFragment f2 = new HabitListFragment();
        Bundle arg2 = new Bundle();
        arg2.putInt("type", 2);
        f2.setArguments(arg2);
        tabItems.add(new FragmentViewPager.TabItem("学习", f2));

        BaseFragment f3 = new HabitListFragment();
        Bundle arg3 = new Bundle();
        arg3.putInt("type", 3);
        f3.setArguments(arg3);
        tabItems.add(new FragmentViewPager.TabItem("生活", f3));

        BaseFragment f4 = new HabitListFragment();
        Bundle arg4 = new Bundle();
        arg4.putInt("type", 4);
        f4.setArguments(arg4);
        tabItems.add(new FragmentViewPager.TabItem("健康", f4));

        // Adding a category means another fragment with the next type value plus a tab entry in
        // this list.
        BaseFragment f5 = new HabitListFragment();
        Bundle arg5 = new Bundle();
        arg5.putInt("type", 5);
        f5.setArguments(arg5);
        tabItems.add(new FragmentViewPager.TabItem("运动", f5));

        ((FragmentViewPager) findViewById(R.id.viewPager)).setup(tabItems, 0);

    }


    @Override
    public int getLayoutId() {
        return R.layout.act_habit_lib;
    }
}
