package app.listener2;

import android.content.DialogInterface;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;

public final class UninstallConfirmClick implements DialogInterface.OnClickListener {
    /**
     * Stateless shared instance. The button index is ignored.
     */
    public static final UninstallConfirmClick INSTANCE = new UninstallConfirmClick();
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionGuide guide = PermissionHelper.getInstance().guide;
        // init() runs before setOption so the option is applied to a prepared guide.
        guide.init();
        guide.setOption(2131165490, false);
    }
}
