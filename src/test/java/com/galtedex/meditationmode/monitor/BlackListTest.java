package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AppChooseBi;
import com.galtedex.meditationmode.act.BlackAppAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;

/** F1: the blacklist and the window in which it may be changed. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installApp(GAME, "游戏");
    }

    private static void pickWindow(BlackAppAct act, long startShift, long endShift) {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        pickWindow(act, hm.format(timeOfDay(startShift)), hm.format(timeOfDay(endShift)));
    }

    private static void pickWindow(BlackAppAct act, String start, String end) {
        act.findViewById(R.id.dataItemView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the time picker writes the chosen times into the dialog
        ((TextView) dialog.findViewById(R.id.start_time)).setText(start);
        ((TextView) dialog.findViewById(R.id.end_time)).setText(end);
        dialog.findViewById(R.id.text_btn).performClick();
    }

    @Test
    public void anAppAddedToTheBlacklistLeavesTheWhitelistAndEditsKeepToTheWindow() {
        DingSettings.getInstance().saveGlobalWhiteList(new HashSet<>(Collections.singleton(GAME)));
        BlackAppAct act = Robolectric.buildActivity(BlackAppAct.class).setup().get();
        assertEquals("未设置", act.startTimeView.getText().toString());
        pickWindow(act, -3600000, 3600000);
        assertTrue(act.isWithinEditWindow());

        act.titleBar.leftIcon.performClick();
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(AppChooseBi.class.getName(), intent.getComponent().getClassName());
        AppChooseBi chooser = Robolectric.buildActivity(AppChooseBi.class, intent).setup().get();
        idle(200);
        row(chooser.recyclerView, 0).performClick();
        chooser.titleBar.rightText.performClick();
        idle(1500);
        assertTrue(chooser.isFinishing());
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(Collections.singleton(GAME), AppContext.getPreferences().getStringSet("blackApp", null));
        assertTrue(DingSettings.getInstance().getGlobalWhiteList().isEmpty());
        assertEquals(1, act.appAdapter.getItemCount());

        // once the window has passed, a long press no longer removes the app
        pickWindow(act, -7200000, -3600000);
        row(act.recyclerView, 0).performLongClick();
        assertEquals(1, act.appAdapter.u.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("只能在"));

        // an end at the clock time of 0 ms is stored as 0; the screen opened again still shows the start
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        pickWindow(act, hm.format(new Date(-7200000L)), hm.format(new Date(0)));
        BlackAppAct again = Robolectric.buildActivity(BlackAppAct.class).setup().get();
        assertEquals(hm.format(new Date(-7200000L)), again.startTimeView.getText().toString());
    }
}
