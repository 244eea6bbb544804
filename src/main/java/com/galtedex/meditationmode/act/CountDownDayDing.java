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

import c.h.AppContext;
import c.h.AppUtils;
import c.p.UserSession;
import c.q.m.BaseActivity;
import c.r.a.x.DatePickListener;
import c.r.a.x.VipClickListener;
import c.r.a.x.WidgetSaveListener;
import c.r.a.y.DayPagerAdapter;

import java.util.Calendar;

/**
 * Configures a countdown-day widget: page style, title and target date. Settings are read with the
 * keys "cddLabel:", "cddDate:" and "cddIndex:" plus fallbackWidgetId.
 */
public class CountDownDayDing extends BaseActivity {
    public long targetDate;
    public int[] pageLayouts = {2131427640, 2131427641, 2131427642, 2131427643};

    public DayPagerAdapter pagerAdapter;
    public TextView daysText;
    public ViewGroup dotContainer;
    public View currentPage;
    public ViewPager viewPager;
    public int currentIndex;
    public String title;
    public int widgetId;
    public int fallbackWidgetId;
    public TextView titleText;

    /**
     * Binds title and day count to the shown page and caches its views, so later title edits
     * update that page directly.
     */
    public static void bindPage(CountDownDayDing activity, View page) {
        activity.currentPage = page;
        TextView titleView = (TextView) page.findViewById(2131231657);
        TextView daysView = (TextView) page.findViewById(2131231607);
        TextView dateView = (TextView) page.findViewById(2131231606);
        daysView.setTypeface(Typeface.createFromAsset(
                AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf"));

        if (TextUtils.isEmpty(activity.title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(activity.title);
        }

        // A target date of 0 means unset, and the page's own day and date text stay as they are.
        if (activity.targetDate != 0L) {
            long diff = activity.targetDate - System.currentTimeMillis();
            // Whole days, truncated toward zero. For example, 2.5 days shows "02", and a date one
            // day past shows "-1".
            daysView.setText(String.format("%02d", Long.valueOf(diff / 86400000L)));
            dateView.setText(AppUtils.formatDate(activity.targetDate, "yyyy/MM/dd"));
        }
        activity.titleText = titleView;
        activity.daysText = daysView;
        activity.currentPage = page;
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
                dot.setImageResource(2131165386);
            }
            if (i == position) {
                selected = dot;
            }
        }
        if (selected != null) {
            selected.setImageResource(2131165385);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427366;
    }

    @Override
    public void initView() {
        this.setTitle("桌面小部件");
        this.showBackButton();
        this.addAction("保存", new WidgetSaveListener(this));

        this.dotContainer = (ViewGroup) this.findViewById(2131231038);
        this.viewPager = (ViewPager) this.findViewById(2131231842);
        // With four pages, a limit of 3 keeps every page attached.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageMargin(AppUtils.dp(10.0F));
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter.getPageView(position) != null) {
                    bindPage(CountDownDayDing.this, pagerAdapter.getPageView(position));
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
        this.pagerAdapter = new DayPagerAdapter() {
            @Override
            public int getCount() {
                return pageLayouts.length;
            }
        };
        this.viewPager.setAdapter(this.pagerAdapter);

        // Each dot view is 10dp square with about 2.5dp padding on every side.
        int size = AppUtils.dp(5.0F);
        for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            ImageView dot = new ImageView(this.getApplicationContext());
            dot.setImageResource(2131165386);
            int padding = size / 2;
            dot.setPadding(padding, padding, padding, padding);
            this.dotContainer.addView(dot, size * 2, size * 2);
        }
        this.updateDots(0);

        EditText titleEdit = (EditText) this.findViewById(2131230988);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // Before any page is bound, the first edit binds the current page instead.
                if (titleText != null) {
                    titleText.setText(text.toString());
                } else {
                    try {
                        if (currentPage != null) {
                            bindPage(CountDownDayDing.this, currentPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                title = text.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView dateText = (TextView) this.findViewById(2131230846);
        Calendar cal = Calendar.getInstance();
        dateText.setOnClickListener(new DatePickListener(this, dateText, cal));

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
        if ((title = AppUtils.getString("cddLabel:" + fallbackWidgetId, null)) != null) {
            targetDate = AppUtils.getLong("cddDate:" + fallbackWidgetId, 0L);
            currentIndex = AppUtils.getInt("cddIndex:" + fallbackWidgetId, 0);
            this.viewPager.setCurrentItem(currentIndex);
            dateText.setText(AppUtils.formatDate(targetDate, "yyyy/MM/dd"));
            titleEdit.setText(title);
        }

        View vipView = this.findViewById(2131230900);
        if (UserSession.getInstance().isVip()) {
            vipView.setVisibility(View.GONE);
        } else {
            vipView.setOnClickListener(new VipClickListener(this));
        }
    }
}
