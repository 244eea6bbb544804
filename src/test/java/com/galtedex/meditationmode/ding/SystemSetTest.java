package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.SystemSetBi;
import com.galtedex.meditationmode.service.UsageService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.ding.alarm.DingSettings;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** B8: the ding settings, each row stored, shown again and acted on. */
public class SystemSetTest extends FocusHost {
    /** Rows that flip at once; the ones that ask first are tried below. */
    private static final int[] PLAIN_ROWS = {R.id.dingStartSound, R.id.dingFinishSound, R.id.dingSound, R.id.vibrator,
            R.id.alarmWarn, R.id.keepScreenOn, R.id.isHideDingByLock, R.id.iwch, R.id.iwchc, R.id.receiverMessage,
            R.id.statusBar, R.id.iafb, R.id.whiteStabilityMode, R.id.notifySafe, R.id.appShowRecent, R.id.darkTheme,
            R.id.clockHide, R.id.twHide, R.id.widgetNoBg};

    private static SystemSetBi open() {
        return start(SystemSetBi.class, new Intent(AppContext.context, SystemSetBi.class));
    }

    private static List<Boolean> states(SystemSetBi screen) {
        List<Boolean> states = new ArrayList<>();
        for (int id : PLAIN_ROWS) {
            states.add(screen.findViewById(id).isSelected());
        }
        return states;
    }

    @Test
    public void everyRowIsStoredAndShownAgain() {
        SystemSetBi screen = open();
        List<Boolean> before = states(screen);
        for (int id : PLAIN_ROWS) {
            screen.findViewById(id).performClick();
        }
        List<Boolean> after = states(screen);
        for (int i = 0; i < PLAIN_ROWS.length; i++) {
            assertNotEquals(before.get(i), after.get(i));
        }
        assertEquals(after, states(open()));
        DingSettings settings = DingSettings.getInstance();
        assertEquals(after.get(0), settings.isDingStartSound());
        assertEquals(after.get(1), settings.isDingFinishSound());
        assertEquals(after.get(3), settings.isDingVibrator());
        assertEquals(after.get(4), settings.isAlarmWarn());
        assertEquals(after.get(5), settings.isKeepScreenOn());
        assertEquals(after.get(6), settings.isHideDingByLock());
        assertEquals(after.get(11), settings.isIafbSet());
        assertEquals(after.get(14), settings.isAppShowRecent());
        assertEquals(after.get(18), settings.isWidgetNoBg());
        assertEquals(View.GONE, screen.findViewById(R.id.backgroundGuard).getVisibility());
    }

    @Test
    public void rowsThatWeakenTheLockAskFirstAndTheRowsAreActedOn() {
        SystemSetBi screen = open();
        click(screen.findViewById(R.id.wallpaperServer), "壁纸守护");
        click(dialogView(), "确认关闭");
        assertFalse(DingSettings.getInstance().isRequireWallpaperServer());
        assertFalse(screen.findViewById(R.id.wallpaperServer).isSelected());

        click(screen.findViewById(R.id.forceAccView), "严格模式");
        click(dialogView(), "坚决关闭");
        assertTrue(texts(dialogView()).contains("请先开启悬浮窗权限"));
        assertTrue(DingSettings.getInstance().isForceAcc());
        ShadowSettings.setCanDrawOverlays(true);
        click(screen.findViewById(R.id.forceAccView), "严格模式");
        click(dialogView(), "坚决关闭");
        assertFalse(DingSettings.getInstance().isForceAcc());

        click(screen.findViewById(R.id.currentAct), "应用使用监测");
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UsageService.class.getName(), service.getComponent().getClassName());
        click(screen.findViewById(R.id.discover), "隐藏发现模块");
        assertTrue(texts(dialogView()).contains("VIP特权"));
        assertTrue(DingSettings.getInstance().isOpenPlanet());

        // With the whitelist handle turned off, the next ding's overlay shows none.
        click(screen.findViewById(R.id.iwch), "显示白名单拉手");
        DingOverlay overlay = startDingFromHome();
        assertEquals(View.GONE, ((ViewGroup) overlay.getWhiteView()).findViewById(R.id.scroll_handler).getVisibility());
    }
}
