/*
 * Shows two tabs, notices and messages, each backed by a fragment in a ViewPager, and fetches the
 * count of new messages from the server on every resume. Selecting a tab moves the pager and
 * refreshes that fragment. Selecting the message tab hides the unread badge, and opening the
 * screen resets the stored unread count to zero.
 */
package com.galtedex.meditationmode.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.util.AppUtils;
import app.base.BaseActivity;
import app.focus.ui.adapter.TabPagerAdapter;
import app.meditation.ui.fragment.BaseFragment;
import app.meditation.ui.fragment.MessageFragment;
import app.meditation.ui.fragment.NoticeFragment;
import app.fragment.RankFragment;
import app.listener.NotificationCountCallback;
import app.net.HttpClient;

import com.google.android.material.tabs.TabLayout;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.MsgCount;

import java.util.ArrayList;

public class NotificationKK extends BaseActivity {
    public TabLayout tabLayout;
    public TextView unreadBadge;
    public ViewPager viewPager;
    public ArrayList<BaseFragment> fragments;

    @Override
    public void onResume() {
        super.onResume();
        HttpClient.RequestBuilder request = new HttpClient.RequestBuilder();
        request.path = "/getMessageNewCount";
        // The result is handled by NotificationCountCallback, which receives this activity twice.
        request.build().enqueue(MsgCount.class, new NotificationCountCallback(this, this));
    }

    @Override
    public void onAfterTitleBar() {
        this.tabLayout = (TabLayout) findViewById(R.id.tablayout);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.unreadBadge = (TextView) findViewById(R.id.unread_badge_view);
        TabLayout.Tab noticeTab = this.tabLayout.newTab();
        TabLayout.Tab messageTab = this.tabLayout.newTab();
        noticeTab.setText("通知");
        messageTab.setText("消息");
        this.tabLayout.addTab(noticeTab);
        this.tabLayout.addTab(messageTab);
        // Registered after both tabs are added and before fragments is built. fragments is only
        // read when a tab is selected later, and any error there is caught and printed.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {

            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    NotificationKK.this.viewPager.setCurrentItem(tab.getPosition(), true);
                    // Tab positions map to fragments list positions: 0 for notices, 1 for
                    // messages.
                    NotificationKK.this.fragments.get(tab.getPosition()).refresh();
                    if (tab.getPosition() == 1) {
                        NotificationKK.this.unreadBadge.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.fragments = new ArrayList<>();
        this.fragments.add(new NoticeFragment());
        this.fragments.add(new MessageFragment());
        // Each fragment gets activityId "123" and a type chosen by position: "today" for 0 and
        // "yili" for 1. With only two fragments the "renqi" branch is not reached.
        for (int i = 0; i < this.fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("activityId", "123");
            String str;
            if (i == 0) {
                int page = RankFragment.initialPage;
                str = "today";
            } else if (i == 1) {
                int page = RankFragment.initialPage;
                str = "yili";
            } else {
                int page = RankFragment.initialPage;
                str = "renqi";
            }
            bundle.putString("type", str);
            this.fragments.get(i).setArguments(bundle);
        }
        this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.fragments));
        // Keeps the selected tab in step with swipes in the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        // Clears the stored unread count as soon as the screen is set up, whether or not the
        // messages tab is opened.
        AppUtils.putInt("unReadCount", 0);
        findViewById(R.id.back_click_view).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NotificationKK.this.finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_kk_msg;
    }
}
