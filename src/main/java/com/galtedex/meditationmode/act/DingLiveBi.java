package com.galtedex.meditationmode.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.guard.CallStateListener;
import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;
import app.listener2.SystemUiVisibilityListener;
import app.meditation.prompt.WallpaperGuardController;
import app.meditation.prompt.QuitCountManager;

import app.prefs.PermissionUtil;
import com.yl.model.Ding;
import com.galtedex.meditationmode.R;

// 定时界面
public class DingLiveBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.ac_dinglive;
    }

    public static final int DEFAULT_FLAG = 0;

    private CallStateListener phoneStateListener;

    /**
     * Each setup step has its own try block, so a failure in telephony, the receiver or UI flags
     * does not skip the others.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            phoneStateListener = new CallStateListener();
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ding_finish");
            filter.addAction("ACTION_FORCE_QUIT");
            // Both actions close this screen. The receiver is unregistered in onDestroy.
            DeviceUtils.registerPermissionReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decorView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "ding_finish" submits the finished session before closing. "ACTION_FORCE_QUIT" only
            // closes.
            if ("ding_finish".equals(action)) {
                try {
                    abortBroadcast();
                    WallpaperGuardController.recordFinishedDing();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("ACTION_FORCE_QUIT".equals(action)) {
                finish();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppContext.context.unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (phoneStateListener != null) {
                TelephonyManager telephonyManager = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, before the current session is read.
        QuitCountManager.getInstance().refreshQuitCount();

        final Ding dingInfo = DingSettings.getInstance().getCurrentDing();
        if (dingInfo == null) {
            return;
        }
        // While the offset is above zero, blocking is paused and the overlay is shown only if not
        // already up. At zero or below, the session is submitted and the screen closes unless
        // ignoreRecord is set.
        if (dingInfo.getDingOffsetOutTime() > 0) {
            if (!DingOverlay.isOverlayShown()) {
                DingOverlay.getInstance().showDing(dingInfo);
            }
        } else {
            boolean ignoreRecord = dingInfo.ignoreRecord;
            if (!ignoreRecord) {
                WallpaperGuardController.recordFinishedDing();
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only while the offset is positive and the accessibility service
        // runs. In that case blocking is paused and DingOverlay.handleDingTick runs instead.
        boolean cant = (DingSettings.getInstance().getCurrentDing() != null
                && DingSettings.getInstance().getCurrentDing().getDingOffsetOutTime() > 0
                && PermissionUtil.isAccessibilityEnabled());
        if (cant) {
            DingOverlay.handleDingTick();
        } else {
            backHandler.handle();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // A touch not consumed by a child closes the screen when the offset is not positive.
            // With a positive offset it acts like back, but only if the service runs. The event
            // still goes to super.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean cant = (DingSettings.getInstance().getCurrentDing() != null
                            && DingSettings.getInstance().getCurrentDing().getDingOffsetOutTime() > 0);
                    if (cant) {
                        if (PermissionUtil.isAccessibilityEnabled()) {
                            DingOverlay.handleDingTick();
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.onTouchEvent(event);
    }


}
