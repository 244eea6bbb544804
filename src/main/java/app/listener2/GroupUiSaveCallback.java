/*
 * Handles the reply to saving the selected UI theme. On success, the progress dialog closes, the
 * share popup shows, the selected wallpaper's content is stored as theme JSON, and an event is
 * logged. On failure, a fixed toast is shown.
 */
package app.listener2;

import app.privacy.ShareHelper;
import app.prefs.AppContext;
import app.request.ApiClient;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupUiAuthorListBi;

/** 小组UI保存的请求回调 */
public class GroupUiSaveCallback implements ApiClient.ResponseCallback<String> {

    public final GroupUiAuthorListBi activity;

    public GroupUiSaveCallback(GroupUiAuthorListBi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.dismissProgressDialog();
        ShareHelper.showPopupDefault(activity);
        // selectedIndex is read only now, so it must still point at the saved item when the reply
        // arrives.
        ShareHelper.saveThemeJson(activity.wallpapers.get(activity.selectedIndex).getContent());
        MobclickAgent.onEvent(AppContext.context, "DingUiConfig");
    }

    @Override
    public void onError(int code, String error) {
        activity.dismissProgressDialog();
        activity.showToast("保存失败");
    }
}
