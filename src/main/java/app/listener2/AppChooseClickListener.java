/*
 * Click handler for the app chooser screen that forwards any click to the activity's
 * saveSelection, whichever view was clicked.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AppChooseBi;

/** 应用选择页的保存点击监听器 */
public final class AppChooseClickListener implements View.OnClickListener {

    public final AppChooseBi activity;

    public AppChooseClickListener(AppChooseBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.saveSelection();
    }
}
