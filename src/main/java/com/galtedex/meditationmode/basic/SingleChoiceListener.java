package b.r.a.v;

import android.content.DialogInterface;

import com.galtedex.meditationmode.basic.BasicQuadrantActivity;

/**
 * A choice in a single-choice list of the four-quadrant board: the chosen option goes to the
 * callback and the list closes.
 */
public final class x implements DialogInterface.OnClickListener {
    public final BasicQuadrantActivity.ValueCallback callback;
    public final String[] options;

    public x(BasicQuadrantActivity.ValueCallback callback, String[] options) {
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onValue(options[which]);
        dialog.dismiss();
    }
}
