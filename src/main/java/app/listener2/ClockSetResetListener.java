/*
 * Shared, stateless dialog button handler that calls showAlarm(0L) on the alarm controller,
 * whichever button it is bound to.
 */
package app.listener2;

import android.content.DialogInterface;

import alarm.AlarmController;

/** 闹钟设置页的对话框按钮监听器 */
public final class ClockSetResetListener implements DialogInterface.OnClickListener {

    public static final ClockSetResetListener INSTANCE = new ClockSetResetListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlarmController.getInstance().showAlarm(0L);
    }
}
