/*
 * Dialog click listener that does nothing; the group list activity passed to its constructor is
 * not stored.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiListBi;

public class GroupUiDialogNoOpListener implements DialogInterface.OnClickListener {

    public GroupUiDialogNoOpListener(GroupUiListBi groupUi) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
