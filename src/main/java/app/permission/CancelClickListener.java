package app.permission;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
    public final PermissionGuide.ResultCallback callback;

    public CancelClickListener(PermissionGuide.ResultCallback resultCallback)
    {
        this.callback = resultCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        try
        {
            // Reports false, then dismisses. If the callback throws, dismiss is skipped and the
            // dialog stays open.
            callback.onResult(false);
            dialogInterface.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
