/*
 * Dialog button listener that tells the theme settings activity to save its choices and finish.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ThemeSetBi;

public final class ThemeSetDialogListener implements DialogInterface.OnClickListener {

    public final ThemeSetBi themeSet;

    public ThemeSetDialogListener(ThemeSetBi themeSet) {
        this.themeSet = themeSet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        themeSet.saveAndFinish();
    }
}
