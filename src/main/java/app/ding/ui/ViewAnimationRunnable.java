/*
 * Holds one view so its show animation can be started from anything that accepts a Runnable. The
 * animation is loaded anew through the application context on each run.
 */
package app.ding.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.galtedex.meditationmode.R;

import app.prefs.AppContext;

// Starts the show animation on the given view.
public final class ViewAnimationRunnable
        implements Runnable {
    public final View view;

    @Override
    public final void run() {
        view.startAnimation(
                AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_show)
        );
    }

    public ViewAnimationRunnable(View view) {
        this.view = view;
    }
}
