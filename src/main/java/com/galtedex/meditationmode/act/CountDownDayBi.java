package com.galtedex.meditationmode.act;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import quick.actions.QuickActions;
import app.session.UserSession;
import app.privacy.BaseActivity;
import app.listener2.CountDownDayClickListener;
import app.listener2.CountDownWidgetClickListener;
import app.listener2.CountDownSaveClickListener;
import app.adapters.CachedViewPagerAdapter;
import com.galtedex.meditationmode.R;


/**
 * Configures a countdown-day widget: page style, title and target date. Settings are read with the
 * keys "cddLabel:", "cddDate:" and "cddIndex:" plus fallbackWidgetId.
 */
public class CountDownDayBi extends BaseActivity {
    public long targetDate;
    public int[] pageLayouts = {R.layout.page_count_down_day_1, R.layout.page_count_down_day_2, R.layout.page_count_down_day_3, R.layout.page_count_down_day_4};

    public CachedViewPagerAdapter pagerAdapter;
    public TextView daysView;
    public TextView dateView;
    public ViewGroup dotContainer;
    public View previewView;
    public ViewPager pager;
    public int currentIndex;
    public String label;
    public int widgetId;
    public int fallbackWidgetId;
    public TextView labelView;

    /**
     * Binds title and day count to the shown page and caches its views, so later title edits
     * update that page directly.
     */
    public static void bindPreview(CountDownDayBi activity, View page) {
        activity.previewView = page;
        TextView titleView = (TextView) page.findViewById(R.id.title_view_3);
        TextView daysView = (TextView) page.findViewById(R.id.days_view);
        TextView dateView = (TextView) page.findViewById(R.id.date_view);
        daysView.setTypeface(Typeface.createFromAsset(
                AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf"));

        if (TextUtils.isEmpty(activity.label)) {
            titleView.setText("标题");
        } else {
            titleView.setText(activity.label);
        }

        // A target date of 0 means unset, and the page's own day and date text stay as they are.
        if (activity.targetDate != 0L) {
            long diff = activity.targetDate - System.currentTimeMillis();
            // Whole days, truncated toward zero. For example, 2.5 days shows "02", and a date one
            // day past shows "-1".
            daysView.setText(String.format("%02d", Long.valueOf(diff / 86400000L)));
            dateView.setText(QuickActions.formatDate(activity.targetDate, "yyyy/MM/dd"));
        }
        activity.labelView = titleView;
        activity.daysView = daysView;
        activity.dateView = dateView;
        activity.previewView = page;
    }

    /**
     * Resets every dot to the unselected image, then marks only the dot at position. Missing dots
     * are skipped.
     */
    public final void updateDots(int position) {
        ImageView selected = null;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView dot = (ImageView) dotContainer.getChildAt(i);
            if (dot != null) {
                dot.setImageResource(R.drawable.float_set_huawei);
            }
            if (i == position) {
                selected = dot;
            }
        }
        if (selected != null) {
            selected.setImageResource(R.drawable.float_set_android6);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_count_down_day;
    }

    @Override
    public void onTitleBarReady() {
        this.setTitleBarTitle("桌面小部件");
        this.showBackButton();
        this.setTitleBarRightButton("保存", new CountDownSaveClickListener(this));

        this.dotContainer = (ViewGroup) this.findViewById(R.id.dot_container);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps every page attached.
        this.pager.setOffscreenPageLimit(3);
        this.pager.setPageMargin(DeviceUtils.dpToPixels(10.0F));
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter.getCachedView(position) != null) {
                    bindPreview(CountDownDayBi.this, pagerAdapter.getCachedView(position));
                }
                updateDots(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.pagerAdapter = new CachedViewPagerAdapter() {
            @Override
            public int getCount() {
                return pageLayouts.length;
            }

            @Override
            protected View createItemView(ViewGroup container, int position) {
                View page = View.inflate(container.getContext(), pageLayouts[position], null);
                // The page first shown gets the title and date at once; the others when selected.
                if (position == pager.getCurrentItem()) {
                    bindPreview(CountDownDayBi.this, page);
                }
                return page;
            }
        };
        this.pager.setAdapter(this.pagerAdapter);

        // Each dot view is 10dp square with about 2.5dp padding on every side.
        int size = DeviceUtils.dpToPixels(5.0F);
        for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            ImageView dot = new ImageView(this.getApplicationContext());
            dot.setImageResource(R.drawable.float_set_huawei);
            int padding = size / 2;
            dot.setPadding(padding, padding, padding, padding);
            this.dotContainer.addView(dot, size * 2, size * 2);
        }
        this.updateDots(0);

        EditText titleEdit = (EditText) this.findViewById(R.id.title_edit);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // Before any page is bound, the first edit binds the current page instead.
                if (labelView != null) {
                    labelView.setText(text.toString());
                } else {
                    try {
                        if (previewView != null) {
                            bindPreview(CountDownDayBi.this, previewView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                label = text.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView dateText = (TextView) this.findViewById(R.id.date_text);
        dateText.setOnClickListener(new CountDownDayClickListener(this, dateText));

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // fallbackWidgetId copies the widget id unless a subclass preset a non-zero value.
            widgetId = extras.getInt("appWidgetId", 0);
            if (fallbackWidgetId == 0) {
                fallbackWidgetId = widgetId;
            }
        }

        if (widgetId == 0) {
            // finish() does not return, so the rest of initView still runs with widget id 0.
            this.finish();
        }

        // A stored label marks a saved config. Only then are the date and page index restored.
        if ((label = DeviceUtils.getConfigStringWithDefault("cddLabel:" + fallbackWidgetId, null)) != null) {
            targetDate = DeviceUtils.getConfigLong("cddDate:" + fallbackWidgetId, 0L);
            currentIndex = DeviceUtils.getConfigInt("cddIndex:" + fallbackWidgetId, 0);
            this.pager.setCurrentItem(currentIndex);
            dateText.setText(QuickActions.formatDate(targetDate, "yyyy/MM/dd"));
            titleEdit.setText(label);
        }

        View vipView = this.findViewById(R.id.vip_view);
        if (UserSession.getInstance().checkVip()) {
            vipView.setVisibility(View.GONE);
        } else {
            vipView.setOnClickListener(new CountDownWidgetClickListener(this));
        }
    }
}
