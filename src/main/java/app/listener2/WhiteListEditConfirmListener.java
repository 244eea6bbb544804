/*
 * Dialog button listener that applies a chosen white-list edit window. It copies the start and end
 * times onto the activity, saves them to config and relabels the title bar button with the window
 * text. It then refreshes the grid's time slot. The values are final copies taken at construction,
 * so later changes to the activity do not alter what a click applies.
 */
package app.listener2;

import android.content.DialogInterface;

import app.text.CalendarUtils;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.act.WhiteListBi;
import com.galtedex.meditationmode.R;

public final class WhiteListEditConfirmListener implements DialogInterface.OnClickListener {

    public final WhiteListBi whiteListBi;
    public final long startTime;
    public final long endTime;
    public final String startText;
    public final String endText;

    public WhiteListEditConfirmListener(WhiteListBi whiteListBi, long startTime, long endTime, String
            startText, String endText) {
        this.whiteListBi = whiteListBi;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startText = startText;
        this.endText = endText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
         whiteListBi.startTime = startTime;
         whiteListBi.endTime = endTime;
         DeviceUtils.putConfigLong("whiteEditStart", startTime);
         DeviceUtils.putConfigLong("whiteEditEnd", endTime);
         // Tapping the relabeled button runs WhiteListVipListener, which reopens the time range
         // dialog.
         whiteListBi.setTitleBarButtonBackground(CalendarUtils.concat(" 限制在", startText, "-", endText, "可改 "), 
         R.drawable.top_right_button_gray, new WhiteListVipListener(whiteListBi));
         whiteListBi.chooseGrid.setTimeSlot(whiteListBi.isEditable(), startTime, endTime);
    }

}
