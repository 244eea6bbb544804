/*
 * Resets the group UI editor to the default theme when confirmed: the config is replaced, custom
 * text and image views are taken off the canvas, and a layout pass is queued.
 */
package app.listener2;

import android.content.DialogInterface;

import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.GroupUiSetBi;

/**************************
 * @说明 恢复默认设置 - 确认对话框
 *************************/
public class GroupUiResetDialogListener implements DialogInterface.OnClickListener {

    public final GroupUiSetBi activity;

    public GroupUiResetDialogListener(GroupUiSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.config = ShareHelper.createDefaultThemeModel();
        // Default config gets fixed preview values for the timer and the system clock text.
        this.activity.config.time.content = "01:00";
        this.activity.config.systemTime.content = "下午 11:30";

        if (this.activity.customTextViews != null) {
            for (int i = 0; i < this.activity.customTextViews.size(); i++) {
                activity.canvasLayout.removeView(this.activity.customTextViews.get(i));
            }
            // Lists are set to null after their views are removed, so a second reset skips these
            // loops.
            this.activity.customTextViews = null;
        }
        if (this.activity.customImageViews != null) {
            for (int i = 0; i < this.activity.customImageViews.size(); i++) {
                activity.canvasLayout.removeView(this.activity.customImageViews.get(i));
            }
            this.activity.customImageViews = null;
        }

        if (this.activity.canvasLayout != null) {
            // Posting runs DingViewLayoutTask after the canvas finishes its pending work, so the
            // new layout is built from the replaced config; with no canvas, nothing is queued.
            this.activity.canvasLayout.post(new DingViewLayoutTask(activity));
        }
    }
}
