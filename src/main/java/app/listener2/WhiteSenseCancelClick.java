/*
 * Dialog button listener that closes the white-sense activity with finish(), whichever button
 * index was passed.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.WhiteSenseBi;

public final class WhiteSenseCancelClick implements DialogInterface.OnClickListener {
    public final WhiteSenseBi activity;
    public WhiteSenseCancelClick(WhiteSenseBi bi) {
        activity = bi;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
