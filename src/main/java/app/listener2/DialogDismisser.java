/*
 * Runnable that dismisses one dialog when run; PromoteSubmitCallback posts it to close its
 * confirmation dialog after five seconds.
 */
package app.listener2;

import android.app.Dialog;

public class DialogDismisser implements Runnable {

    private final Dialog dialog;

    public DialogDismisser(PromoteInviteHelper helper, Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
