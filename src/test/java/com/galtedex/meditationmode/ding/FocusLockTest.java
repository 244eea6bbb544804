package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.DingLiveBi;
import com.galtedex.meditationmode.act.ShareBi;
import com.yl.model.Ding;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;

import com.galtedex.meditationmode.model.DingCollectModel;
import com.galtedex.meditationmode.server.Backend;
import server.BackendServer;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.ding.DingTimeView;
import app.ding.DingView;
import app.ding.alarm.DingSettings;
import app.ding.ui.IndexFragment;
import app.guard.AppBlockMonitor;
import app.guard.DingOverlay;
import app.overlay.WhiteListPanel;
import app.privacy.ShareHelper;
import quick.actions.ClockSettingView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** B1: a ding from the home tab, its overlay, ticks, its end, the record and the result screen. */
public class FocusLockTest extends FocusHost {
    private static int records() {
        return AppContext.context.getSharedPreferences("dings", 0).getAll().size();
    }

    @Test
    public void dingFromHomeLocksCountsDownFinishesAndShowsTheResult() throws Exception {
        connectAccessibility();
        IndexFragment index = (IndexFragment) openHome().currentFragment;
        click(index.getView(), "05分钟");
        assertTrue(texts(dialogView()).contains("设置禅定时长"));
        click(dialogView(), "确定");
        assertEquals(300000L, DingSettings.getInstance().getDefaultDuration());

        click(index.getView(), "开始禅定");
        click(dialogView(), "不再提示壁纸守护，放弃稳定性");
        assertTrue(texts(dialogView()).contains("让下个5分钟意义非凡。在此期间无法使用手机。您做好准备了吗？"));
        click(dialogView(), "确定");

        DingOverlay overlay = overlay(DingOverlay.class);
        DingView dingView = (DingView) overlay.auxView;
        assertTrue(dingView.timeView.getText().toString(), dingView.timeView.getText().toString().matches("04:5\\d"));
        assertEquals("暂别手机   享受生活", dingView.declareView.getText().toString());
        assertTrue(overlay.getWhiteView() instanceof WhiteListPanel);
        Intent live = nextStarted();
        assertEquals(DingLiveBi.class.getName(), live.getComponent().getClassName());
        DingLiveBi liveScreen = start(DingLiveBi.class, live);

        pass(120_000);
        assertTrue(dingView.timeView.getText().toString().matches("02:5\\d"));
        liveScreen.onBackPressed();
        assertFalse(liveScreen.isFinishing());
        assertEquals(0, records());

        pass(181_000);
        assertNull(overlay(DingOverlay.class));
        assertTrue(liveScreen.isFinishing());
        assertEquals(1, DingSettings.getInstance().getDingCount());
        assertEquals(1, records());
        Intent result = nextStarted();
        assertEquals(ShareBi.class.getName(), result.getComponent().getClassName());

        ShareBi share = start(ShareBi.class, result);
        assertEquals("在暂别手机5分钟里，我在 ", ((TextView) share.findViewById(R.id.time_text)).getText().toString());
        assertEquals("5分钟|1次|0条", share.minutesText.getText() + "|" + share.countText.getText() + "|" + share.notifyText.getText());
        assertEquals("休息", share.modeNameText.getText().toString());
        System.setProperty("meditation.server", "http://127.0.0.1:" + BackendServer.start(0));
        try {
            Backend.signIn("wx-focus");
            DeviceUtils.putConfigBoolean("neverShare", true);
            click(share.findViewById(android.R.id.content), "记录");
            ShadowLooper.idleMainLooper();
            assertTrue(share.isFinishing());
            DingCollectModel kept = Backend.ok("/getMyDingCollect", DingCollectModel.class);
            assertEquals(1, kept.getDingCount());
            assertEquals(300_000L, kept.dingDuration);
        } finally {
            BackendServer.current.stop();
            System.clearProperty("meditation.server");
        }
    }

    @Test
    public void touchAndBackOnTheLockedHomeBringTheOverlayBack() {
        DeviceUtils.putConfigBoolean("forceAcc", false);
        ShadowSettings.setCanDrawOverlays(true);
        DingOverlay.getInstance().startDing(new Ding(600_000L));
        APPMainBi home = openHome();
        nextStarted();
        WindowManager wm = DingOverlay.instance.windowManager;

        wm.removeView(DingOverlay.instance);
        assertNull(overlay(DingOverlay.class));
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(overlay(DingOverlay.class));
        assertEquals(DingLiveBi.class.getName(), nextStarted().getComponent().getClassName());

        wm.removeView(DingOverlay.instance);
        assertNull(overlay(DingOverlay.class));
        home.onBackPressed();
        // Back is a tick too; the home screen then closes the app, the lock stays.
        assertNotNull(overlay(DingOverlay.class));
    }

    @Test
    public void anUnlistedAppOpenedDuringADingBringsTheOverlayBack() {
        DeviceUtils.putConfigBoolean("forceAcc", false);
        ShadowSettings.setCanDrawOverlays(true);
        // the phone's launcher, and an app the user has installed
        Shadows.shadowOf(AppContext.context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME), ShadowResolveInfo.newResolveInfo("桌面", "com.example.launcher", "com.example.launcher.Home"));
        Shadows.shadowOf(AppContext.context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.reader", "com.example.reader.MainActivity"));
        DingOverlay.getInstance().startDing(new Ding(600_000L));
        pass(2000);
        DingOverlay.instance.windowManager.removeView(DingOverlay.instance);
        AppBlockMonitor.getInstance().onActivityChanged("com.example.reader/com.example.reader.MainActivity");
        assertNotNull(overlay(DingOverlay.class));
    }

    @Test
    public void theEndIsKeptOnceAndNeverForShortOrForcedDings() {
        Ding ding = new Ding(600_000L);
        DingSettings.getInstance().saveCurrentDing(ding);
        pass(600_001);
        assertTrue(DingOverlay.handleDingTick() == false && DingOverlay.handleDingTick() == false);
        assertEquals(1, records());
        assertEquals(1, DingSettings.getInstance().getDingCount());
        assertEquals(600_000L, DeviceUtils.getConfigLong("ding_duration_time", 0L));

        DingSettings.getInstance().saveCurrentDing(new Ding(40_000L));
        pass(40_001);
        DingOverlay.handleDingTick();
        DingOverlay.getInstance().startDing(new Ding(600_000L));
        DingOverlay.getInstance().forceQuitDing();
        assertNull(overlay(DingOverlay.class));
        assertEquals(1, records());
        assertEquals(1, DingSettings.getInstance().getDingCount());
    }

    @Test
    public void aThemedDingShowsItsPartsAndTheClockThemeReplacesThem() {
        DingUiConfigModel theme = ShareHelper.createCircleProgressThemeModel();
        theme.customTextList = Collections.singletonList(new DingTextConfigModel("文字", 14, Color.WHITE, true, "考研加油", true));
        theme.customImageList = Collections.singletonList(new DingImageConfigModel("图片", 80, 80, true, ""));
        DingCountConfigModel days = new DingCountConfigModel("倒数日", true);
        days.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 10 * 86_400_000L));
        days.contentStart = "距离考试还有";
        days.contentEnd = "";
        theme.customCountList = Collections.singletonList(days);
        Ding ding = new Ding(600_000L);
        ding.theme = theme;
        ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
        DingOverlay.getInstance().startDing(ding);
        pass(2000);

        DingView view = (DingView) overlay(DingOverlay.class).auxView;
        String shown = texts(view);
        assertTrue(shown, shown.contains("考研加油|") && shown.contains("距离考试还有|9天|"));
        assertEquals(View.GONE, view.animationView.getVisibility());
        assertEquals(600_000L, view.progressView.totalTime);
        assertTrue(view.progressView.remainingTime < 600_000L && view.progressView.remainingTime > 590_000L);

        // The clock's digits flip with animators; Robolectric runs their frames only with the clock.
        ShadowChoreographer.setPaused(true);
        WhiteListPanel panel = (WhiteListPanel) overlay(DingOverlay.class).getWhiteView();
        panel.findViewById(R.id.scroll_handler).performClick();
        pass(1000);
        panel.adapter.f.f(panel.adapter, null, panel.adapter.u.indexOf("theme_mode"));
        ClockSettingView clock = overlay(ClockSettingView.class);
        // a rotation lays the panel and the digits out again, in place of the old views
        clock.onConfigurationChanged(new Configuration());
        assertEquals(1, clock.getChildCount());
        clock.findViewById(R.id.vertical).performClick();
        clock.findViewById(R.id.confirm).performClick();
        pass(1000);
        assertEquals(1, DingSettings.getInstance().getThemeMode());
        DingTimeView digits = (DingTimeView) overlay(DingOverlay.class).auxView;
        assertEquals("timeDown", digits.digits.type);
        assertEquals(9, digits.lastMinute);
        digits.digits.onConfigurationChanged(new Configuration());
        assertEquals(1, digits.digits.getChildCount());
    }
}
