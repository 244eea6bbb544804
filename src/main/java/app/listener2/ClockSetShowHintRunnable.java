/*
 * Runnable that draws attention to the weekday picker of the clock-setting screen by playing a
 * shake animation on it and then showing a hint toast.
 */
package app.listener2;

import android.view.animation.AnimationUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ClockSetBi;

import app.prefs.AppContext;

public final class ClockSetShowHintRunnable implements Runnable {
    public final ClockSetBi clockSetBi;

    public ClockSetShowHintRunnable(ClockSetBi clockSetBi) {
        this.clockSetBi = clockSetBi;
    }

    @Override
    public final void run() {
        clockSetBi.weekdayLayout.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
        clockSetBi.showToast("请选择每周重复");
    }
}
