/*
 * Confirm handler for a wheel picker. It closes the dialog, finds the room whose name equals the
 * selected text, and submits that room's id as a string.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiListBi;
import com.galtedex.meditationmode.widget.WheelView;

/**
 * 滚轮选择后，按名称找到对应项并提交其 id
 */
public class WheelSelectListener implements DialogInterface.OnClickListener {

    private final GroupUiListBi groupUiList;
    private final WheelView wheelView;

    public WheelSelectListener(GroupUiListBi groupUiListBi, WheelView wheelView) {
        this.groupUiList = groupUiListBi;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        String seletedItem = this.wheelView.getSelectedItem();
        // Rooms are checked in list order and the loop stops at the first match, so with duplicate
        // names the earliest room wins; if no name matches, nothing is submitted.
        for (int index = 0; index < this.groupUiList.rooms.size(); index++) {
            if (seletedItem.equals(this.groupUiList.rooms.get(index).getName())) {
                this.groupUiList.submitWallpaper("" + this.groupUiList.rooms.get(index).getId());
                break;
            }
        }
    }
}
