/*
 * Dialog button handler that makes the app-choosing activity save its current selection, whatever
 * button index it is given.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AppChooseBi;

public final class AppChooseOkListener implements DialogInterface.OnClickListener {
    public final AppChooseBi appChoose;

    public AppChooseOkListener(AppChooseBi appChoose) {
        this.appChoose = appChoose;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        appChoose.saveSelection();
    }
}
