package app.meditation.prompt;

import android.content.DialogInterface;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

/**
 * Before strict mode is left, the float window permission is asked for.
 */
public final class ServiceStopListener implements DialogInterface.OnClickListener {
    public static final ServiceStopListener INSTANCE = new ServiceStopListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionHelper.getInstance().strategy.requestOverlayPermission(AppContext.context.getCurrentActivity());
    }
}
