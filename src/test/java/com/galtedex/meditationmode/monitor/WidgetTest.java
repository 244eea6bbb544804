package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.service.GridWwSer;
import com.galtedex.meditationmode.widget.MonitorDarkWw;
import com.yl.model.GlobalMonitor;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import app.ding.alarm.MonitorManager;
import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;
import quick.actions.QuickActions;

/** F6: the home screen widgets, refreshed from today's usage and from the habits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetUpdates.class)
public class WidgetTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installGameAndVideo();
        grantUsageAccess();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void theMonitorWidgetShowsTodaysUseAndTheTopAppsAndFollowsNewUse() {
        Assume.assumeTrue("needs half an hour of today", sinceMidnight() > 1800000);
        GlobalMonitor global = new GlobalMonitor();
        global.isOpen = true;
        global.limitTime = 9000000;
        MonitorManager.getInstance().saveGlobalMonitor(global);
        visit(GAME, GAME_PAGE, minutesAgo(25), minutesAgo(15));
        visit(VIDEO, VIDEO + ".Play", minutesAgo(14), minutesAgo(8));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppContext.context));
        int id = widgets.createWidget(MonitorDarkWw.class, R.layout.v1_dark_ww);
        idle(600);
        View widget = widgets.getViewFor(id);
        assertEquals("16分钟", text(widget, R.id.text_title));
        assertEquals("全局监督", text(widget, R.id.text_app_1));
        assertEquals(10, ((ProgressBar) widget.findViewById(R.id.line_use_1)).getProgress());
        assertEquals("游戏", text(widget, R.id.text_app_2));
        assertEquals("10分钟", text(widget, R.id.time_use_2));
        assertEquals("视频", text(widget, R.id.text_app_3));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.app_row_3).getVisibility());

        // more use; a change of the supervision tells the widget to refresh
        visit(VIDEO, VIDEO + ".Play", minutesAgo(7), minutesAgo(1));
        AppContext.context.sendBroadcast(new Intent("com.galtedex.meditationmode.ACTION_UPDATE")
                .setClass(AppContext.context, MonitorDarkWw.class));
        idle(100);
        widget = widgets.getViewFor(id);
        assertEquals("22分钟", text(widget, R.id.text_title));
        assertEquals("视频", text(widget, R.id.text_app_2));
        assertEquals("12分钟", text(widget, R.id.time_use_2));
    }

    @Test
    public void theHabitListShowsEachHabitAndWhetherItIsDoneToday() {
        Habit read = new Habit();
        read.id = 7L;
        read.title = "阅读";
        read.duration = 1800000;
        HabitManager.instance = null;
        HabitManager habits = HabitManager.getInstance();
        habits.habits = new ArrayList<>();
        habits.habits.add(read);
        // a short id that today's date holds as a digit
        Habit run = new Habit();
        run.id = 2L;
        run.title = "跑步";
        habits.habits.add(run);
        habits.recordSuccess(7L);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(GridWwSer.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onCreate();
        assertEquals(2, rows.getCount());
        View row = rows.getViewAt(0).apply(AppContext.context, null);
        assertEquals("阅读", text(row, R.id.title));
        assertEquals(QuickActions.formatDurationText(1800000), text(row, R.id.duration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.isSuccess).getVisibility());
        assertEquals(View.GONE, rows.getViewAt(1).apply(AppContext.context, null).findViewById(R.id.isSuccess).getVisibility());
        // the list reloaded from storage, as after a login sync, is the one the rows show
        habits.saveHabits();
        habits.loadHabits();
        habits.habits.remove(1);
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
    }
}
