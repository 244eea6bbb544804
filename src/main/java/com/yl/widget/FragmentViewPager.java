/*
 * Builds a row of equal-width text tabs above a ViewPager of page fragments and keeps the two in
 * step. The view inflates its own layout when inflation finishes, so setTabs can only find the tab
 * row and the pager after that point. setTabs fills both from a list of title and fragment pairs.
 * Every selection, whether from a tab click or a swipe, then goes through setSelect, which keeps
 * the currently selected tab view in selectTab.
 */
package com.yl.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.j.a.c_2;

import base.ui.widget.PageFragment;
import base.ui.widget.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{

	public ViewPager pager;
	public LinearLayout tabContainer;
	public View selectTab;
	public List<PageFragment> fragments;

	public static class TabItem{
		public PageFragment fragment;
		public String title;
		
		public TabItem(String title, PageFragment fragment){
			this.fragment = fragment;
			this.title = title;
		}
	}

	public FragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置tab页
	 */
	public void setTabs(List<TabItem> tabs, int selectIndex){

		// Rebuilt on each call, so the adapter and setSelect index the same list as the tab row,
		// and position i in one is position i in the other.
		fragments = new ArrayList<>();

		tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
		tabContainer.removeAllViews();

		TextView tab;

		// One shared params object with weight 1 gives every tab an equal share of the row; for
		// example, three tabs each take a third.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;

		for (int i=0; i<tabs.size(); i++){
			TabItem item = tabs.get(i);
			fragments.add(item.fragment);

			tab = (TextView) inflate(getContext(), R.layout.item_tab_text, null);
			tab.setText(item.title);
			// onClick reads this Integer index back to choose the page.
			tab.setTag(i);
			tab.setOnClickListener(FragmentViewPager.this);

			tabContainer.addView(tab, params);
		}
		PageFragmentAdapter adapter = new PageFragmentAdapter(((c_2) getContext()).i(), fragments);

		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		pager.b(this);
		// Keeps up to two pages on each side of the current one alive, so neighbouring fragments
		// are not rebuilt on every swipe.
		pager.setOffscreenPageLimit(2);

		setSelect(selectIndex);
	}

	public int getLayoutId() {
		return R.layout.view_fragment_view_page;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		setSelect(index);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), getLayoutId(), this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// setSelect stores the new tab before it calls setCurrentItem, so when that call reports
		// the page back here, this check finds the tab already selected and skips it, which avoids
		// a loop. A swipe to page 2 instead finds a different tab and selects it.
		if (tabContainer.getChildAt(position) != selectTab) {
			setSelect(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setSelect(int position){
		if(selectTab != null){
			selectTab.setSelected(false);
		}
		// position must be within the tabs passed to setTabs; onTabSelected runs on every call,
		// even when the same tab is clicked again.
		View selectTab = tabContainer.getChildAt(position);
		selectTab.setSelected(true);
		this.selectTab = selectTab;
		fragments.get(position).onTabSelected();
		pager.setCurrentItem(position, true);
	}
}
