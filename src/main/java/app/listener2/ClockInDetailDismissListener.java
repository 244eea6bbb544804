/*
 * Click listener that dismisses the dialog it was given; only the dialog is stored, not the first
 * constructor argument.
 */
package app.listener2;

import android.app.Dialog;
import android.view.View;

public class ClockInDetailDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public ClockInDetailDismissListener(Object dialogHolder, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
