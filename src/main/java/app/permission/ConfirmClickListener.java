package app.permission;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    public final PermissionGuide.ResultCallback callback;

    public ConfirmClickListener(PermissionGuide.ResultCallback resultCallback)
    {
        this.callback = resultCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        try
        {
            // Reports true, then dismisses. If the callback throws, dismiss is skipped and the
            // dialog stays open.
            callback.onResult(true);
            dialogInterface.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
