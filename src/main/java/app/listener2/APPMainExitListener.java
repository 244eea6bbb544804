/*
 * Dialog button handler that closes the APPMainBi screen by calling finish on it, whatever button
 * index the dialog passes in.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.APPMainBi;

public final class APPMainExitListener implements DialogInterface.OnClickListener {
    public final APPMainBi appMainBi;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        appMainBi.finish();
    }

    public APPMainExitListener(APPMainBi appMainBi) {
        this.appMainBi = appMainBi;
    }
}
