package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.view.accessibility.AccessibilityEvent;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AppChooseBi;
import com.galtedex.meditationmode.act.AppMonitorSetBi;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.service.AccSer;
import com.galtedex.meditationmode.widget.WheelView;
import com.yl.model.AppMonitor;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ding.alarm.MonitorManager;
import app.prefs.ComponentRegistry;

/** F1: a per-app limit set from the supervision screen, and the accessibility service enforcing it. */
@RunWith(RobolectricTestRunner.class)
public class AppLimitTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installApp(GAME, "游戏");
        grantUsageAccess();
    }

    @Test
    public void aLimitChosenOnTheScreensSendsTheAppHomeOnceUsedUp() {
        Assume.assumeTrue("needs ten minutes of today", sinceMidnight() > 600000);
        MonitorBi monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        idle(200);
        // the "+" footer of the grid opens the app chooser
        monitor.monitorChooseGrid.adapter.o.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(monitor);
        Intent chooseIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AppChooseBi.class.getName(), chooseIntent.getComponent().getClassName());
        AppChooseBi chooser = Robolectric.buildActivity(AppChooseBi.class, chooseIntent).setup().get();
        idle(200);
        row(chooser.recyclerView, 0).performClick();
        assertTrue(chooser.isFinishing());
        shadow.receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent setIntent = shadow.getNextStartedActivityForResult().intent;
        AppMonitorSetBi set = Robolectric.buildActivity(AppMonitorSetBi.class, setIntent).setup().get();
        assertEquals("游戏监督", set.titleBar.titleView.getText().toString());
        set.findViewById(R.id.dayMonitorTime).performClick();
        // the wheel opens on the current limit (60 minutes); the user turns it to the top, 5
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_view_wv)).setSelection(0);
        picker.findViewById(R.id.text_btn).performClick();
        assertEquals("05分钟", ((TextView) set.findViewById(R.id.monitor_time)).getText().toString());
        set.titleBar.rightText.performClick();
        idle(1500);
        assertTrue(set.isFinishing());
        shadow.receiveResult(setIntent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        List<AppMonitor> saved = MonitorManager.getInstance().getMonitorList();
        assertEquals(1, saved.size());
        assertEquals(GAME, saved.get(0).packageName);
        assertEquals(300000L, saved.get(0).dayMonitorTime);

        // six minutes of the game today, then the game comes to the front again
        visit(GAME, GAME_PAGE, minutesAgo(7), minutesAgo(1));
        visit(GAME, GAME_PAGE, minutesAgo(0.1), 0);
        AccSer service = Robolectric.buildService(AccSer.class).create().get();
        service.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(GAME);
        event.setClassName(GAME_PAGE);
        service.onAccessibilityEvent(event);
        idle(100);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_HOME));
        // and a tip tells why
        View tip = ComponentRegistry.getInstance().views.get("EventLogger");
        assertEquals("游戏·应用监督", ((TextView) tip.findViewById(R.id.title_view)).getText().toString());
    }
}
