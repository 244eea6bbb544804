/*
 * Opens a new GroupChoiceDialog on each click. The dialog is shown through the group activity's
 * support fragment manager under the tag "add_group".
 */
package app.listener2;

import android.view.View;

import app.dialog.GroupChoiceDialog;

import com.galtedex.meditationmode.act.GroupBi;

/** 小组页添加小组的点击监听器 */
public final class GroupAddClickListener implements View.OnClickListener {

    public final GroupBi activity;

    public GroupAddClickListener(GroupBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        (new GroupChoiceDialog()).show(activity.getSupportFragmentManager(), "add_group");
    }
}
