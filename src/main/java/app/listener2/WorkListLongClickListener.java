/*
 * Long-press handler on the system settings screen that opens WorkListBi. Returning true consumes
 * the press, so no ordinary click follows it.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.SystemSetBi;
import com.galtedex.meditationmode.act.WorkListBi;
import app.prefs.AppContext;

/**
 * 长按打开 WorkListBi
 */
public final class WorkListLongClickListener implements View.OnLongClickListener {

    private final SystemSetBi systemSet;

    public WorkListLongClickListener(SystemSetBi systemSetBi) {
        this.systemSet = systemSetBi;
    }

    @Override
    public final boolean onLongClick(View view) {
        Activity activity = this.systemSet;
        // The intent uses the application context but is started from the activity, so no new-task
        // flag is needed.
        activity.startActivity(new Intent(AppContext.context, WorkListBi.class));
        return true;
    }
}
