/*
 * Item click handler for the group list. It marks the clicked row's name as selected in
 * SelectableStringAdapter, refreshes the list, and stores the group at the same position in
 * RoomGroupModel as the owner's editing group.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.model.RoomGroupModel;

import app.adapters.SelectableStringAdapter;

public final class GroupItemClickListener implements c.f.a.a.a.f_2.c_2 {
    public final GroupCreateListCallback owner;
    public final SelectableStringAdapter adapter;
    public final RoomGroupModel model;

    @Override
    public final void f(c.f.a.a.a.f_2 baseQuickAdapter, View view, int position) {
        // position must be valid for both adapter.items and model.getContent(). The two lists must
        // share order and length.
        adapter.selectedName = (String) adapter.u.get(position);
        // Refreshing the whole list lets every row be rebound against the new selectedName, not
        // just the clicked one.
        adapter.notifyDataSetChanged();
        // The group is looked up by the same position as the row name.
        owner.groupCreate.editingGroup = model.getContent().get(position);
    }

    public GroupItemClickListener(GroupCreateListCallback owner, SelectableStringAdapter adapter, RoomGroupModel model) {
        this.owner = owner;
        this.adapter = adapter;
        this.model = model;
    }
}
