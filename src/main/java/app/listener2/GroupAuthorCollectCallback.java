/*
 * Response handler for a collect request made from GroupUiAuthorListBi. Success shows a collected
 * toast followed by ShareHelper's default popup, and failure shows a collect-failed toast while
 * ignoring the code and message.
 */
package app.listener2;

import com.galtedex.meditationmode.act.GroupUiAuthorListBi;

import app.privacy.ShareHelper;
import app.request.ApiClient;

public class GroupAuthorCollectCallback implements ApiClient.ResponseCallback<String> {

    public final GroupUiAuthorListBi groupUiAuthorListBi;

    public GroupAuthorCollectCallback(GroupUiAuthorListBi groupUiAuthorListBi) {
        this.groupUiAuthorListBi = groupUiAuthorListBi;
    }

    @Override
    public void onSuccess(String s) {
        groupUiAuthorListBi.showToast("收集成功");
        ShareHelper.showPopupDefault(groupUiAuthorListBi);
    }

    @Override
    public void onError(int code, String msg) {
        groupUiAuthorListBi.showToast("收集失败");
    }
}
