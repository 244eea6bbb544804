/*
 * Hosts two GroupMyFragment pages in a ViewPager, the first given type "create" and the second
 * "join", with a text tab for each above them. selectTab colours the chosen tab and moves the
 * pager. It is called from tab clicks, from page changes through onPageSelected, and from
 * initViews, where a "tab" extra of "hot" starts on the second page. Each time the second page is
 * selected, its fragment's load() runs after a 500 ms delay on the main handler.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import common.base.fragment.PageFragment;
import common.base.ui.BaseActivity;
import common.meditation.app.adapter.PageAdapter;
import common.util.AppUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.frag.GroupMyFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupMyListDing extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Tab order matches fragments: index 0 is created, index 1 is joined.
     */
    public List<TextView> tabViews = new ArrayList<>();
    public TextView createdTab, joinedTab;
    public ViewPager viewPager;

    public ArrayList<PageFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_room_list;
    }

    @Override
    public void initViews() {

        String tab = getIntent().getStringExtra("tab");

        setTitleText("我的星球");

        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        joinedTab = (TextView) findViewById(R.id.joinedTab);
        createdTab = (TextView) findViewById(R.id.createdTab);
        createdTab.setText("已创建");
        joinedTab.setText("已加入");

        tabViews.add(createdTab);
        tabViews.add(joinedTab);

        joinedTab.setOnClickListener(this);
        createdTab.setOnClickListener(this);

        viewPager.setOffscreenPageLimit(0);

        fragments = new ArrayList<PageFragment>();
        fragments.add(new GroupMyFragment());
        fragments.add(new GroupMyFragment());

        Bundle arg = null;
        // Each fragment gets its own Bundle: index 0 gets "create" and index 1 gets "join".
        for (int i = 0; i < 2; i++) {
            arg = new Bundle();
            arg.putString("type", i == 0 ? "create" : "join");
            fragments.get(i).setArguments(arg);
        }

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);

        if ("hot".equals(tab)) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else {
            selectTab(0);
        }
    }

    public void selectTab(int index) {
        for (int i = 0; i < 2; ++i) {
            if (i == index) {
                // The selected tab gets the accent colour and the other tab turns white.
                tabViews.get(i).setTextColor(Color.parseColor("#55CA9B"));
            } else
                tabViews.get(i).setTextColor(Color.WHITE);
        }

        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createdTab:
                selectTab(0);
                break;

            case R.id.joinedTab:
                selectTab(1);
                break;
        }
    }

    @Override
    public void onPageSelected(final int position) {
        selectTab(position);

        // Only page 1 is reloaded. The runnable captures position, so it still calls load() if the
        // user swipes away within the 500 ms.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (position == 1) {
                    fragments.get(position).load();
                }
            }
        };
        AppUtils.mainHandler.postDelayed(run, 500L);

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
