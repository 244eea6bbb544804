/*
 * Runnable that shakes the activity's week layout with the shake animation and shows a toast
 * asking the user to pick weekly repeat days.
 */
package app.listener2;

import com.galtedex.meditationmode.R;
import android.view.animation.AnimationUtils;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.AlarmDingSetBi;

public final class AlarmDingSetRunnable implements Runnable {
    public final AlarmDingSetBi activity;

    public AlarmDingSetRunnable(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The animation is loaded through the application context, not the activity.
        activity.weekLayout.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
        activity.showToast("请选择每周重复");
    }
}
