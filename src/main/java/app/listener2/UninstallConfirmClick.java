/*
 * Dialog button listener, shared as one instance with no state. It takes the current
 * PermissionHelper strategy, runs its guide step, and shows the permission_toggle image with false
 * as the second argument.
 */
package app.listener2;

import android.content.DialogInterface;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import com.galtedex.meditationmode.R;

public final class UninstallConfirmClick implements DialogInterface.OnClickListener {
    public static final UninstallConfirmClick INSTANCE = new UninstallConfirmClick();
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionGuide guide = PermissionHelper.getInstance().strategy;
        // Opens the device's permission page, then shows the tip image over it.
        guide.onGuideShown();
        guide.showImageToast(R.drawable.permission_toggle, false);
    }
}
