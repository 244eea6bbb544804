package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GroupListBi;

/**
 * Click handler whose action is decided entirely by GroupListBi.openRuleOrSearch().
 */
public final class GroupListClickListener implements View.OnClickListener {
    public final GroupListBi groupListBi;

    @Override
    public final void onClick(View view) {
        groupListBi.openRuleOrSearch();
    }

    public GroupListClickListener(GroupListBi groupListBi) {
        this.groupListBi = groupListBi;
    }
}
