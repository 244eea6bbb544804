/*
 * Handles the server's reply to saving a ding UI config. On success it marks the activity as
 * saving and stores the config string under dingUiConfig. It then saves the theme model, shows a
 * toast, closes the progress dialog and finishes the activity. On error it closes the dialog and
 * shows a failure toast.
 */
package app.listener2;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.request.ApiClient;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public class DingUiSaveCallback implements ApiClient.ResponseCallback {
   public final String uiConfig;
   public final GroupUiSetBi mActivity;

    public DingUiSaveCallback(GroupUiSetBi activity, String uiConfig) {
        this.mActivity = activity;
        this.uiConfig = uiConfig;
    }

    @Override
    public void onSuccess(Object result) {
        this.mActivity.saving = true;
        DeviceUtils.putConfigString("dingUiConfig", this.uiConfig);
        this.mActivity.showToast("保存成功");
        ShareHelper.saveThemeModel(this.mActivity.config);
        this.mActivity.dismissProgressDialog();
        this.mActivity.finish();
        MobclickAgent.onEvent(AppContext.context, "DingUiConfig");
    }

    @Override
    public void onError(int code, String message) {
        this.mActivity.dismissProgressDialog();
        this.mActivity.showToast("保存失败");
    }
}
