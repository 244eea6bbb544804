/*
 * Dialog button listener that asks the theme settings activity to preview the theme; it holds no
 * state beyond that activity reference.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ThemeSetBi;

public final class ThemeSetPreviewListener implements DialogInterface.OnClickListener {

    public final ThemeSetBi themeSet;

    public ThemeSetPreviewListener(ThemeSetBi themeSet) {
        this.themeSet = themeSet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        themeSet.previewTheme();
    }
}
