/*
 * Applies a ConfigDialog choice to the group's countdown text settings. Index -1 sets visibility
 * and redraws at once; any other index opens a second ConfigDialog for one text segment, whose
 * edits GroupCountConfigCallback writes back to the same model.
 */
package app.listener2;

import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.text.CalendarUtils;

public class DingCountConfigListener implements ConfigDialog.OnDateSelectedListener {
    public final GroupUiSetBi groupUiSetBi;
    public final DingCountConfigModel countConfigModel;

    public DingCountConfigListener(GroupUiSetBi groupUiSetBi, DingCountConfigModel countConfigModel) {
        this.groupUiSetBi = groupUiSetBi;
        this.countConfigModel = countConfigModel;
    }

    @Override
    public void onDateSelected(boolean visible, String date, int index) {
        // The date is saved for every index, so for index 2 the dialog below opens with this new
        // date.
        this.countConfigModel.date = date;

        if (index == -1) {
            this.countConfigModel.visible = visible;
            this.groupUiSetBi.refreshViews();
        } else {
            GroupUiSetBi activity = this.groupUiSetBi;
            String title;
            // Index 1 maps to the start text, 2 to the date and any other value to the end text;
            // the colour, size and text below follow the same mapping, e.g. index 2 gives
            // colorDate, fontSizeDate and the saved date.
            if (index == 1) title = "倒计时前段文字";
            else if (index == 2) title = "倒计时日期文字";
            else title = "倒计时后段文字";

            int currentColor;
            if (index == 1) currentColor = this.countConfigModel.colorStart;
            else if (index == 2) currentColor = this.countConfigModel.colorDate;
            else currentColor = this.countConfigModel.colorEnd;

            int currentSize;
            if (index == 1) currentSize = this.countConfigModel.fontSizeStart;
            else if (index == 2) currentSize = this.countConfigModel.fontSizeDate;
            else currentSize = this.countConfigModel.fontSizeEnd;

            String currentText;
            if (index == 1) currentText = this.countConfigModel.contentStart;
            else if (index == 2) currentText = this.countConfigModel.date;
            else currentText = this.countConfigModel.contentEnd;

            // The date segment hides the text input and shows the date type choice, preset from
            // showDateType.
            boolean showInput = index != 2;
            boolean showDateType = index == 2;

            ConfigDialog.ConfigBuilder builder = new ConfigDialog.ConfigBuilder(activity);
            builder.subtitle = CalendarUtils.concat(title, "修改");
            builder.color = currentColor;
            builder.showHeader = false;
            builder.showSize = false;
            builder.showAlpha = false;
            builder.orientation = this.countConfigModel.showDateType;
            builder.showOrientation = showDateType;
            builder.showExtra = true;
            // inputValue carries the font size of the chosen segment.
            builder.inputValue = currentSize;
            builder.inputText = currentText;
            builder.showInput = showInput;

            // The callback gets the index so its edits land on the same segment.
            GroupCountConfigCallback callback = new GroupCountConfigCallback(
                    this.groupUiSetBi, this.countConfigModel, index);
            builder.confirmText = "确定";
            builder.textListener = callback;
            builder.cancelText = "取消";
            builder.cancelListener = null;

            builder.create().show();
        }
    }
}
