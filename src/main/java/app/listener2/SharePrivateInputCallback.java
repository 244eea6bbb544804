/*
 * Adds a custom tag from an input dialog to the share screen's mode list, shows it as the current
 * mode and saves the list as JSON.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.SharePrivateBi;
import com.galtedex.meditationmode.model.ModeModel;

import app.util.DeviceUtils;

public class SharePrivateInputCallback implements InputDialog.OnConfirmListener {
    public final SharePrivateBi sharePrivate;

    public SharePrivateInputCallback(SharePrivateBi bi) {
        this.sharePrivate = bi;
    }

    @Override
    public void onConfirm(Dialog dialog, String input) {
        sharePrivate.clearSelection();
        sharePrivate.modeView.setText(input);
        // The tag is inserted just before the final entry, which keeps its place at the end. For
        // example, a list of size 3 gets the new tag at index 2.
        sharePrivate.modeList.add(sharePrivate.modeList.size() - 1, new ModeModel("thing", true, input));
        sharePrivate.refreshTags();
        DeviceUtils.putConfigString(sharePrivate.storageKey, sharePrivate.gson.toJson(sharePrivate.modeList));
    }
}
