package app.ding.ui;

import android.view.View;

import app.dialog.GroupChoiceDialog;

/**
 * Footer "加入或者创建一个星球" of the discover tab: offers joining or creating a planet.
 */
public final class GroupChoiceClickListener implements View.OnClickListener {
    public final DiscoverFragment fragment;

    public GroupChoiceClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        new GroupChoiceDialog().show(fragment.getChildFragmentManager(), "add_group");
    }
}
