/*
 * Click handler that only delegates to the group list's openRuleOrSearch and keeps no state other
 * than the screen reference.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GroupListBi;

public final class GroupListRefreshListener implements View.OnClickListener {

    private final GroupListBi groupList;

    public GroupListRefreshListener(GroupListBi groupListBi) {
        this.groupList = groupListBi;
    }

    @Override
    public final void onClick(View view) {
        this.groupList.openRuleOrSearch();
    }
}
