/*
 * Builds a three-tab pager of planet lists plus a search entry that opens through
 * OpenGroupSearchClick. The first two tabs reuse RoomListFragment, with empty arguments for newest
 * and sorter "memberCount" for hottest; the third is GroupListFragment with empty arguments.
 */
package com.galtedex.meditationmode.activty;

import android.os.Bundle;

import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.GroupListFragment;
import app.fragment.RoomListFragment;
import app.listener.OpenGroupSearchClick;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

/**
 * 最新,最热,更多星球列表
 */
public class GroupListAct extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_group_list;
    }

    @Override
    public void onAfterTitleBar() {
        findViewById(R.id.group_search).setOnClickListener(new OpenGroupSearchClick(GroupListAct.this));
        ArrayList<FragmentViewPager.TabItem> items = new ArrayList<>();
        BaseFragment fragment = new RoomListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        items.add(new FragmentViewPager.TabItem("最新", fragment));
        BaseFragment fragment2 = new RoomListFragment();
        Bundle args2 = new Bundle();
        args2.putString("sorter", "memberCount");
        fragment2.setArguments(args2);
        items.add(new FragmentViewPager.TabItem("最热", fragment2));
        BaseFragment fragment4 = new GroupListFragment();
        Bundle args4 = new Bundle();
        fragment4.setArguments(args4);
        items.add(new FragmentViewPager.TabItem("更多", fragment4));
        // 初始化
        ((FragmentViewPager) findViewById(R.id.fragment_vpager)).setup(items, 1);
    }
}
