/*
 * Shows one challenge's progress. It parses a challenge summary and a separate detail record from
 * JSON intent extras. It counts the days whose meditation duration met the challenge requirement
 * and passes that count to a grid with one cell per required day. It labels and disables the start
 * button when the checks against the challenge's limit times fail. A start press creates a
 * WallpaperGuardController with a TiaoZhanConfirmTask as its pending action, and both permission
 * callbacks forward to that controller only while the "dingRequest" config flag is true.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guard.DingOverlay;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.adapters.ArrowIconAdapter;
import app.listener2.TiaoZhanConfirmTask;
import app.listener2.TiaoZhanInfoClickListener;
import app.listener2.TiaoZhanShareListener;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeDetail;

import java.util.Arrays;

/**
 * 挑战详情，包含了每日打卡情况
 * <p>
 * 注意，challenge和detail对象不是一个
 */
public class TiaoZhanDetailAct extends BaseActivity implements View.OnClickListener {
    public RecyclerView dayRecycler;
    public ArrowIconAdapter dayAdapter;
    public Challenge.ContentBean challenge;
    public ChallengeDetail detail;
    /**
     * Null until the first start press, and replaced on every press, which is why both permission
     * callbacks check it before forwarding.
     */
    public WallpaperGuardController dingManager;


    @Override
    public int getLayoutId() {
        return R.layout.activity_tiaozhan_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only after a start press has created the controller and while dingRequest is
        // on; the normal start path sets that flag to true.
        if (dingManager != null && DeviceUtils.getConfigBoolean("dingRequest", false)) {
            dingManager.onPermissionResult(requestCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_head_icon: {
                ShareDialog.Builder builder = new ShareDialog.Builder(this);
                builder.shareListener = new TiaoZhanShareListener(TiaoZhanDetailAct.this);
                builder.create().show();
            }
            break;

            case R.id.start_before_btn: {

                // A new controller on each press, so later permission results reach the most
                // recent pending task.
                dingManager = new WallpaperGuardController();
                dingManager.pendingAction = new TiaoZhanConfirmTask(TiaoZhanDetailAct.this);

                //判断前次禅定是否异常退出
                if (DingSettings.getInstance().getCurrentDing() != null && DingSettings.getInstance().getCurrentDing().getDingOffsetOutTime() > 0) {
                    //判断加固权限是否有
                    if (!PermissionUtil.isAccessibilityEnabled()) {
                        // This branch runs when a saved session exists with a positive out-time
                        // offset and accessibility is off: the start is logged and a warning
                        // dialog replaces the start.
                        MobclickAgent.onEvent(AppContext.context, "main_start_click");
                        CustomDialog.Builder permissonBuilder = new CustomDialog.Builder(TiaoZhanDetailAct.this);
                        permissonBuilder.iconRes = R.drawable.ic_permission;
                        permissonBuilder.positiveText = "知道了";
                        permissonBuilder.positiveListener = null;
                        permissonBuilder.message = "监测到您的前次禅定异常退出，请点击<big><strong><font color='#F45075'>首页右上角</font></strong></big>的加固权限，打开其中所有的权限，进行加固！！！";
                        permissonBuilder.messageClickListener = null;
                        permissonBuilder.title = "异常终止警告";
                        permissonBuilder.create().show();
                        // Clearing the saved session means the next press takes the normal start
                        // path instead of showing this warning again.
                        DingSettings.getInstance().saveCurrentDing(null);
                    } else {
                        // With accessibility on, the interrupted session goes to DingOverlay and
                        // no new task runs.
                        DingOverlay.handleDingTick();
                    }
                } else {
                    // The flags are set before the action runs, so any permission result it
                    // triggers passes the dingRequest check in the two callbacks; skinRequest is
                    // turned off at the same time.
                    DeviceUtils.putConfigBoolean("dingRequest", true);
                    DeviceUtils.putConfigBoolean("skinRequest", false);

                    dingManager.runPendingAction();

                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (dingManager != null && DeviceUtils.getConfigBoolean("dingRequest", false)) {
            dingManager.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onTitleBarReady() {
        String data = getIntent().getStringExtra("data");
        detail = new Gson().fromJson(data, ChallengeDetail.class);

        String challengestr = getIntent().getStringExtra("challenge");
        challenge = new Gson().fromJson(challengestr, Challenge.ContentBean.class);
        // Only the challenge is required; a missing detail just leaves the signed count at 0.
        if (challenge == null) {
            finish();
            return;
        }


        findViewById(R.id.account_head_icon).setOnClickListener(this);
        Button goBtn = (Button) findViewById(R.id.start_before_btn);
        goBtn.setOnClickListener(this);

        int signedDays = 0;
        if (detail != null && detail.getDayList() != null) {
            for (ChallengeDetail.Day day : detail.getDayList()) {
                // A day counts when its duration is at least the requirement, e.g. requirement
                // 1800 with durations 1200, 1800 and 2400 gives 2.
                if (day.getDingDuration() >= challenge.getRequireDuration()) signedDays++;
            }
        }
        ((TextView) findViewById(R.id.txt_signed_days)).setText(signedDays + "天");

        // The array only supplies a size: one null entry per required day, e.g. reachDay 21 gives
        // 21 cells in three rows of seven, with the signed count handed over as threshold.
        String[] arr = new String[challenge.getReachDay()];
        dayAdapter = new ArrowIconAdapter(Arrays.asList(arr));
        dayAdapter.threshold = signedDays;
        dayRecycler = (RecyclerView) findViewById(R.id.recycler_day);
        dayRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));
        dayRecycler.setAdapter(dayAdapter);

        setTitleBarRightButton("规则", new TiaoZhanInfoClickListener(this));

        try {

            //判断今天是否可以打卡


            long beginLimit = DeviceUtils.parseDate(challenge.getLimitStartTime(), "HH:mm");
            long endLimit = DeviceUtils.parseDate(challenge.getLimitEndTime(), "HH:mm");

            long startOfDay = AlarmScheduler.getInstance().getDayStartMillis();

            // Two window shapes: end after begin is treated as a same-day window; end before begin
            // wraps, so the lateness check adds one day (86,400,000 ms) to the end. Equal values
            // skip both branches and leave the button enabled.
            if (endLimit > beginLimit) {

                //当日的打卡结束时间在开始时间之后

                if (startOfDay + challenge.getRequireDuration() > endLimit) {
                    //如果现在已经超过了禅定结束时间，就不让去打卡了。
                    goBtn.setText("已过了打卡时间");
                    // E.g. begin 100, end 500, requirement 50: a startOfDay of 460 gives 510 >
                    // 500, so it is too late; 80 is below 100, so it is too early.
                    goBtn.setEnabled(false);
                } else if (startOfDay < beginLimit) {
                    //还没有到可以打卡的时间段
                    goBtn.setText("时间还未到");
                    goBtn.setEnabled(false);
                }
            } else if (endLimit < beginLimit) {

                //当日的打卡结束时间在开始时间之前，就是次日
                if (startOfDay + challenge.getRequireDuration() > 1000 * 60 * 60 * 24 + endLimit) {
                    //如果现在已经超过了禅定结束时间，就不让去打卡了。
                    goBtn.setText("已过了打卡时间");
                    goBtn.setEnabled(false);
                } else if (startOfDay < beginLimit && startOfDay + challenge.getRequireDuration() > endLimit) {

                    //还没有到可以打卡的时间段
                    goBtn.setText("时间还未到");
                    // In the wrapping case "too early" needs both tests, e.g. begin 1000, end 200,
                    // requirement 50: 500 is below 1000 and 550 > 200, so it is disabled; 150
                    // gives 200, not past 200, so it stays enabled.
                    goBtn.setEnabled(false);
                }
            }
        } catch (Exception e) {
            // An exception is only logged; if it happens before the checks, the button keeps its
            // layout label and stays enabled.
            e.printStackTrace();
        }

    }
}
