/*
 * Dialog button handler for the app chooser screen that finishes that screen whichever button it
 * is bound to, ignoring both arguments.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AppChooseBi;

/** 应用选择页取消的对话框监听器 */
public final class AppChooseCancelListener implements DialogInterface.OnClickListener {

    public final AppChooseBi activity;

    public AppChooseCancelListener(AppChooseBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
