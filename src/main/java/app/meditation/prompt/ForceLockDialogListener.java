/*
 * Button handler that closes the given dialog and replaces it with a confirmation asking whether
 * to give up forced meditation in favour of floating-window mode. The positive button does
 * nothing. The negative button passes the choice to ForceAccConfirmListener with the same
 * controller.
 */
package app.meditation.prompt;

import android.app.Dialog;
import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import app.prefs.AppContext;

/** Closes the given dialog and asks whether to give up strict mode. */
public final class ForceLockDialogListener implements View.OnClickListener {
    public final WallpaperGuardController owner;
    public final CustomDialog dialog;

    public ForceLockDialogListener(WallpaperGuardController controller, CustomDialog dialog) {
        this.owner = controller;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        WallpaperGuardController controller = this.owner;
        Dialog current = this.dialog;
        controller.getClass();
        // Cancelling happens before the new dialog is built. A null dialog is skipped, and an
        // error while cancelling is printed without stopping the rest.
        if (current != null) {
            try {
                current.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any failure while building or showing the confirmation is printed, so the click never
        // throws.
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.cover_tutorial_float;
            builder.message = "是否放弃强制禅定，使用悬浮窗模式禅定？修改后如需恢复设置，请到【我的】--【禅定设置】--严格模式开启";
            builder.messageClickListener = null;
            builder.positiveText = "再看看";
            builder.positiveListener = NoOpListener.instance;
            builder.negativeText = "放弃强制性";
            builder.negativeListener = new ForceAccConfirmListener(controller);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
