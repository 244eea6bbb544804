/*
 * Handles the first step of editing a theme countdown. After logging the event and storing the
 * chosen date, mode -1 only updates visibility and redraws, while mode 1, 2 or any other value
 * builds a ConfigDialog prefilled from the matching part of the model. Confirming that dialog
 * hands the edits to a ThemeCountConfigCallback carrying the same model and mode, which writes
 * them back and redraws again.
 */
package app.listener2;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;

public class ThemeCountDialogCallback implements ConfigDialog.OnDateSelectedListener {
    public final DingCountConfigModel model;
    public final ThemeSetBi activity;

    public ThemeCountDialogCallback(ThemeSetBi activity, DingCountConfigModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onDateSelected(boolean visible, String value, int mode) {
        MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
        // The date is stored before the branch, so the visibility-only path updates it too.
        this.model.date = value;
        // -1 only toggles visibility; other modes open the text editor for that part
        if (mode == -1) {
            this.model.visible = visible;
            this.activity.refreshViews();
        } else {
            ThemeSetBi activity = this.activity;
            DingCountConfigModel model = this.model;

            String title;
            int color, fontSize, orientation;
            boolean showInput, showOrientation;
            String input;
            // Each branch picks the title, current color, font size and text for its part; only
            // the date part hides the text input and shows the orientation choice.
            if (mode == 1) {
                title = "倒计时前段文字";
                color = model.colorStart;
                fontSize = model.fontSizeStart;
                input = model.contentStart;
                showInput = true;
                showOrientation = false;
            } else if (mode == 2) {
                title = "倒计时日期文字";
                color = model.colorDate;
                fontSize = model.fontSizeDate;
                // The date part is prefilled with the date just stored above.
                input = model.date;
                showInput = false;
                showOrientation = true;
            } else {
                title = "倒计时后段文字";
                color = model.colorEnd;
                fontSize = model.fontSizeEnd;
                input = model.contentEnd;
                showInput = true;
                showOrientation = false;
            }

            ConfigDialog.ConfigBuilder builder = new ConfigDialog.ConfigBuilder(activity);
            builder.subtitle = title + "修改";

            builder.color = color;
            builder.showHeader = false;
            builder.showSize = false;
            builder.showAlpha = false;
            // Orientation always comes from the model's showDateType, though the selector is shown
            // only for the date part.
            orientation = model.showDateType;
            builder.showOrientation = showOrientation;
            builder.orientation = orientation;
            builder.showExtra = true;
            // The font size travels in the builder's inputValue and the text in inputText.
            builder.inputValue = fontSize;
            builder.inputText = input;
            builder.showInput = showInput;
            // The second callback receives this same model and mode, so the confirmed edits go
            // back into the part chosen here.
            ConfigDialog.OnTextConfirmedListener listener = new ThemeCountConfigCallback(activity, model, mode);
            builder.confirmText = "确定";
            builder.textListener = listener;
            builder.cancelText = "取消";
            // With no cancel listener, cancelling leaves the model as it was, apart from the date
            // already stored above.
            builder.cancelListener = null;
            builder.create().show();
        }
    }
}
