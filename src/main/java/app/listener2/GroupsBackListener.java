package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GroupsBi;

/**
 * The back button of GroupsBi: any click closes the screen; the clicked view is ignored.
 */
public final class GroupsBackListener implements View.OnClickListener {

    public final GroupsBi activity;

    public GroupsBackListener(GroupsBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
