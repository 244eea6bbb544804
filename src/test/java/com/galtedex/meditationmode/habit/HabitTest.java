package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.HabitBi;
import com.galtedex.meditationmode.act.HabitEditBi;
import com.galtedex.meditationmode.act.HabitFitBi;
import com.galtedex.meditationmode.act.HabitLibBi;
import com.galtedex.meditationmode.act.HabitSetBi;
import com.galtedex.meditationmode.frag.HabitFragment;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.widget.HabitWw;
import com.yl.model.Ding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ding.DingView;
import app.ding.alarm.DingSettings;
import app.ding.ui.HabitListFragment;
import app.guard.DingOverlay;
import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** E1: habits: the list, the library, the editor, starting one, the widget and its settings. */
public class HabitTest extends HabitHost {
    @Test
    public void aHabitFromTheLibraryIsKeptListedAndStarted() throws Exception {
        HabitBi home = Robolectric.buildActivity(HabitBi.class).setup().get();
        Backend.settle();
        HabitFragment list = (HabitFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_habit);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        list.findViewById(R.id.add_habit).performClick();
        Intent toLibrary = shadowOf(home).peekNextStartedActivityForResult().intent;
        HabitLibBi library = next(home, HabitLibBi.class);
        HabitListFragment recommended = (HabitListFragment) library.getSupportFragmentManager().getFragments().get(0);
        View first = row(recommended.recyclerView, 0);
        assertEquals("早起禅定", text(first, R.id.title_text_2));
        assertEquals("15分钟", text(first, R.id.tv_habit_detail));
        first.performClick();

        HabitEditBi editor = next(library, HabitEditBi.class);
        assertEquals("早起禅定", editor.titleView.getText().toString());
        assertEquals(View.GONE, editor.deleteButton.getVisibility());
        editor.findViewById(R.id.title_action_text).performClick();
        Backend.settle();
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertTrue(editor.isFinishing());
        library.onBackPressed();
        shadowOf(home).receiveResult(toLibrary, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());

        row(list.recyclerView, 0).performClick();
        HabitFitBi start = next(home, HabitFitBi.class);
        assertEquals("早起禅定", text(start.getWindow().getDecorView(), R.id.titleText));
        DeviceUtils.putConfigBoolean("forceAcc", false);
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        SeekBar slider = start.findViewById(R.id.seekBar);
        slider.setProgress(100);
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
        DingView lock = (DingView) DingOverlay.instance.auxView;
        assertTrue(lock.isAttachedToWindow());
        assertTrue(lock.timeView.getText().toString(), lock.timeView.getText().toString().matches("14:5\\d"));
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertEquals("早起禅定|6", ding.title + "|" + ding.dingType);
        assertEquals(HabitManager.getInstance().habits.get(0).id.longValue(), ding.dingId);
    }

    /** The habit list with one stored habit, as a user who added it earlier finds it. */
    private HabitFragment listWith(String json) throws Exception {
        AppContext.getPreferences().edit().putString("habit", "[" + json + "]").apply();
        HabitBi home = Robolectric.buildActivity(HabitBi.class).setup().get();
        Backend.settle();
        return (HabitFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_habit);
    }

    private HabitEditBi edit(HabitFragment list) throws Exception {
        row(list.recyclerView, 0).performLongClick();
        HabitEditBi editor = next(list.getActivity(), HabitEditBi.class);
        assertEquals(View.VISIBLE, editor.deleteButton.getVisibility());
        return editor;
    }

    private void returnResult(HabitFragment list, HabitEditBi editor) {
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertTrue(editor.isFinishing());
        Intent request = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(list.getActivity()).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEditedHabitIsSavedInPlaceAndADeletedOneIsGone() throws Exception {
        HabitFragment list = listWith("{\"id\":11,\"title\":\"读书\",\"content\":\"每天读一点\",\"duration\":1800000}");
        HabitEditBi editor = edit(list);
        editor.findViewById(R.id.durationRow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        // the picker starts at the habit's own 30 minutes
        assertEquals(30 * 60000L, editor.habit.duration);
        editor.findViewById(R.id.titleRow).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText("读书一小时");
        input.findViewById(R.id.text_btn).performClick();
        editor.findViewById(R.id.title_action_text).performClick();
        returnResult(list, editor);
        assertEquals("读书一小时", text(row(list.recyclerView, 0), R.id.title_text_2));
        assertTrue(AppContext.getPreferences().getString("habit", "").contains("读书一小时"));

        editor = edit(list);
        editor.deleteButton.performClick();
        shadowOf(list.getActivity()).receiveResult(shadowOf(list.getActivity()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.adapter.getItemCount());
        assertEquals("[]", AppContext.getPreferences().getString("habit", ""));
    }

    @Test
    public void aHabitNeedsADurationAndLeavingUnsavedAsksFirst() throws Exception {
        HabitEditBi editor = Robolectric.buildActivity(HabitEditBi.class).setup().get();
        assertEquals("未填写", editor.durationView.getText().toString());
        editor.findViewById(R.id.title_action_text).performClick();
        assertEquals("请设置打卡时长", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.durationRow).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.text_btn).performClick();
        // the picker starts at the app's default, 5 minutes
        assertEquals(5 * 60000L, editor.habit.duration);
        editor.findViewById(R.id.contentRow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        editor.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你修改了配置信息，还未保存，是否进行保存再退出？", text(confirm.getWindow().getDecorView(), R.id.dialog_message_text));
        confirm.findViewById(R.id.text_btn).performClick();
        Backend.settle();
        assertEquals(1, HabitManager.getInstance().habits.size());
        assertEquals(5 * 60000L, HabitManager.getInstance().habits.get(0).duration);
    }

    @Test
    public void withoutVipAHabitKeepsThreeAppsAndNoOwnTheme() throws Exception {
        HabitEditBi editor = Robolectric.buildActivity(HabitEditBi.class).setup().get();
        assertEquals(3, editor.whiteAppGrid.maxCount);
        editor.findViewById(R.id.themeRow).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(offer.getWindow().getDecorView(), R.id.dialog_title_text));
        offer.findViewById(R.id.text_btn).performClick();
        assertEquals(GroupVipBi.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The widget as the home screen shows it. */
    private static View widget() {
        return HabitWw.buildViews().apply(AppContext.context, new FrameLayout(AppContext.context));
    }

    @Test
    public void theWidgetFollowsItsSettingsAndOpensTheHabits() throws Exception {
        TextView empty = widget().findViewById(R.id.no_data_tv);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(Color.BLACK, empty.getCurrentTextColor());
        empty.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HabitBi.class.getName(), open.getComponent().getClassName());
        HabitBi home = Robolectric.buildActivity(HabitBi.class, open).setup().get();
        home.findViewById(R.id.iv_right).performClick();
        HabitSetBi settings = next(home, HabitSetBi.class);
        assertEquals("30%", settings.percentText.getText().toString());
        assertEquals(0.3f, settings.previewView.getAlpha(), 0.001f);
        settings.alphaSeekBar.setProgress(45);
        settings.onStopTrackingTouch(settings.alphaSeekBar);
        assertEquals("45%", settings.percentText.getText().toString());
        assertEquals(0.45f, AppContext.getPreferences().getFloat("habit_widget_alpha", 0), 0.001f);
        settings.findViewById(R.id.darkRow).performClick();
        assertTrue(settings.darkCheckBox.isChecked());
        assertEquals(Color.WHITE, ((TextView) widget().findViewById(R.id.no_data_tv)).getCurrentTextColor());

        Habit habit = new Habit();
        habit.id = 3L;
        HabitManager.getInstance().habits.add(habit);
        assertEquals(View.GONE, widget().findViewById(R.id.no_data_tv).getVisibility());
    }
}
