package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.galtedex.meditationmode.act.DingLiveBi;
import com.yl.model.Ding;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import app.ding.alarm.DingSettings;
import app.ding.ui.DingLiveFragment;
import app.guard.DingOverlay;
import app.prefs.AppContext;

/** B5: the live screen a running ding keeps in front, and a room's list of live dings. */
public class DingLiveTest extends FocusHost {
    private static DingLiveBi openLive() {
        return start(DingLiveBi.class, new Intent(AppContext.context, DingLiveBi.class));
    }

    private static void touch(DingLiveBi screen) {
        long now = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void theLiveScreenBringsTheOverlayBackAndKeepsTheTitledDingWhenItEnds() throws Exception {
        Ding ding = new Ding(600_000L);
        ding.title = "阅读";
        DingSettings.getInstance().saveCurrentDing(ding);
        DingLiveBi screen = openLive();
        assertNotNull(overlay(DingOverlay.class));
        touch(screen);
        assertFalse(screen.isFinishing());

        pass(601_000);
        assertNull(overlay(DingOverlay.class));
        assertTrue(screen.isFinishing());
        Map<String, ?> records = AppContext.context.getSharedPreferences("dingRecords", 0).getAll();
        JSONObject record = new JSONObject((String) records.values().iterator().next());
        assertEquals("阅读", record.getString("name"));
        assertEquals(600_000L, record.getLong("duration"));
        assertNull(nextStarted());

        screen = openLive();
        touch(screen);
        assertTrue(screen.isFinishing());

        DingOverlay.getInstance().startDing(new Ding(600_000L));
        screen = openLive();
        DingOverlay.getInstance().forceQuitDing();
        pass(10);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRoomsLiveListAsksTheServerAndStaysEmptyWithoutIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DingLiveFragment fragment = new DingLiveFragment();
        Bundle args = new Bundle();
        args.putString("roomId", "12");
        args.putString("createUserId", "7");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onBecomeVisible();
        pass(100);
        assertEquals("12", fragment.roomId);
        assertTrue(fragment.contents.isEmpty());
        Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
    }
}
