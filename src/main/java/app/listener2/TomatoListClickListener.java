/*
 * Click handler on the tomato list screen that forwards every click to the activity's
 * checkAndAddTomato.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TomatoListBi;

public final class TomatoListClickListener implements View.OnClickListener {

    public final TomatoListBi activity;

    public TomatoListClickListener(TomatoListBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.checkAndAddTomato();
    }
}
