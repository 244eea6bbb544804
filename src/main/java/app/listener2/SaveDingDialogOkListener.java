/*
 * Save-dialog confirm handler for GroupUiSetBi. When the theme has a name, it shows a saving
 * dialog, saves view positions and submits the wallpaper. With an empty or null name it opens the
 * name dialog instead.
 */
package app.listener2;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.galtedex.meditationmode.act.GroupUiSetBi;

public class SaveDingDialogOkListener implements DialogInterface.OnClickListener {
    public final GroupUiSetBi activity;

    public SaveDingDialogOkListener(GroupUiSetBi groupUiSetBi) {
        this.activity = groupUiSetBi;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        if (!TextUtils.isEmpty(this.activity.config.name)) {
            this.activity.showProgressDialog("保存中");
            this.activity.saveViewPositions();
            this.activity.submitWallpaper();
        } else {
            this.activity.showNameDialog(true);
        }
    }
}
