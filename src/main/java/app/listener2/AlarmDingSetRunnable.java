package app.listener2;

import android.view.animation.AnimationUtils;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.AlarmDingSetBi;

public final class AlarmDingSetRunnable implements Runnable {
    public final AlarmDingSetBi.SaveTask owner;

    public AlarmDingSetRunnable(AlarmDingSetBi.SaveTask saveTask) {
        this.owner = saveTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AlarmDingSetBi.SaveTask saveTask = this.owner;
        // Plays the animation on weekLayout and asks the user to choose the weekly repeat days.
        saveTask.activity.weekLayout.startAnimation(AnimationUtils.loadAnimation(AppContext.context, 2130772007));
        saveTask.activity.showToast("请选择每周重复");
    }
}
