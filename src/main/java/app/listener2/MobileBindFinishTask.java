package app.listener2;

import com.galtedex.meditationmode.act.MobileBindBi;

public class MobileBindFinishTask implements Runnable {

    public final MobileBindBi.MobileBindFinisher finisher;

    public MobileBindFinishTask(MobileBindBi.MobileBindFinisher finisher) {
        this.finisher = finisher;
    }

    @Override
    public void run() {
        // Closes the activity held by the finisher, not one held by this task.
        finisher.activity.finish();
    }
}
