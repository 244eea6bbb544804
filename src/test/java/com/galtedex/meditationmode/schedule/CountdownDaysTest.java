package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.CountDownDayBi;
import com.galtedex.meditationmode.act.CountDownDayWidgetDing;
import com.galtedex.meditationmode.widget.CountDownDayCompatibilityWw;
import com.galtedex.meditationmode.widget.CountDownDayWw;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.util.DeviceUtils;
import java.util.concurrent.TimeUnit;

/**
 * D5: a countdown-day widget, set up on CountDownDayBi, shows the title, the date and the days left
 * (drawn in the app's font, so graphics are Robolectric's native ones).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownDaysTest extends PhoneTimeTest {

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the title, picks the date days from today and saves, as the user does on the screen. */
    private static Intent configure(Class<? extends CountDownDayBi> screen, Intent open, String title, int days) {
        CountDownDayBi set = Robolectric.buildActivity(screen, open).setup().get();
        ((EditText) set.findViewById(R.id.title_edit)).setText(title);
        set.findViewById(R.id.date_text).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) set.getSupportFragmentManager().getFragments().get(0)).getDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        datePicker(dialog.getWindow().getDecorView()).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%02d", days - 1), text(set.previewView, R.id.days_view));
        set.titleBar.findViewById(R.id.title_right_button).performClick();
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        return shadowOf(set).getResultIntent();
    }

    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aWidgetSetUpFromItsPictureShowsTheDaysLeft() {
        PhoneTime.setLocalTime(12, 0);
        int id = widgets().createWidget(CountDownDayWw.class, R.layout.countday_widget_layout);
        int other = widgets().createWidget(CountDownDayWw.class, R.layout.countday_widget_layout);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("标题", text(widgets().getViewFor(id), R.id.tv_more_matter));

        // of two placed widgets, the first one's picture opens the first one's settings
        widgets().getViewFor(id).findViewById(R.id.iv_pic).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(id, configure(CountDownDayBi.class, open, "考试", 10).getIntExtra("appWidgetId", 0));
        assertEquals("标题", text(widgets().getViewFor(other), R.id.tv_more_matter));
        View widget = widgets().getViewFor(id);
        assertEquals("考试", text(widget, R.id.tv_more_matter));
        assertEquals("09", text(widget, R.id.tv_time));
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        assertEquals(String.format("%tY/%<tm/%<td", date), text(widget, R.id.tv_date));
    }

    @Test
    public void theOlderWidgetKeepsItsOwnSettingsRefreshesEveryTenMinutesAndForgetsThemWhenRemoved() {
        PhoneTime.setLocalTime(12, 0);
        int id = widgets().createWidget(CountDownDayCompatibilityWw.class, R.layout.countday_widget_layout);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("标题", text(widgets().getViewFor(id), R.id.tv_more_matter));

        widgets().getViewFor(id).findViewById(R.id.tv_time).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountDownDayWidgetDing.class.getName(), open.getComponent().getClassName());
        configure(CountDownDayWidgetDing.class, open, "春节", 3);
        assertEquals("标题", text(widgets().getViewFor(id), R.id.tv_more_matter));
        PhoneTime.advance(600000);
        assertEquals("春节", text(widgets().getViewFor(id), R.id.tv_more_matter));
        assertEquals("02", text(widgets().getViewFor(id), R.id.tv_time));

        widgets().getAppWidgetProviderFor(id).onDeleted(RuntimeEnvironment.getApplication(), new int[] {id});
        assertEquals("标题", DeviceUtils.getConfigStringWithDefault("cddLabel:11111", "标题"));
    }

    @Test
    public void theDatePickerLeftOpenWhileTheScreenTurnsStillCloses() {
        PhoneTime.setLocalTime(12, 0);
        int id = widgets().createWidget(CountDownDayWw.class, R.layout.countday_widget_layout);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        widgets().getViewFor(id).findViewById(R.id.iv_pic).performClick();
        ActivityController<CountDownDayBi> set = Robolectric.buildActivity(CountDownDayBi.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        set.get().findViewById(R.id.date_text).performClick();
        ShadowLooper.idleMainLooper();
        set.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) set.get().getSupportFragmentManager().getFragments().get(0)).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
