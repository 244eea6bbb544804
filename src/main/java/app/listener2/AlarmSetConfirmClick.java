/*
 * Dialog button listener that tells the alarm-setting activity to save its alarm, whichever button
 * index is passed in.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

/**
 * 闹钟设置页点击确认
 */
public final class AlarmSetConfirmClick implements DialogInterface.OnClickListener {

    public final AlarmDingSetBi activity;

    public AlarmSetConfirmClick(AlarmDingSetBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlarmDingSetBi act = activity;
        act.saveAlarm();
    }
}
