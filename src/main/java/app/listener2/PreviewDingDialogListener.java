/*
 * Dialog button handler that previews the theme being edited. If the guard controller confirms the
 * accessibility service, view positions are saved and DingOverlay shows a Ding themed with the
 * activity's config.
 */
package app.listener2;

import android.content.DialogInterface;

import app.guard.DingOverlay;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public class PreviewDingDialogListener implements DialogInterface.OnClickListener {
    public final GroupUiSetBi activity;

    public PreviewDingDialogListener(GroupUiSetBi groupUiSetBi) {
        this.activity = groupUiSetBi;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // When the check returns false, nothing is saved or shown.
        if (this.activity.guardController.ensureAccessibilityService()) {
            this.activity.saveViewPositions();
            Ding ding = new Ding(5000L);
            ding.ignoreRecord = true;
            ding.theme = this.activity.config;
            DingOverlay.getInstance().showDing(ding);
        }
    }
}
