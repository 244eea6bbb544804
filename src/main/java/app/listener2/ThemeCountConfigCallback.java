/*
 * Theme-screen counterpart of the group count callback: it logs the confirm event, writes the
 * confirmed text settings into the part of a DingCountConfigModel chosen by mode, and redraws.
 */
package app.listener2;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;

public class ThemeCountConfigCallback implements ConfigDialog.OnTextConfirmedListener {

    public final ThemeSetBi activity;
    /**
     * Mode 1 is the start text, 2 the date text, and any other value the end text.
     */
    public final int mode;
    public final DingCountConfigModel model;

    public ThemeCountConfigCallback(ThemeSetBi activity, DingCountConfigModel model, int mode) {
        this.activity = activity;
        this.model = model;
        this.mode = mode;
    }

    @Override
    public void onTextConfirmed(boolean visible, int fontSize, int color, String content, int orientation) {
        MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
        // The date display type is saved for every mode.
        this.model.showDateType = orientation;
        int mode = this.mode;
        if (mode == 1) {
            this.model.fontSizeStart = fontSize;
            this.model.colorStart = color;
            this.model.contentStart = content;
        } else if (mode == 2) {
            // Mode 2 keeps only size and color; the date value itself is set by
            // ThemeCountDialogCallback.
            this.model.fontSizeDate = fontSize;
            this.model.colorDate = color;
        } else {
            this.model.fontSizeEnd = fontSize;
            this.model.colorEnd = color;
            this.model.contentEnd = content;
        }
        // Redraw runs after all fields for the part are written.
        this.activity.refreshViews();
    }
}
