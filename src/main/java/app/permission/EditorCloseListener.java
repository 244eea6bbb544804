package app.permission;

import android.view.View;

import com.galtedex.meditationmode.R;

public final class EditorCloseListener implements View.OnClickListener
{
    public final ColorOsPermissionHelper helper;

    public EditorCloseListener(ColorOsPermissionHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Opens this app's notification settings, then shows the same tutorial image toast as the
     * notification item.
     */
    public final void onClick(View view)
    {
        helper.openAppNotificationSettings();
        helper.showImageToast(R.drawable.ic_vivo_notification_hide_tutorial, false);
    }
}
