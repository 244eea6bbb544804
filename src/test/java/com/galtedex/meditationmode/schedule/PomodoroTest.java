package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TomatoListBi;
import com.galtedex.meditationmode.act.TomatoSetAct;
import com.google.gson.Gson;
import com.user.model.WechatModel;
import com.yl.model.AlarmDing;
import com.yl.model.Ding;
import com.yl.model.Tomato;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.TomatoStore;
import app.session.UserSession;
import app.util.DeviceUtils;

/** D4: a pomodoro made on its screens is kept in the list and starts its first focus round. */
public class PomodoroTest extends PhoneTimeTest {

    @Test
    public void aNewPomodoroIsListedAndStartsItsFirstRound() {
        DeviceUtils.putConfigBoolean("forceAcc", false);
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        TomatoListBi list = Robolectric.buildActivity(TomatoListBi.class).setup().get();
        ShadowLooper.idleMainLooper();
        list.recyclerView.findViewById(R.id.addLayout).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        TomatoSetAct set = Robolectric.buildActivity(TomatoSetAct.class, add.intent).setup().get();
        ((SeekBar) set.findViewById(R.id.seek_ding)).setProgress(29);
        assertEquals("30分钟", ((TextView) set.findViewById(R.id.info_ding)).getText().toString());
        set.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper(1400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());

        Tomato kept = TomatoStore.getInstance().getTomatoList().get(0);
        assertEquals("番茄工作法", kept.name);
        assertEquals(1800000, kept.dingDuration);
        ShadowLooper.idleMainLooper();
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("30分钟", ((TextView) row.findViewById(R.id.tv_tomato_2)).getText().toString());
        assertEquals("2个", ((TextView) row.findViewById(R.id.tv_tomato)).getText().toString());

        row.findViewById(R.id.btn_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertEquals(7, ding.dingType);
        assertEquals("番茄工作法", ding.title);
        assertEquals(1800000, ding.duration);
        assertEquals(1, new Gson().fromJson(ding.extra, Tomato.class).index);
    }

    @Test
    public void aTimedPomodoroIsForMembersNeedsADayAndStartsAtItsTime() {
        int today = PhoneTime.setLocalTime(7, 49).get(Calendar.DAY_OF_WEEK);
        TomatoListBi list = Robolectric.buildActivity(TomatoListBi.class).setup().get();
        ShadowLooper.idleMainLooper();
        list.recyclerView.findViewById(R.id.addLayout).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        TomatoSetAct set = Robolectric.buildActivity(TomatoSetAct.class, add.intent).setup().get();
        set.timerSwitch.performClick();
        assertFalse(set.timerSwitch.isSelected());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("自定义定时番茄为"));

        WechatModel member = new WechatModel();
        member.setIsVip(1);
        member.vipEndTime = "2999-01-01 00:00";
        UserSession.getInstance().user = member;
        set.timerSwitch.performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.container_tool).getVisibility());
        PhoneTime.turnWheels(set.timeWheel, 8, 0);
        assertEquals("10分钟后自动禅定", set.alarmLabel.getText().toString());
        set.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择每周重复", ShadowToast.getTextOfLatestToast());
        set.weekDayContainer.getChildAt(today - 1).performClick();
        set.findViewById(R.id.btn_save).performClick();
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        AlarmDing timed = AlarmScheduler.getInstance().getAlarmDings().get(0);
        assertEquals(TomatoStore.getInstance().getTomatoList().get(0).id, timed.id);
        assertEquals(7, timed.type);

        PhoneTime.advance(660000);
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertEquals(7, ding.dingType);
        assertEquals(timed.id, ding.alarmId);
        assertEquals(1, new Gson().fromJson(ding.extra, Tomato.class).index);
    }

    private static String texts(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString();
    }
}
