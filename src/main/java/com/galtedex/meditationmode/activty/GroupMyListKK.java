/*
 * Hosts two GroupMyFragment pages in a ViewPager, the first given type "create" and the second
 * "join", with two text tabs above them. Tab clicks and page swipes both go through selectTab,
 * which colors the chosen tab green, colors the other white and moves the pager. Selecting the
 * second page also asks that fragment to refresh half a second later.
 */
package com.galtedex.meditationmode.activty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.focus.ui.adapter.TabPagerAdapter;
import app.focus.ui.fragment.BaseFragment;
import app.util.os.handler.MainHandler;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.fragment.GroupMyFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupMyListKK extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ArrayList<BaseFragment> fragments;
    public List<TextView> tabViews = new ArrayList<>();
    public ViewPager viewPager;
    public TextView startTab;
    public TextView endTab;

    public void selectTab(int page) {
        // Assumes tabViews holds exactly two tabs; the loop index also serves as the page index.
        for (int i = 0; i < 2; i++) {
            if (i == page) {
                tabViews.get(i).setTextColor(Color.parseColor("#55CA9B"));
            } else {
                tabViews.get(i).setTextColor(Color.WHITE);
            }
        }
        viewPager.v = false;
        viewPager.y(page, true, false, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after selection and refreshes only the second page; the first page
                // is never refreshed from here.
                if (position == 1) {
                    fragments.get(position).refresh();
                }
            }
        };
        MainHandler.postDelayed(r, 500);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("我的星球");
        String tabName = getIntent().getStringExtra("tab");

        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        startTab = (TextView) findViewById(R.id.hotTab);
        endTab = (TextView) findViewById(R.id.topTab);

        startTab.setText("已创建");
        endTab.setText("已加入");

        tabViews.add(startTab);
        tabViews.add(endTab);

        endTab.setOnClickListener(this);
        startTab.setOnClickListener(this);

        /* viewpager的相关设置 */
        viewPager.setOffscreenPageLimit(0);

        fragments = new ArrayList<>();
        fragments.add(new GroupMyFragment());
        fragments.add(new GroupMyFragment());
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            // For i = 0, (0 + 1) == 1 gives "create"; for i = 1 it gives "join".
            bundle.putString("type", (i + 1) == 1 ? "create" : "join");
            fragments.get(i).setArguments(bundle);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(k(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.b(this);

        // A "hot" tab extra opens on the second page; any other value, or no extra, opens on the
        // first.
        if ("hot".equals(tabName)) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else {
            selectTab(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_list_my_part;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // topTab holds the second label and hotTab the first, so their clicks select pages 1
            // and 0.
            case R.id.topTab:
                selectTab(1);
                break;
            case R.id.hotTab:
                selectTab(0);
                break;
        }
    }

}
