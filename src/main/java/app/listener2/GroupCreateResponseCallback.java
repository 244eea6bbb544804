/*
 * Handles the server's reply after a group is created or edited. In create mode it logs an
 * analytics event and opens the detail screen with the returned model and a first-create flag. In
 * edit mode it returns the submitted name and description to the caller with result code 100.
 * Either way the activity finishes and DiscoverFragment.needsReload is set. Errors show as a
 * toast.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupCreateBi;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.model.RoomModel;

import app.request.ActivityCallback;
import app.ding.ui.DiscoverFragment;
import app.prefs.AppContext;

public class GroupCreateResponseCallback extends ActivityCallback<RoomModel.ContentBean> {
    public final GroupCreateBi groupCreate;
    /**
     * This is the name and description the user submitted, and they are sent back to the caller
     * only in edit mode.
     */
    public final String name;
    public final String desc;

    public GroupCreateResponseCallback(GroupCreateBi groupCreateBi, Activity activity, String name, String desc) {
        super(activity);
        this.groupCreate = groupCreateBi;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public void onSuccess(RoomModel.ContentBean data) {
        if (!groupCreate.editMode) {
            MobclickAgent.onEvent(AppContext.context, "group_create_submit");
            Intent intent = new Intent(groupCreate, StarDetailBi.class);
            intent.putExtra("model", data);
            intent.putExtra("groupFirstCreate", true);
            groupCreate.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("desc", desc);
            groupCreate.setResult(100, intent);
        }
        groupCreate.finish();
        DiscoverFragment.needsReload = true;
    }

    @Override
    public void onError(int code, String message) {
        groupCreate.showToast(message);
    }
}
