package app.listener2;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

import app.ding.alarm.AlarmScheduler;
import app.meditation.prompt.MeditationNotifier;

public final class AlarmDingFinishTask implements Runnable {
    public final AlarmDingSetBi.Listener owner;

    public AlarmDingFinishTask(AlarmDingSetBi.Listener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The monitor update is announced and alarms are refreshed before the screen closes.
        AlarmDingSetBi.Listener listener = this.owner;
        MeditationNotifier.getInstance().notifyMonitorUpdated();
        AlarmScheduler.getInstance().refreshAlarms();
        listener.activity.finish();
    }
}
