/*
 * Click handler that shows the share dialog of the star detail screen.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.StarDetailBi;

public final class StarDetailShareClickListener implements View.OnClickListener {

    public final StarDetailBi activity;

    public StarDetailShareClickListener(StarDetailBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showShareDialog();
    }
}
