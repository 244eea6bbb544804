/*
 * Receives text settings confirmed in a ConfigDialog and writes them into one part of a
 * DingCountConfigModel, chosen by the mode fixed at construction, then asks GroupUiSetBi to
 * redraw. The model object is changed in place, so whoever holds it sees the new values.
 */
package app.listener2;

import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

public class GroupCountConfigCallback implements ConfigDialog.OnTextConfirmedListener {

    public final DingCountConfigModel model;
    public final int mode;
    public final GroupUiSetBi activity;

    public GroupCountConfigCallback(GroupUiSetBi activity,DingCountConfigModel model, int mode) {
        this.model = model;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onTextConfirmed(boolean visible, int fontSizeFinish, int color, String content, int orientation) {
        DingCountConfigModel config = this.model;
        // The date display type is stored for every mode, not just for the date part.
        config.showDateType = orientation;

        int mode = this.mode;
        // 1: start text, 2: date text, otherwise: end text
        if (mode == 1) {
            config.fontSizeStart = fontSizeFinish;
            config.colorStart = color;
            config.contentStart = content;
        } else if (mode == 2) {
            config.fontSizeDate = fontSizeFinish;
            config.colorDate = color;
        } else {
            config.fontSizeEnd = fontSizeFinish;
            config.colorEnd = color;
            config.contentEnd = content;
        }
        // Redraw runs only after every field for the chosen part has been written.
        this.activity.refreshViews();
    }

}
