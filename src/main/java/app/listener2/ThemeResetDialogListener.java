/*
 * Resets the theme editor to the default theme when confirmed: the config is replaced, custom text
 * and image views are taken off the content layout, and a layout pass is queued.
 */
package app.listener2;

import android.content.DialogInterface;

import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.ThemeSetBi;

/**************************
 * @说明 恢复默认设置 - 确认对话框
 *************************/
public class ThemeResetDialogListener implements DialogInterface.OnClickListener {

    public final ThemeSetBi activity;

    public ThemeResetDialogListener(ThemeSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.uiConfig = ShareHelper.createDefaultThemeModel();
        // Default config gets fixed preview values for the timer and the system clock text.
        this.activity.uiConfig.time.content = "01:00";
        this.activity.uiConfig.systemTime.content = "下午 11:30";

        if (this.activity.customTextViews != null) {
            for (int i = 0; i < this.activity.customTextViews.size(); i++) {
                activity.contentLayout.removeView(this.activity.customTextViews.get(i));
            }
            // Lists are set to null after their views are removed, so a second reset skips these
            // loops.
            this.activity.customTextViews = null;
        }
        if (this.activity.customImageViews != null) {
            for (int i = 0; i < this.activity.customImageViews.size(); i++) {
                activity.contentLayout.removeView(this.activity.customImageViews.get(i));
            }
            this.activity.customImageViews = null;
        }

        if (this.activity.contentLayout != null) {
            // Posting runs LayoutThemeRunnable after the layout finishes its pending work, so the
            // new views are built from the replaced config; with no layout, nothing is queued.
            this.activity.contentLayout.post(new LayoutThemeRunnable(activity));
        }
    }
}
