package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.guard.DingOverlay;
import app.meditation.prompt.HabitManager;
import app.session.UserSession;

/**
 * Test host for habits, check-ins and study rooms: the backend stand-in, and the app's singletons
 * these screens meet dropped before and after each test, as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HabitHost {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Before
    public void forgetSingletons() {
        HabitManager.instance = null;
        DingSettings.instance = null;
        DingOverlay.instance = null;
        UserSession.instance = null;
    }

    /** A lock a test started is taken down with its timer. */
    @After
    public void leaveNoSingletons() {
        if (DingOverlay.instance != null) {
            DingOverlay.dismissOverlay();
        }
        MonitorManager.instance = null;
        forgetSingletons();
    }

    /** Starts the screen the last Intent from the given one names, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle();
        return screen;
    }

    /** The row at position, once the list is laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
