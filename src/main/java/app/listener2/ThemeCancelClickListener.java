/*
 * Closes the theme settings screen when its dialog button is pressed, whichever button index is
 * passed in.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ThemeSetBi;

public final class ThemeCancelClickListener implements DialogInterface.OnClickListener {

    public final ThemeSetBi activity;

    public ThemeCancelClickListener(ThemeSetBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
