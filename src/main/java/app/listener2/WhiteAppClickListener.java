/*
 * Dialog button handler on AppChooseBi that opens GroupVipBi with the source tag white_app,
 * whatever button index the dialog passes in.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AppChooseBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class WhiteAppClickListener implements DialogInterface.OnClickListener {
    public final AppChooseBi appChooseBi;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GroupVipBi.launch(appChooseBi, "white_app");
    }

    public WhiteAppClickListener(AppChooseBi appChooseBi) {
        this.appChooseBi = appChooseBi;
    }
}
