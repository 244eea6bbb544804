/*
 * List-dialog item listener that copies the chosen entry from items into the activity's title
 * view.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

import java.util.ArrayList;

public class ShareInfoChoiceListener implements DialogInterface.OnClickListener {
    public final ShareInfoSubmitAct activity;
    public final ArrayList items;

    public ShareInfoChoiceListener(ShareInfoSubmitAct activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped index into items, whose entries must be CharSequence or the cast
        // throws.
        this.activity.titleView.setText((CharSequence) this.items.get(which));
    }
}
