/*
 * Fills the group-creation screen's grid with the group names returned by the server. Each name
 * goes into a selectable adapter. When a group's id matches the id the activity is editing, that
 * group is recorded on the activity and marked selected. The adapter then gets a click listener
 * and is shown in a four-column grid. Errors are shown as a toast.
 */
package app.listener2;

import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.SelectableStringAdapter;
import app.request.ApiClient;

import com.galtedex.meditationmode.act.GroupCreateBi;
import com.galtedex.meditationmode.model.RoomGroupModel;

import java.util.ArrayList;

public class GroupCreateListCallback implements ApiClient.ResponseCallback<RoomGroupModel> {

    public final GroupCreateBi groupCreate;

    public GroupCreateListCallback(GroupCreateBi groupCreate) {
        this.groupCreate = groupCreate;
    }

    @Override
    public void onSuccess(RoomGroupModel data) {
        ArrayList<String> groups = new ArrayList<>();
        SelectableStringAdapter sda = new SelectableStringAdapter(groups);

        for (RoomGroupModel.ContentBean g : data.getContent()) {
            groups.add(g.getName());
            // Ids are compared as strings, so a groupId of "12" matches a group whose id is 12. A
            // null groupId selects nothing.
            if (groupCreate.groupId != null && groupCreate.groupId.equals(String.valueOf(g.getId()))) {
                groupCreate.editingGroup = g;
                sda.selectedName = g.getName();
                sda.notifyDataSetChanged();
            }
        }

        sda.f = new GroupItemClickListener(this, sda, data);
        groupCreate.appList.setLayoutManager(
                new GridLayoutManager(groupCreate.getApplicationContext(), 4)
        );
        groupCreate.appList.setAdapter(sda);
    }

    @Override
    public void onError(int code, String message) {
        Toast.makeText(groupCreate.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
