/*
 * Two-tab message screen that keeps a TabLayout and a ViewPager in step over two fragments,
 * MessageFragment and then MessageListFragment. Each fragment receives activityId "123" and a type
 * chosen by its index. Selecting a tab moves the pager, calls lazyLoad on the matching fragment,
 * and hides the unread badge for the second tab; swiping pages updates the tab through
 * TabLayoutOnPageChangeListener. Setup zeroes the stored unReadCount, and every onResume fetches
 * /getMessageNewCount through MessageCountCallback.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.privacy.BaseActivity;
import app.adapters.MainTabAdapter;
import app.ding.ui.BaseFragment;
import app.ding.ui.MessageFragment;
import app.ding.ui.MessageListFragment;
import app.listener2.MessageCountCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.MsgCount;

import java.util.ArrayList;

public class MessageBi extends BaseActivity{
	public TabLayout tabLayout;
	public ViewPager viewPager;
	public ArrayList<BaseFragment> fragments;
	public TextView unreadText;

	@Override
	public void onTitleBarReady() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		unreadText = (TextView) findViewById(R.id.unread_tv);
		TabLayout.Tab noticeTab = tabLayout.newTab();
		TabLayout.Tab messageTab = tabLayout.newTab();
		noticeTab.setText("通知");
		messageTab.setText("消息");
		tabLayout.addTab(noticeTab);
		tabLayout.addTab(messageTab);
		tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab){
				try {
					viewPager.setCurrentItem(tab.getPosition(), true);
					// fragments is indexed by tab position, so tab order and fragment order must
					// stay the same.
					fragments.get(tab.getPosition()).lazyLoad();
					// Position 1 is the MessageListFragment tab; opening it hides the unread
					// badge.
					if (tab.getPosition() == 1) {
						unreadText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTabReselected(final TabLayout.Tab tab){

			}

			@Override
			public void onTabUnselected(final TabLayout.Tab tab){

			}
		});
		fragments = new ArrayList<>();
		MessageFragment messageFragment = new MessageFragment();
		MessageListFragment messageListFragment = new MessageListFragment();
		fragments.add(messageFragment);
		fragments.add(messageListFragment);
		for (int i = 0; i < fragments.size(); i++) {
			Bundle bundle = new Bundle();
			// Every fragment gets the same fixed activityId.
			bundle.putString("activityId", "123");
			String type;
			// Index 0 gets type "today" and index 1 gets "yili".
			if(i==0) {
				type = "today";
			}else if(i==1){
				type = "yili";
			}else {
				type = "renqi";
			}
			bundle.putString("type", type);
			fragments.get(i).setArguments(bundle);
		}
		// The adapter receives the list in tab order, which keeps pager pages and tabs aligned.
		MainTabAdapter tabAdapter = new MainTabAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(tabAdapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		// Opening the screen resets the stored unread counter to 0.
		DeviceUtils.putConfigInt("unReadCount", 0);
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/getMessageNewCount";
		// Runs on every resume, including the first display, so the badge count is refreshed each
		// time the screen is shown.
		builder.build().request(MsgCount.class, new MessageCountCallback(this, this));
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_message;
	}
}
