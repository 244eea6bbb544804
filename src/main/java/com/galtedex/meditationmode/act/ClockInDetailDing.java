/*
 * Shows the check-in screen for one plan: a header with the current streak, three ranking tabs,
 * and buttons for a guide, a sign-in submit and one more action. initView reads the plan id from
 * the Intent, builds three ClockRankFragment pages tied to three tabs, and then calls
 * loadActivityDetail; when that succeeds, it stores the user's own activity id in ownActivityId.
 * Submitting a sign-in needs that id, so until it arrives a tap on submit only requests the detail
 * again. The guide dialog opens on tap, and also from onResume while the "clockInFirst" flag is
 * still true.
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

import c.h.AppUtils;
import c.l.HttpCallback;
import c.l.HttpRequest;
import c.q.m.BaseActivity;
import c.q.n.PageFragment;
import c.r.a.a0.ClockRankFragment;
import c.r.a.x.AnimDialogListener;
import c.r.a.x.DismissListener;
import c.r.a.x.SubmitSignInCallback;
import c.r.a.y.RankPagerAdapter;
import c.r.a.z.AnimDialog;
import c.r.a.z.GuideDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.MyCheckInModel;

import java.util.ArrayList;

public class ClockInDetailDing extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<PageFragment> fragments;
    /**
     * Plan id from the "id" extra; it is sent as "activityId" both to the detail request and to
     * each ranking fragment.
     */
    public String planId;
    public TextView dayCountText;
    /**
     * Streak from the last successful detail response; 0 until one arrives.
     */
    public int continueDay;
    /**
     * Null until loadActivityDetail succeeds; onClick checks it before submitting.
     */
    public String ownActivityId;

    @Override
    public int getLayoutId() {
        return R.layout.act_clock_in_detail_ding;
    }

    @Override
    public void initView() {
        planId = getIntent().getStringExtra("id");
        // The plan id is also stored under the key "joinHelloPlanId".
        AppUtils.putString("joinHelloPlanId", planId);

        View topLayout = findViewById(R.id.layout_top_image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Width scales a 220dp base by 1.5249622. At 3x density, 220dp is 660px, which gives
        // 1006px after truncation to int.
        lp.width = (int) (AppUtils.dp2px(220.0f) * 1.5249622f);
        topLayout.setLayoutParams(lp);

        dayCountText = findViewById(2131231607);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.guide_view).setOnClickListener(this);
        findViewById(R.id.submit_view).setOnClickListener(this);
        findViewById(R.id.sign_view).setOnClickListener(this);

        TabLayout.Tab todayEarly = tabLayout.newTab();
        TabLayout.Tab record = tabLayout.newTab();
        TabLayout.Tab popularity = tabLayout.newTab();

        todayEarly.setText("今日早起榜");
        record.setText("毅力榜");
        popularity.setText("人气榜");

        // Tabs are added in the same order as the fragments below, so tab position i matches
        // fragment i.
        tabLayout.addTab(todayEarly);
        tabLayout.addTab(record);
        tabLayout.addTab(popularity);
        //tab点击事件
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                //tab点击后viewpager滑动的对应页面
                viewPager.x(position, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        fragments = new ArrayList<>();
        fragments.add(new ClockRankFragment());
        fragments.add(new ClockRankFragment());
        fragments.add(new ClockRankFragment());
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("activityId", planId);
            // Index 0 gets "today", index 1 gets "yili" and any other index gets "renqi"; all
            // three share the same activityId.
            bundle.putString("type", i == 0 ? "today" : i == 1 ? "yili" : "renqi");

            fragments.get(i).setArguments(bundle);
        }

        RankPagerAdapter adapter = new RankPagerAdapter(i(), fragments);
        viewPager.setAdapter(adapter);
        //viewPager的滑动监听
        viewPager.b(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Called last, after every view that its callback updates has been looked up.
        loadActivityDetail();

    }

    public void onMoreClick() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_view:
                showGuideDialog();
                break;
            case R.id.sign_view:
                onMoreClick();
                break;
            case R.id.submit_view:
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.url = "/submitActivitySignIn";
                // Without an own activity id, the detail is fetched again and this tap submits
                // nothing; a later tap can submit once the id is set.
                if (ownActivityId == null) {
                    loadActivityDetail();
                    break;
                }
                builder.addParam("id", ownActivityId);

                // The static flag is set before build(), so it is already in place when this
                // request is built and sent.
                HttpRequest.isShowLoading = true;
                HttpRequest httpRequest = builder.build();

                httpRequest.send(String.class, new SubmitSignInCallback(this, this));
                break;
        }
    }

    public void loadActivityDetail() {

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getActivityOwnDetail";
        builder.addParam("activityId", planId);
        HttpRequest httpRequest = builder.build();

        httpRequest.send(MyCheckInModel.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object result) {
                MyCheckInModel model = (MyCheckInModel) result;
                // The streak goes to both the header text and continueDay. The id is kept as a
                // string for the submit request and as a long under the "activityId" key.
                dayCountText.setText(model.getContinueSignInDay() + "");
                continueDay = model.getContinueSignInDay();
                ownActivityId = model.getId() + "";
                AppUtils.putLong("activityId", model.getId());
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the fields keep their earlier values, so a missing id keeps the
                // submit blocked.
                showToast(msg);
            }
        });
    }

    public final void showGuideDialog() {
        Object owner = new Object() {};

        Dialog flexibleDialog = null;
        try {
            Dialog guideDialog = new GuideDialog(this, R.style.FlexibleDialog);
            // GuideDialog.contentView is static, so each call replaces the view stored by the
            // previous call.
            GuideDialog.contentView = View.inflate(getApplicationContext(), R.layout.dialog_clock_in_guide_ding, null);
            LinearLayout contentLayout = ((LinearLayout) GuideDialog.contentView.findViewById(R.id.layout_content));
            LayoutInflater.from(this).inflate(R.layout.item_clock_guide_ding, contentLayout);

            int windowWidth = getResources().getDisplayMetrics().widthPixels;
            // The dialog is 70% of the screen width (1080px gives 756px), and its height wraps the
            // content.
            int width = (int) (windowWidth * 0.7f);
            guideDialog.addContentView(GuideDialog.contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            GuideDialog.contentView.findViewById(R.id.confirm_button).setOnClickListener(new DismissListener(owner, guideDialog));

            guideDialog.setCancelable(true);
            flexibleDialog = guideDialog;

        } catch (Exception e) {
            e.printStackTrace();
        }
        flexibleDialog.show();

    }

    public static void showAnimDialog(ClockInDetailDing context, String content, String anim) {
        AnimDialogListener listener = new AnimDialogListener(context, content);

        Dialog dialog;
        try {
            dialog = new AnimDialog(context, R.style.FlexibleDialog);
            AnimDialog.contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_clock_in_anim_ding, null);
            LottieAnimationView animationView = (LottieAnimationView) AnimDialog.contentView.findViewById(R.id.lightning_anim);
            TextView textView = (TextView) AnimDialog.contentView.findViewById(R.id.content_text);

            // With an empty or null anim name, the animation is neither set nor started.
            if (!TextUtils.isEmpty(anim)) {
                animationView.setAnimation(anim);
                animationView.g();
            }

            // Empty or null content leaves the text from the inflated layout unchanged.
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            }

            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
            dialog.addContentView(AnimDialog.contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.bind(AnimDialog.contentView, dialog);

            dialog.setCancelable(true);

        } catch (Exception e) {
            dialog = null;
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入
        if (AppUtils.getBoolean("clockInFirst", true)) {
            showGuideDialog();
            // The flag is cleared only after the dialog is shown. Because getBoolean defaults to
            // true, a missing key counts as a first visit.
            AppUtils.putBoolean("clockInFirst", false);
        }
    }
}
