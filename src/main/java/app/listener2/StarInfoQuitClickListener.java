/*
 * Click handler on the star info screen that builds a confirmation dialog with quit text and a
 * warning message, sets QuitStarCallback as its confirm listener and shows it.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.StarInfoKK;
import com.galtedex.meditationmode.dialog.LoginDialog;

public final class StarInfoQuitClickListener implements View.OnClickListener {
    public final StarInfoKK starInfo;

    public StarInfoQuitClickListener(StarInfoKK starInfo) {
        this.starInfo = starInfo;
    }

    /**
     * Asks for confirmation first; the user leaves the star only on confirm in
     * QuitStarCallback.
     */
    @Override
    public final void onClick(View v) {
        LoginDialog.Builder builder = new LoginDialog.Builder(starInfo);
        builder.confirmText = "退出";
        builder.message = "退出星球后，在该星球的\n禅定时间将被清除";
        builder.listener = new QuitStarCallback(starInfo);
        builder.build().show();
    }
}
