/*
 * Click listener that opens a declaration input dialog on the star detail activity with an empty
 * type. The dialog's result goes to a StarDetailJoinListener bound to the same activity.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;

public final class DeclareInputClick implements View.OnClickListener {

    public final StarDetailBi activity;

    public DeclareInputClick(StarDetailBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(View v) {
        StarDetailBi act = activity;
        DeclareInputDialog.Builder builder = new DeclareInputDialog.Builder(act);
        builder.type = "";
        builder.listener = new StarDetailJoinListener(act);
        builder.create().show();
    }
}
