/*
 * Check-in detail screen for one activity, whose id comes from the "id" extra. Three ranking tabs
 * each back a RankFragment given that id and a type, and the tabs and pager are kept in step both
 * ways. loadDetail fetches the user's own record, filling the streak count and the checkInId the
 * post-card button needs; a tap before that record arrives only retries loadDetail. The help
 * button and the first resume with no stored flag show a rule dialog, and the static
 * showClockInDialog builds a dialog with optional tip text and animation for a given activity.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.util.AppUtils;
import app.base.BaseActivity;
import app.focus.ui.adapter.TabPagerAdapter;
import app.meditation.ui.fragment.BaseFragment;
import app.fragment.RankFragment;
import app.listener.ClockInCallback;
import app.listener.ClockInDialogBinder;
import app.listener.DialogDismissClickListener;
import app.net.HttpClient;
import app.net.JsonCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.ClockInDialog;
import com.galtedex.meditationmode.dialog.RuleIntroDialog;
import com.galtedex.meditationmode.model.MyCheckInModel;

import java.util.ArrayList;

// 打卡详情界面
public class ClockInDetailKK extends BaseActivity implements View.OnClickListener {

    /**
     * Null until loadDetail succeeds; the post-card click checks it before submitting.
     */
    public String checkInId;
    /**
     * Copied from the detail response at the same time the streak text is set.
     */
    public int continueDay;
    public TextView continueDayView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<BaseFragment> fragments;
    public String activityId;

    /**
     * Each call builds a new ClockInDialog but keeps its view in the static
     * ClockInDialog.contentView, so a later call replaces the view an earlier one pointed to.
     */
    public static void showClockInDialog(ClockInDetailKK activity, String text, String animation) {
        ClockInDialogBinder binder = new ClockInDialogBinder(activity, text);
        Dialog dialog = null;
        try {
            Dialog created = new ClockInDialog(activity, R.style.InputDateDialogStyle);
            ClockInDialog.contentView = View.inflate(activity.getApplicationContext(),
                    R.layout.dialog_clock_in, null);
            LottieAnimationView animationView = (LottieAnimationView) ClockInDialog.contentView
                    .findViewById(R.id.animationView);
            TextView tipView = (TextView) ClockInDialog.contentView.findViewById(R.id.tipText);
            // An empty animation name or text leaves the layout's own animation and tip text in
            // place.
            if (!TextUtils.isEmpty(animation)) {
                animationView.setAnimation(animation);
                animationView.f();
            }
            if (!TextUtils.isEmpty(text)) {
                tipView.setText(text);
            }

            // 70% of the screen width, e.g. a 1080 px screen gives 756 px; the height wraps the
            // content.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f);

            created.addContentView(ClockInDialog.contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Binding happens after the view is added to the dialog, so the binder receives both
            // the attached view and its dialog.
            binder.bind(ClockInDialog.contentView, created);
            created.setCancelable(true);
            dialog = created;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_kk_clock_in_detail;
    }

    @Override
    public void onAfterTitleBar() {
        activityId = getIntent().getStringExtra("id");
        // Saved under "joinHelloPlanId" before anything loads, so the id is stored even if the
        // detail request fails.
        AppUtils.putString("joinHelloPlanId", activityId);
        View infoView = findViewById(R.id.infoView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoView
                .getLayoutParams();
        // The width is scaled from 220dp by a fixed factor; the height keeps its layout value.
        params.width = (int) (AppUtils.dp2px(220) * 1.5249622f);
        infoView.setLayoutParams(params);

        continueDayView = (TextView) findViewById(R.id.continueDay);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        findViewById(R.id.helpBtn).setOnClickListener(this);
        findViewById(R.id.postCardBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);

        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab1.setText("今日早起榜");
        tab2.setText("毅力榜");
        tab3.setText("人气榜");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        //点击事件
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //tabLayout中的tab选中后viewPager也滑动到对应item
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        fragments = new ArrayList<>();
        fragments.add(new RankFragment());
        fragments.add(new RankFragment());
        fragments.add(new RankFragment());

        // Each fragment gets its own Bundle holding the activity id and a type chosen by position:
        // index 0 is "today", 1 is "yili" and 2 is "renqi". This matches the order the tabs were
        // added above.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle b = new Bundle();
            b.putString("activityId", activityId);
            String type;
            if (i == 0) {
                int page = RankFragment.initialPage;
                type = "today";
            } else if (i == 1) {
                int page = RankFragment.initialPage;
                type = "yili";
            } else {
                int page = RankFragment.initialPage;
                type = "renqi";
            }
            b.putString("type", type);
            fragments.get(i).setArguments(b);
        }
        // The adapter receives the fragments in the same order as the tabs, so a tab position maps
        // directly to a pager item.
        TabPagerAdapter mTabAdapter = new TabPagerAdapter(k(), fragments);
        viewPager.setAdapter(mTabAdapter);
        //viewPager页面改变时tabLayout也会变化
        viewPager.b(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        loadDetail();
    }

    public void loadDetail() {
        HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
        builder.path = "/getActivityOwnDetail";
        builder.param("activityId", activityId);

        HttpClient instance = builder.build();
        instance.execute(MyCheckInModel.class, new JsonCallback(this) {
            @Override
            public void onSuccess(Object result) {
                MyCheckInModel temp = (MyCheckInModel) result;
                // The "activityId" preference receives the record's own id from this response, not
                // the intent's activity id, which went to "joinHelloPlanId".
                continueDayView.setText(temp.getContinueSignInDay() + "");
                continueDay = temp.getContinueSignInDay();
                checkInId = temp.getId() + "";
                AppUtils.putLong("activityId", temp.getId());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToastAsync(errorMsg);
            }

        });
    }

    public void onHelpClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareBtn:
                onHelpClick();
                break;
            case R.id.postCardBtn:
                HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
                builder.path = "/submitActivitySignIn";
                // Before the detail arrives there is no record id, so the tap re-requests the
                // detail and submits nothing; the user has to tap again once it loads.
                if (checkInId == null) {
                    loadDetail();
                    break;
                }
                builder.param("id", checkInId);
                // The static cache flag is set true for this submit and stays true for any later
                // request until it is reassigned.
                HttpClient.cache = true;
                HttpClient instance = builder.build();
                instance.execute(String.class, new ClockInCallback(this, this));
                break;
            case R.id.helpBtn:
                showRuleIntroDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default of true means the rule dialog shows when nothing is stored yet; the flag is
        // written false right after, so later resumes skip it.
        if (AppUtils.getBoolean("clockInFirst", true)) {
            showRuleIntroDialog();
            AppUtils.putBoolean("clockInFirst", false);
        }
    }

    /**
     * Built the same way as showClockInDialog, but it fills contentLayout with the rank rules
     * layout and lets the closeDialog view dismiss the dialog through DialogDismissClickListener.
     * Its view is also kept in a static field, so each call replaces the previous one.
     */
    public final void showRuleIntroDialog() {
        Object closeCallback = new Object() {
        };
        Dialog dialog = null;
        try {
            Dialog created = new RuleIntroDialog(this, R.style.InputDateDialogStyle);
            RuleIntroDialog.contentView = View.inflate(this.getApplicationContext(),
                    R.layout.layout_rule_intro, null);
            LinearLayout contentLayout = (LinearLayout) RuleIntroDialog.contentView.findViewById(R.id.contentLayout);
            LayoutInflater.from(this)
                    .inflate(R.layout.layout_clock_in_rank, contentLayout);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);

            created.addContentView(RuleIntroDialog.contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            RuleIntroDialog.contentView.findViewById(R.id.closeDialog).setOnClickListener(new DialogDismissClickListener(closeCallback, created));
            created.setCancelable(true);
            dialog = created;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

}
