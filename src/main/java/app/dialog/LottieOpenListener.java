/*
 * Click handler for the config dialog: it opens LottieChooseBi for a result under request code
 * 2002 and then cancels the dialog. Code 2002 is what identifies this request when the result
 * arrives.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.LottieChooseBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;

public final class LottieOpenListener implements View.OnClickListener {
    public final ConfigDialog dialog;

    /**
     * Instantiates a new Lottie open listener.
     *
     * @param dialog the dialog
     */
    public LottieOpenListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        Intent intent = new Intent(AppContext.context, LottieChooseBi.class);
        AppContext.context.startForResult(intent, 2002);
        // Cancel runs right after the screen is requested, so the dialog closes whether or not a
        // result ever comes back.
        dialog.cancel();
    }
}
