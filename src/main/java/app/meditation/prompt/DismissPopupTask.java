/*
 * Runnable that dismisses the popup it was given when run, printing any exception from the
 * dismissal instead of letting it reach the caller.
 */
package app.meditation.prompt;

import android.widget.PopupWindow;

public final class DismissPopupTask implements Runnable {
    public final PopupWindow popup;

    public DismissPopupTask(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        PopupWindow popup = this.popup;
        try {
            popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
