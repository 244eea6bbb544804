package com.galtedex.meditationmode.basic;

import android.content.DialogInterface;

/**
 * A choice in a single-choice list of the four-quadrant board: the chosen option goes to the
 * callback and the list closes.
 */
public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final BasicQuadrantActivity.ValueCallback callback;
    public final String[] options;

    public SingleChoiceListener(BasicQuadrantActivity.ValueCallback callback, String[] options) {
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onValue(options[which]);
        dialog.dismiss();
    }
}
