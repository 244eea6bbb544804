/*
 * Validates a theme name typed in an input dialog. An empty name or one longer than 7 characters
 * gets a toast and leaves the dialog open. Example: an 8-character name fails on both paths.
 */
package app.listener2;

import android.app.Dialog;
import android.text.TextUtils;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.ThemeSetBi;

public class ThemeNameInputListener implements InputDialog.OnConfirmListener {
    public final ThemeSetBi activity;
    public final boolean allowRename;

    public ThemeNameInputListener(ThemeSetBi themeSetBi, boolean allowRename) {
        this.activity = themeSetBi;
        this.allowRename = allowRename;
    }

    @Override // com.yl.ui.InputDialog.OnConfirmListener
    public void onConfirm(Dialog dialog, String name) {
        // With allowRename set, a valid name dismisses the dialog, then is stored and shown, and
        // model positions are synced.
        if (!TextUtils.isEmpty(name) && name.length() <= 7 && this.allowRename) {
            dialog.dismiss();
            this.activity.uiConfig.name = name;
            this.activity.nameTextView.setText(name);
            this.activity.syncModelPositions();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            this.activity.showToast("名字不能为空");
            return;
        }
        if (name.length() > 7) {
            this.activity.showToast("名字超过7个字");
            return;
        }
        // This is reached only for a valid name when allowRename is false: the name is stored and
        // shown without syncModelPositions.
        this.activity.uiConfig.name = name;
        this.activity.nameTextView.setText(name);
        dialog.dismiss();
    }
}
