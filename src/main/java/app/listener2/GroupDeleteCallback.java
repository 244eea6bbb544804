/*
 * Handles the reply to a group delete request on the group list screen. On success the list drops
 * the item at the stored index and refreshes. On error only the progress dialog is closed and a
 * failure toast is shown.
 */
package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.GroupUiListBi;

public class GroupDeleteCallback implements ApiClient.ResponseCallback {

    public final GroupUiListBi activity;
    /**
     * Index into activity.items taken when the request was made. It must still point at the same
     * group when the reply arrives.
     */
    public final int position;

    public GroupDeleteCallback(GroupUiListBi bi, int pos) {
        activity = bi;
        position = pos;
    }

    @Override
    public void onSuccess(Object resp) {
        activity.showToast("删除成功");
        // 显示删除成功提示后再删除小组
        activity.items.remove(position);
        activity.adapter.notifyDataSetChanged();
        activity.dismissProgressDialog();
        // This runs after the removal, so the empty view reflects the shortened list.
        activity.updateEmptyView();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        activity.dismissProgressDialog();
        activity.showToast("删除失败");
    }
}
