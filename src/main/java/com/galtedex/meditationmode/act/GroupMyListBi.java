/*
 * Hosts two GroupMyFragment pages in a ViewPager, rooms the user created at index 0 and rooms
 * joined at index 1, with two text tabs kept in step with the pager. Each fragment gets its "type"
 * argument ("create" or "join") by index, and tabViews uses the same order, so tab i, fragment i
 * and pager item i must stay aligned. Tab clicks and page swipes both go through selectTab, which
 * recolours the tabs and moves the pager.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.privacy.BaseActivity;
import app.adapters.MainTabAdapter;
import app.ding.ui.BaseFragment;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.frag.GroupMyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 星球的列表功能
 */
public class GroupMyListBi extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * 列表控件
     */
    public ViewPager viewPager;
    /**
     * 已加入的标签
     */
    public TextView joinedTab;
    /**
     * 已创建的标签
     */
    public TextView createdTab;
    /**
     * 标签控件集合
     */
    public List<TextView> tabViews = new ArrayList<>();
    /**
     * 页面集合
     */
    public ArrayList<BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_my;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("我的星球");
        //选中的标签
        String mTab = getIntent().getStringExtra("tab");
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.viewpgr_innovate);
        joinedTab = (TextView) findViewById(R.id.tv_joined);
        createdTab = (TextView) findViewById(R.id.tv_created);
        createdTab.setText("已创建");
        joinedTab.setText("已加入");
        // Created is added first and joined second, matching the fragment order below; swapping
        // them would highlight the wrong tab for each page.
        tabViews.add(createdTab);
        tabViews.add(joinedTab);
        joinedTab.setOnClickListener(this);
        createdTab.setOnClickListener(this);
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        fragments = new ArrayList<>();
        fragments.add(new GroupMyFragment());
        fragments.add(new GroupMyFragment());
        //设置页面类型
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("type", i == 0 ? "create" : "join");
            fragments.get(i)
                     .setArguments(bundle);
        }
        //初始化适配器
        MainTabAdapter adapter = new MainTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        //添加页面事件监听器，初始化默认选中位置
        viewPager.addOnPageChangeListener(this);
        // "hot" opens on the joined page; any other value, including null, opens on created.
        // Because the listener is already attached, moving to index 1 also fires onPageSelected
        // and its delayed load.
        if ("hot".equals(mTab)) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else {
            selectTab(0);
        }
    }


    /**
     * 选中标签
     */
    public void selectTab(final int position) {
        // The bound of 2 relies on tabViews holding exactly the two tabs added in onTitleBarReady.
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                tabViews.get(i)
                        .setTextColor(Color.parseColor("#55CA9B"));
            } else {
                tabViews.get(i)
                        .setTextColor(Color.WHITE);
            }
        }
        // ViewPager fires onPageSelected only when the item actually changes, so selectTab calling
        // setCurrentItem and onPageSelected calling selectTab does not loop.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        selectTab(position);
        DeviceUtils.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the joined page gets lazyLoad, 500 ms after selection; the created page is
                // never asked to load here.
                if (position == 1) {
                    fragments.get(position)
                             .lazyLoad();
                }
            }
        }, 500);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_created:
                selectTab(0);
                break;
            case R.id.tv_joined:
                selectTab(1);
                break;
            default:
                break;
        }
    }
}
