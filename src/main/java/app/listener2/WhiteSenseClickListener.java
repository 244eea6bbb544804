/*
 * Opens the WhiteSenseBi screen from the whitelist screen, with no extras.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.WhiteListBi;
import com.galtedex.meditationmode.act.WhiteSenseBi;

public final class WhiteSenseClickListener implements View.OnClickListener {

    public final WhiteListBi activity;

    public WhiteSenseClickListener(WhiteListBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View view) {
        WhiteListBi whiteListBi = activity;
        Intent intent = new Intent(whiteListBi, WhiteSenseBi.class);
        // Started from the whitelist activity itself, so the new screen goes on top of it in the
        // same task.
        whiteListBi.startActivity(intent);
    }
}
