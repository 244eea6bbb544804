/*
 * Shows a row of text tabs above a ViewPager whose pages are fragments, and keeps the selected tab
 * and the current page in step. The layout is inflated into the view itself in onFinishInflate,
 * after which setup builds one tab per TabItem, hands the fragments to a MainTabAdapter and
 * selects the default tab. Tab taps and page swipes both end in setSelect, which moves the
 * selected state, notifies the fragment and moves the pager.
 */
package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ding.ui.BaseFragment;
import app.adapters.MainTabAdapter;

import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 使用viewpager+fragment实现的控件
 * <p>使用setup方法对控件进行初始化，之后用TabItem作为参数即包含了各个tab的内容
 */
public class FragmentViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ViewPager viewPager;
    public LinearLayout tabContainer;
    //    与tab一一对应的fragment
    public List<BaseFragment> fragments;

    /**
     * The tab view currently marked selected; null until the first setSelect, so that call has
     * nothing to clear.
     */
    public View selectedView;

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLayoutId() {
        return R.layout.widget_fragment_viewpager;
    }

    /**
     * 控件进行初始化
     *
     * @param items         tab及对应的fragment
     * @param defaultSelect 默认选中的tab
     */
    public void setup(List<TabItem> items, int defaultSelect) {
        fragments = new ArrayList<BaseFragment>();
        // Both lookups depend on onFinishInflate having added the layout, so setup must run after
        // inflation.
        tabContainer = (LinearLayout) findViewById(R.id.content);
        tabContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab splits the row into equal shares.
        lp.weight = 1;
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            fragments.add(item.fragment);
            TextView tv = (TextView) View.inflate(getContext(), R.layout.item_main_tab, null);
            tv.setText(item.title);
            // The tag is the tab's position; onClick reads it back as the index to select.
            tv.setTag(i);
            tv.setOnClickListener(this);
            tabContainer.addView(tv, lp);
        }
        // The context must be a FragmentActivity, or this cast fails.
        MainTabAdapter adapter = new MainTabAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(2);

        setSelect(defaultSelect);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), getLayoutId(), this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        setSelect(index);
    }

    /**
     * index must be a position built by setup, or getChildAt returns no view; page changes made by
     * setCurrentItem also come back here through onPageSelected.
     */
    public void setSelect(int index) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        View v = tabContainer.getChildAt(index);
        v.setSelected(true);
        selectedView = v;
        fragments.get(index).onBecomeVisible();
        viewPager.setCurrentItem(index, true);
    }

    public static class TabItem {
        public BaseFragment fragment;
        public String title;

        public TabItem(String title, BaseFragment fragment) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
