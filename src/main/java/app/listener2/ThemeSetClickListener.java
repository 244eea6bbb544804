/*
 * Click handler for the theme settings screen; each click calls previewTheme once more.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.ThemeSetBi;

public final class ThemeSetClickListener implements View.OnClickListener {
    public final ThemeSetBi themeSetBi;

    public ThemeSetClickListener(ThemeSetBi themeSetBi) {
        this.themeSetBi = themeSetBi;
    }

    @Override
    public final void onClick(View v) {
        themeSetBi.previewTheme();
    }
}
