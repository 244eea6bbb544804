/*
 * Handles the reply to a group share request on the group list screen. On success it marks the
 * selected group public, refreshes the list and shows the default share popup. On error it closes
 * the progress dialog and shows the server's message.
 */
package app.listener2;

import app.request.ApiClient;
import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.GroupUiListBi;

public class ShareCallback implements ApiClient.ResponseCallback {

    public final GroupUiListBi activity;

    public ShareCallback(GroupUiListBi bi) {
        activity = bi;
    }

    @Override
    public void onSuccess(Object resp) {
        // selectedPos must still be a valid index into items when the reply arrives. 1 is the
        // value written for a shared group.
        activity.items.get(activity.selectedPos).setIsPublic(1);
        activity.adapter.notifyDataSetChanged();
        activity.showToast("分享成功");
        ShareHelper.showPopupDefault(activity);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        activity.dismissProgressDialog();
        activity.showToast(errorMsg);
    }
}
