/*
 * Finishes the activity held by the login callback with RESULT_OK, then shows the shared help
 * dialog 500 ms later.
 */
package app.listener2;

import android.app.Activity;
import android.view.View;

import app.util.DeviceUtils;

/**
 * 点击确定后返回结果并关闭页面
 */
public final class ResultOkClick implements View.OnClickListener {
    public final LoginMobileCallback host;

    public ResultOkClick(LoginMobileCallback callback) {
        host = callback;
    }

    @Override
    public void onClick(View v) {
        host.mActivity.setResult(Activity.RESULT_OK);
        host.mActivity.finish();
        // ShowHelpDialogTask looks up the current activity only when it runs, so it uses whatever
        // activity is in front after the delay.
        DeviceUtils.mainHandler.postDelayed(ShowHelpDialogTask.INSTANCE, 500L);
    }
}
