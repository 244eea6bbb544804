package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.service.AccSer;
import com.galtedex.meditationmode.service.UsageService;
import com.user.model.WechatModel;
import com.yl.model.AppMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.ding.alarm.MonitorManager;
import app.monitor.PageInspectorView;
import app.prefs.AppContext;
import app.session.UserSession;

/** F1: page supervision: UsageService shows the page in front, the page is added and then blocked. */
@RunWith(RobolectricTestRunner.class)
public class PageMonitorTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installApp(GAME, "游戏");
        grantUsageAccess();
        // page supervision is for VIP members: a paid member, set by the test
        WechatModel member = new WechatModel();
        member.isVip = 1;
        member.vipEndTime = "2999-01-01 00:00";
        UserSession.getInstance().user = member;
    }

    @Test
    public void aPageShownByTheInspectorIsAddedAndBlockedAfterItsSeconds() {
        MonitorBi monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        monitor.findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        Intent started = shadowOf(monitor).getNextStartedService();
        assertEquals(UsageService.class.getName(), started.getComponent().getClassName());
        UsageService service = Robolectric.buildService(UsageService.class, started).create().get();

        // the user opens the game's page; the service's poll names it in the inspector
        visit(GAME, GAME_PAGE, minutesAgo(0.05), 0);
        service.new UsageCheckTask().run();
        idle(10);
        PageInspectorView inspector = PageInspectorView.instance;
        assertEquals(GAME + "/" + GAME_PAGE, inspector.titleView.getText().toString());
        inspector.onTapped();
        inspector.keywordEditText.setText("排行榜");
        inspector.valueEditText.setText("3");
        inspector.findViewById(R.id.v_page_inspector).performClick();
        idle(300);
        AppMonitor page = MonitorManager.getInstance().classMonitors.get(GAME + "/" + GAME_PAGE);
        assertEquals("排行榜", page.name);
        assertEquals(View.VISIBLE, inspector.findViewById(R.id.open_group).getVisibility());
        inspector.findViewById(R.id.v_permission).performClick();
        assertNull(PageInspectorView.instance);

        AccSer acc = Robolectric.buildService(AccSer.class).create().get();
        acc.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(GAME);
        event.setClassName(GAME_PAGE);
        acc.onAccessibilityEvent(event);
        idle(2000);
        assertTrue(shadowOf(acc).getGlobalActionsPerformed().isEmpty());
        idle(1100);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(acc).getGlobalActionsPerformed());
    }
}
