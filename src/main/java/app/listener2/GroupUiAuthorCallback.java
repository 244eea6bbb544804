/*
 * Handles the reply to sharing the selected UI theme. On success, the item at the activity's
 * selectedIndex is marked public, the list is redrawn, and a toast and the share popup follow. On
 * error, the progress dialog closes and the server message is shown.
 */
package app.listener2;

import app.privacy.ShareHelper;
import app.request.ApiClient;

import com.galtedex.meditationmode.act.GroupUiAuthorListBi;

/** 小组UI分享的请求回调 */
public class GroupUiAuthorCallback implements ApiClient.ResponseCallback<String> {

    public final GroupUiAuthorListBi activity;

    public GroupUiAuthorCallback(GroupUiAuthorListBi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.wallpapers.get(activity.selectedIndex).setIsPublic(1);
        activity.adapter.notifyDataSetChanged();
        activity.showToast("分享成功");
        ShareHelper.showPopupDefault(activity);
    }

    @Override
    public void onError(int code, String error) {
        activity.dismissProgressDialog();
        activity.showToast(error);
    }
}
