package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.WhiteSenseBi;

public final class WhiteSenseCancelListener implements DialogInterface.OnClickListener {
    public final WhiteSenseBi activity;

    public WhiteSenseCancelListener(WhiteSenseBi whiteSenseBi) {
        this.activity = whiteSenseBi;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // This dialog button also saves before leaving, the same as WhiteSenseSaveClickListener.
        this.activity.saveAndExit();
    }
}
