package app.meditation.prompt;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the animated popup after its delay, unless its activity is already finishing, then runs
 * the caller's listener.
 */
public final class DismissPopupRunnable implements Runnable {
    public final PopupWindow popup;
    public final View.OnClickListener listener;
    public final Activity activity;

    public DismissPopupRunnable(PopupWindow popup, View.OnClickListener listener, Activity activity) {
        this.popup = popup;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (!activity.isFinishing()) {
                popup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(popup.getContentView());
        }
    }
}
