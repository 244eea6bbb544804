package alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "ACTION_CLOCK" rings the clock whose id it carries and sets the next one. Screen on only sets
 * the next clock again, in case the system dropped the pending alarm.
 */
public class AlarmClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_CLOCK".equals(intent.getAction())) {
            AlarmController.getInstance().showAlarm(intent.getLongExtra("id", 0L));
        }
        AlarmController.getInstance().scheduleNext();
    }
}
