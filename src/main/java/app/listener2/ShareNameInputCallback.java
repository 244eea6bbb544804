/*
 * Takes the name confirmed in an InputDialog, adds it as a new ModeModel to the share screen's
 * list, redraws, and then persists the whole list as JSON under the activity's storage key.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.ShareBi;
import com.galtedex.meditationmode.model.ModeModel;

import java.util.List;

import app.util.DeviceUtils;

/**
 * 分享名称回调。
 */
public class ShareNameInputCallback implements InputDialog.OnConfirmListener {
    public final ShareBi activity;

    public ShareNameInputCallback(ShareBi activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog, String value) {
        this.activity.clearModeSelection();
        this.activity.modeNameText.setText(value);

        // The list must hold at least one entry. With 3 entries the new mode goes to index 2 and
        // the former last entry moves to index 3.
        List<ModeModel> modes = this.activity.modes;
        // insert before the last entry
        modes.add(modes.size() - 1, new ModeModel("thing", true, value));
        this.activity.refreshModeViews();

        // Saving follows the refresh, so the stored JSON already includes the new entry.
        DeviceUtils.putConfigString(this.activity.storageKey, this.activity.gson.toJson(this.activity.modes));
    }
}
