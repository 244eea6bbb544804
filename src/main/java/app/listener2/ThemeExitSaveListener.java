/*
 * Dialog button handler that calls saveAndFinish on ThemeSetBi, whichever button was clicked.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ThemeSetBi;

public final class ThemeExitSaveListener implements DialogInterface.OnClickListener {
    public final ThemeSetBi activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.saveAndFinish();
    }

    public ThemeExitSaveListener(ThemeSetBi themeSetBi) {
        this.activity = themeSetBi;
    }
}
