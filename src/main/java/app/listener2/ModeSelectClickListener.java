/*
 * Selects a mode. It shows the mode's name, clears any earlier selection, marks this model as
 * selected and refreshes the tags.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.SharePrivateBi;
import com.galtedex.meditationmode.model.ModeModel;

public class ModeSelectClickListener implements View.OnClickListener {
    public final SharePrivateBi activity;
    public final ModeModel model;

    public ModeSelectClickListener(SharePrivateBi activity, ModeModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        activity.modeView.setText(model.name);
        // Clearing runs before the flag is set, so if clearSelection unmarks every mode, only the
        // clicked one ends up marked.
        activity.clearSelection();
        model.select = true;
        activity.refreshTags();
    }
}
