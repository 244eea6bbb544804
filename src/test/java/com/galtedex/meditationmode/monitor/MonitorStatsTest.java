package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.widget.ProgressBar;
import com.google.gson.Gson;
import com.yl.model.AppMonitor;
import com.yl.model.GlobalMonitor;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ding.alarm.MonitorManager;
import app.prefs.AppContext;

/** F2: today's use on the supervision screen, in total against the global limit and per app. */
@RunWith(RobolectricTestRunner.class)
public class MonitorStatsTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installGameAndVideo();
    }

    static AppMonitor monitor(long id, String pkg, long limitMinutes) {
        AppMonitor m = new AppMonitor();
        m.id = id;
        m.packageName = pkg;
        m.isOpen = true;
        m.dayMonitorTime = limitMinutes * 60000;
        return m;
    }

    @Test
    public void withoutUsageAccessTheScreensTipOpensItsSettings() {
        MonitorBi monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        shadowOf(AppContext.context).clearNextStartedActivities();
        monitor.findViewById(R.id.app_grid_empty).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(AppContext.context).getNextStartedActivity().getAction());
    }

    @Test
    public void todaysUseIsShownInTotalAndForEachSupervisedApp() {
        Assume.assumeTrue("needs half an hour of today", sinceMidnight() > 1800000);
        GlobalMonitor global = new GlobalMonitor();
        global.isOpen = true;
        global.limitTime = 9000000;
        MonitorManager.getInstance().saveGlobalMonitor(global);
        MonitorManager.getInstance().saveMonitorList(Arrays.asList(monitor(1, GAME, 60), monitor(2, VIDEO, 5)));
        visit(GAME, GAME_PAGE, minutesAgo(25), minutesAgo(15));
        visit(VIDEO, VIDEO + ".Play", minutesAgo(14), minutesAgo(8));

        // without usage access the screen asks for it
        MonitorBi monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        assertEquals("权限未开启", monitor.usageText.getText().toString());
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.app_grid_empty).getVisibility());

        grantUsageAccess();
        monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        idle(200);
        assertEquals("16分钟", monitor.usageText.getText().toString());
        assertEquals("限制2小时30分钟", monitor.limitText.getText().toString());
        assertEquals(960000, monitor.usageProgressBar.progress, 2000);
        assertEquals(9000000, monitor.usageProgressBar.max);
        ProgressBar game = row(monitor.monitorChooseGrid, 0).findViewById(R.id.alarm_progress);
        assertEquals("剩余50分钟", game.text.toString());
        View video = row(monitor.monitorChooseGrid, 1);
        assertEquals("已限制", ((ProgressBar) video.findViewById(R.id.alarm_progress)).text.toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_lock).getVisibility());
        assertEquals("5分钟", ((TextView) video.findViewById(R.id.txt_monitor)).getText().toString());
    }
}
