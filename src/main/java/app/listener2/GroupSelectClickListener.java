/*
 * Opens the group selection screen from the group list screen.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.GroupUiListBi;
import com.galtedex.meditationmode.act.GroupUiSelectBi;

public final class GroupSelectClickListener implements View.OnClickListener {

    public final GroupUiListBi activity;

    public GroupSelectClickListener(GroupUiListBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View view) {
        GroupUiListBi groupUiListBi = activity;
        Intent intent = new Intent(groupUiListBi, GroupUiSelectBi.class);
        // A copy of the Intent is started. The copy has the same target class and no extras.
        groupUiListBi.startActivity(new Intent(intent));
    }
}
