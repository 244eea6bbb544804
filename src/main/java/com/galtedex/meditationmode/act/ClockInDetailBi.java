/*
 * Shows one check-in activity: the user's streak, three ranking tabs and a check-in button.
 * onTitleBarReady reads the activity id from the intent and builds three tabs that are kept in
 * step with a ViewPager of three RankListFragments. It then calls loadActivityDetail, which fills
 * clockInId and the streak fields. The check-in button submits a sign-in only after clockInId is
 * known; before that, a tap only repeats the fetch. The rule dialog opens from its icon, and also
 * on the first resume ever, controlled by a stored flag.
 */
package com.galtedex.meditationmode.act;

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

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.adapters.MainTabAdapter;
import app.ding.ui.BaseFragment;
import app.ding.ui.RankListFragment;
import app.listener2.ClockInCallback;
import app.listener2.ClockInDetailDismissListener;
import app.listener2.ClockInDialogBinder;
import app.request.ActivityCallback;
import app.request.ApiClient;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.ClockInDialog;
import com.galtedex.meditationmode.dialog.RuleIntroDialog;
import com.galtedex.meditationmode.model.MyCheckInModel;

import java.util.ArrayList;

public class ClockInDetailBi extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Read from the intent's "id" extra in onTitleBarReady. It is then sent to the server and put
     * into each fragment's arguments.
     */
    public String activityId;
    public ArrayList<BaseFragment> fragments;
    /**
     * Stays null until loadActivityDetail succeeds. onClick uses that null to choose between
     * fetching the record again and submitting the sign-in.
     */
    public String clockInId;
    /**
     * Holds the streak count from the last successful load. It stays 0 until a load succeeds.
     */
    public int continueDays;
    public TextView continueDaysText;

    /**
     * Static and takes the activity explicitly. It inflates the coupon layout, plays the Lottie
     * animation only when url is non-empty, and shows clockInId only when that is non-empty. The
     * dialog is cancelable and is 70% of the screen width wide.
     */
    public static void showClockInDialog(ClockInDetailBi activity, final String clockInId, final String url) {

        ClockInDialogBinder action = new ClockInDialogBinder(activity, clockInId);

        Dialog dialog = null;

        try {
            Dialog createdDialog = new ClockInDialog(activity, R.style.AppTheme_Dialog);
            // The inflated view is stored in ClockInDialog's static contentView field, so each
            // call replaces the view that the class holds.
            ClockInDialog.contentView = View.inflate(activity.getApplicationContext(), R.layout.activity_get_offer, null);
            final LottieAnimationView imageView = (LottieAnimationView) ClockInDialog.contentView.findViewById(R.id.image_coupon);
            final TextView clockInText = (TextView) ClockInDialog.contentView.findViewById(R.id.clock_in_id_text);
            if (!TextUtils.isEmpty(url)) {
                imageView.setAnimation(url);
                imageView.playAnimation();
            }
            if (!TextUtils.isEmpty(clockInId)) {
                clockInText.setText(clockInId);
            }
            // The width is taken from the screen's pixel width. For example, a 1080 px wide screen
            // gives (int)(1080 × 0.70) = 756 px, and the height wraps the content.
            int px = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.70f);
            createdDialog.addContentView(ClockInDialog.contentView, new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The binder was built with this activity and clockInId, and here it wires the buttons
            // of this view to this dialog.
            action.bindDialogButtons(ClockInDialog.contentView, createdDialog);
            createdDialog.setCancelable(true);
            dialog = createdDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Fetches the user's own record for activityId. On success it sets the streak text,
     * continueDays and clockInId. Until this returns, clockInId stays null, and errors are
     * shown as a toast while earlier values remain. The config key "activityId" receives the record id, not
     * the intent's activity id.
     */
    public void loadActivityDetail() {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getActivityOwnDetail";
        builder.addString("activityId", activityId);
        builder.build().request(MyCheckInModel.class, new ActivityCallback(this) {
            @Override
            public void onSuccess(Object output) {
                MyCheckInModel userInfo = (MyCheckInModel) output;
                // The int is concatenated with "" because TextView.setText(int) would treat the
                // number as a string resource id.
                continueDaysText.setText(userInfo.getContinueSignInDay() + "");
                continueDays = userInfo.getContinueSignInDay();
                // Stored as a string because the submit request sends it through addString("id",
                // ...).
                clockInId = userInfo.getId() + "";
                DeviceUtils.putConfigInt("activityId", userInfo.getId());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * Builds the rule dialog the same way as the coupon dialog: a frame layout is inflated, the
     * rule layout is placed inside it, and the dialog is 70% of the screen wide. The close icon
     * dismisses it through ClockInDetailDismissListener.
     */
    public final void showRuleIntroDialog() {

        Object action = new Object() {};

        Dialog dialog = null;

        try {
            Dialog createdDialog = new RuleIntroDialog(this, R.style.AppTheme_Dialog);
            RuleIntroDialog.contentView = View.inflate(getApplicationContext(), R.layout.activity_test_layout, null);
            final LinearLayout contentLayout = (LinearLayout) RuleIntroDialog.contentView.findViewById(R.id.ll_content);
            // Passing contentLayout as the root attaches the rule layout to it as a child, so no
            // separate addView call is needed.
            LayoutInflater.from(this).inflate(R.layout.rule_intro_layout, contentLayout);
            int px = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.70f);
            createdDialog.addContentView(RuleIntroDialog.contentView, new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT));
            RuleIntroDialog.contentView.findViewById(R.id.iv_close).setOnClickListener(
                    new ClockInDetailDismissListener(action, createdDialog));
            createdDialog.setCancelable(true);
            dialog = createdDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_in_detail;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id != R.id.btn_clockin) {
            if (id != R.id.iv_rule_intro) {
                if (id == R.id.tv_title_right) {
                    this.onExtraAction();
                }
            } else {
                this.showRuleIntroDialog();
            }
        } else {
            // If the record has not loaded yet, or the load failed, this tap only retries the
            // fetch; the user must tap again after it succeeds to submit.
            if (this.clockInId == null) {
                this.loadActivityDetail();
                return;
            }
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/submitActivitySignIn";
            builder.addString("id", this.clockInId);
            // Sets the static progress flag before the request so this submit shows progress.
            // ClockInCallback receives this activity twice.
            ApiClient.showProgress = true;
            builder.build().request(String.class, new ClockInCallback(this, this));
        }
    }

    /**
     * Does nothing here. It is the action for the title bar's right-hand view.
     */
    public void onExtraAction() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // "clockInFirst" defaults to true and is set to false right after the dialog opens. The
        // automatic rule dialog therefore appears once for as long as that stored setting lasts.
        if (DeviceUtils.getConfigBoolean("clockInFirst", true)) {
            this.showRuleIntroDialog();
            DeviceUtils.putConfigBoolean("clockInFirst", false);
        }
    }

    @Override
    public void onTitleBarReady() {
        // The same id is also stored under the config key "joinHelloPlanId".
        this.activityId = this.getIntent().getStringExtra("id");
        DeviceUtils.putConfigString("joinHelloPlanId", this.activityId);
        final View upLayout = this.findViewById(R.id.cl_continue_days);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upLayout.getLayoutParams();
        // The streak panel's width is a fixed multiple of 220 dp converted to pixels, so it scales
        // with screen density.
        layoutParams.width = (int) (1.5249622f * DeviceUtils.dpToPixels(220.0f));
        upLayout.setLayoutParams(layoutParams);
        this.continueDaysText = (TextView) this.findViewById(R.id.tv_continue_days);
        this.tabLayout = (TabLayout) this.findViewById(R.id.tab);
        this.viewPager = (ViewPager) this.findViewById(R.id.vp_content);
        this.findViewById(R.id.iv_rule_intro).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.btn_clockin).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.tv_title_right).setOnClickListener((View.OnClickListener) this);
        // Tabs are added in the same order as the fragments below. Selecting a tab moves the pager
        // with smooth scrolling, and the page-change listener added later moves the tab back, so
        // each follows the other.
        final TabLayout.Tab tab = this.tabLayout.newTab();
        final TabLayout.Tab tab2 = this.tabLayout.newTab();
        final TabLayout.Tab tab3 = this.tabLayout.newTab();
        tab.setText("今日早起榜");
        tab2.setText("毅力榜");
        tab3.setText("人气榜");
        this.tabLayout.addTab(tab);
        this.tabLayout.addTab(tab2);
        this.tabLayout.addTab(tab3);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            public void onTabReselected(final TabLayout.Tab tab) {
            }

            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        });
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new RankListFragment());
        fragments.add(new RankListFragment());
        fragments.add(new RankListFragment());
        // Each fragment gets activityId plus a type: index 0 gets "today", index 1 gets "yili",
        // and every later index gets "renqi".
        for (int i = 0; i < fragments.size(); ++i) {
            final Bundle bundle = new Bundle();
            bundle.putString("activityId", activityId);
            String type;
            if (i == 0) {
                type = "today";
            } else if (i == 1) {
                type = "yili";
            } else {
                type = "renqi";
            }
            bundle.putString("type", type);
            fragments.get(i).setArguments(bundle);
        }
        final MainTabAdapter fragmentStatePagerAdapter = new MainTabAdapter(this.getSupportFragmentManager(), this.fragments);
        this.viewPager.setAdapter(fragmentStatePagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        // Called last, so continueDaysText is already bound when the success callback writes to
        // it.
        this.loadActivityDetail();
    }
}
