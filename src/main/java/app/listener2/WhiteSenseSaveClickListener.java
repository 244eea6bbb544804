/*
 * Click handler whose only work is calling WhiteSenseBi.saveAndExit. The dialog button in
 * WhiteSenseCancelListener reaches the same method.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.WhiteSenseBi;

public final class WhiteSenseSaveClickListener implements View.OnClickListener {
    public final WhiteSenseBi activity;

    public WhiteSenseSaveClickListener(WhiteSenseBi whiteSenseBi) {
        this.activity = whiteSenseBi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.saveAndExit();
    }
}
