/*
 * Shows one challenge's progress and gates check-in. The "data" and "challenge" string extras are
 * converted into ChallengeDetail and Challenge.ContentBean objects. The reached-day count fills a
 * label and a seven-column grid with one cell per required day. Check-in starts a GuardSetupFlow,
 * and the permission callbacks forward to it while the "dingRequest" flag is set.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.core.AppContext;
import c.j.a.i;
import app.base.BaseActivity;
import app.ding.DingScheduler;
import app.ding.DingSettings;
import app.focus.ui.adapter.PositionMarkerAdapter;
import app.listener.ChallengeInfoClickListener;
import app.listener.ChallengeJoinClickListener;
import app.listener.ChallengeShareDialogListener;
import app.dialog.GuardSetupFlow;
import app.overlay.OverlayView;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding.YAccessibilityService;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeDetail;

import java.util.Arrays;

public class ChallengeDetailAct extends BaseActivity implements View.OnClickListener {
  public Challenge.ContentBean challenge;
  public ChallengeDetail detail;
  public RecyclerView dayGrid;
  public PositionMarkerAdapter dayAdapter;
  /**
   * Created afresh on each check-in tap; null until the first tap, so the permission callbacks
   * ignore results before that.
   */
  public GuardSetupFlow dingController;
  @Override
  public int getLayoutId() {
    return R.layout.activity_challenge_detail;
  }
  @Override
  public void onAfterTitleBar() {
    String dataStr = getIntent().getStringExtra("data");
    detail = new i().b(dataStr, ChallengeDetail.class);
    String challengeStr = getIntent().getStringExtra("challenge");
    challenge = new i().b(challengeStr, Challenge.ContentBean.class);
    findViewById(R.id.btn_share).setOnClickListener(this);
    Button checkin = findViewById(R.id.btn_checkin);
    checkin.setOnClickListener(this);
    // Counts days whose duration meets the requirement. For example, a requirement of 30 with
    // durations 40, 20 and 30 gives 2.
    int reached = 0;
    if (detail.getDayList() != null) {
      for (ChallengeDetail.Day day : detail.getDayList()) {
        if (day.getDingDuration() >= challenge.getRequireDuration()) {
          reached++;
        }
      }
    }
    ((TextView)findViewById(R.id.challenge_day_today)).setText(reached + "天");
    // An array of getReachDay() nulls supplies only the cell count; checkedPosition marks progress
    // in the grid.
    dayAdapter = new PositionMarkerAdapter(Arrays.asList(new String[challenge.getReachDay()]));
    dayAdapter.checkedPosition = reached;
    dayGrid = findViewById(R.id.recyclerview);
    dayGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));
    dayGrid.setAdapter(dayAdapter);
    this.setTitleBarRightText("规则", new ChallengeInfoClickListener(this));
    try {
      long start = AppUtils.parseTime(challenge.getLimitStartTime(), "HH:mm");
      long end = AppUtils.parseTime(challenge.getLimitEndTime(), "HH:mm");
      long now = DingScheduler.getInstance().getEpochMillis();
      // Same-day window: for 08:00–10:00 with a 30-minute requirement, at 09:45 the finish would
      // be 10:15, past the end, so check-in is disabled.
      if (end > start) {
        if (now + challenge.getRequireDuration() > end) {
          checkin.setText("已过了打卡时间");
          checkin.setEnabled(false);
        } else if (now < start) {
          checkin.setText("时间还未到");
          checkin.setEnabled(false);
        }
      } else if (end < start) {
        // The window spans midnight, so its end lies on the next day.
        if (now + challenge.getRequireDuration() > end + DateUtils.DAY_IN_MILLIS) {
          checkin.setText("已过了打卡时间");
          checkin.setEnabled(false);
        } else if (now < start && now + challenge.getRequireDuration() > end) {
          checkin.setText("时间还未到");
          checkin.setEnabled(false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onActivityResult(int requestCode, final int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (dingController != null) {
      // Results are forwarded only while a check-in flow exists and the flag set at check-in is
      // true.
      if (AppUtils.getBoolean("dingRequest", false)) {
        dingController.onPermissionResult(requestCode);
      }
    }
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (dingController != null) {
      if (AppUtils.getBoolean("dingRequest", false)) {
        dingController.onPermissionResult(requestCode);
      }
    }
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_checkin: {
        dingController = new GuardSetupFlow();
        dingController.successListener = new ChallengeJoinClickListener(this);
        ChallengeDetailAct context = this;
        // A saved current session with a positive offset-out time is handled here, and no new flow
        // is started. Without the accessibility service the user is warned, and the saved session
        // is cleared so the next tap takes the normal path.
        if (DingSettings.getInstance().getCurrentDing() != null && DingSettings.getInstance().getCurrentDing().getDingOffsetOutTime() > 0) {
            if (YAccessibilityService.isEnabled()) {
              OverlayView.checkDing();
            } else {
              MobclickAgent.onEvent(AppContext.app, "main_start_click");
              CustomDialog.Builder builder = new CustomDialog.Builder(context);
              builder.iconRes = R.drawable.infobig;
              builder.positiveText = "知道了";
              builder.positiveListener = null;
              builder.message = "监测到您的前次禅定异常退出，请点击<big><strong><font color='#F45075'>首页右上角</font></strong></big>的加固权限，打开其中所有的权限，进行加固！！！";
              builder.negativeListener = null;
              builder.title = "异常终止警告";
              builder.build().show();
              DingSettings.getInstance().saveCurrentDing(null);
            }
        } else {
          // Set before the request so the callbacks above forward the outcome to dingController.
          AppUtils.putBoolean("dingRequest", true);
          AppUtils.putBoolean("skinRequest", false);
          dingController.requestStoragePermissionIfNeeded();
        }
        break;
      }
      case R.id.btn_share: {
        ShareDialog.Builder builder = new ShareDialog.Builder(this);
        builder.shareListener = new ChallengeShareDialogListener(this);
        builder.build().show();
        break;
      }
    }
  }
}
