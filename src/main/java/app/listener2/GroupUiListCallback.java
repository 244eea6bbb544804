/*
 * Filters a RoomModel response down to the rooms the current user created. It stores those rooms
 * and their names as parallel lists on GroupUiListBi, and opens the create-room dialog when no
 * such room is found.
 */
package app.listener2;

import android.app.Activity;

import com.galtedex.meditationmode.act.GroupUiListBi;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;

import app.request.ActivityCallback;
import app.session.UserSession;

public class GroupUiListCallback extends ActivityCallback<RoomModel> {
    public final GroupUiListBi groupUiListBi;

    public GroupUiListCallback(GroupUiListBi groupUiListBi, Activity activity) {
        super(activity);
        this.groupUiListBi = groupUiListBi;
    }

    @Override
    public void onSuccess(RoomModel roomModel) {
        // Null or empty content skips filtering and goes straight to the create-room dialog.
        if (roomModel.getContent() != null && roomModel.getContent().size() > 0) {
            // Fresh lists replace any earlier ones, so rooms and starNames stay aligned. For
            // example, three rooms with one created by this user give one entry in each list.
            groupUiListBi.rooms = new ArrayList<RoomModel.ContentBean>();
            groupUiListBi.starNames = new ArrayList<String>();
            for (int i = 0; i < roomModel.getContent().size(); i++) {
                if (roomModel.getContent().get(i).getCreateUserId() == UserSession.getInstance().user.getId()) {
                    groupUiListBi.rooms.add(roomModel.getContent().get(i));
                    groupUiListBi.starNames.add(roomModel.getContent().get(i).getName());
                }
            }
            // Non-empty content with no room created by this user also leads to the create-room
            // dialog.
            if (groupUiListBi.rooms.size() == 0) {
                groupUiListBi.showCreateRoomDialog();
            }
        } else {
            groupUiListBi.showCreateRoomDialog();
        }
    }

    /**
     * On errors the lists are left as they were and no dialog is shown.
     */
    @Override
    public void onError(int code, String message) {
    }
}
