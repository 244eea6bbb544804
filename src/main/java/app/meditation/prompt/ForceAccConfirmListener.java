/*
 * Confirms switching from strict mode to floating-window mode. When the floating-window permission
 * is granted, it turns the forceAcc config off and runs the controller's pending action. Otherwise
 * it shows a notice asking for that permission first and leaves forceAcc unchanged.
 */
package app.meditation.prompt;

import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import app.ding.alarm.DingSettings;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** Click listener fired when the user confirms giving up strict mode. */
public final class ForceAccConfirmListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController owner;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        WallpaperGuardController controller = this.owner;
        MobclickAgent.onEvent(AppContext.context, "index_click_noacc");
        // Strict mode is turned off only once the floating window can be shown, as the notice in
        // the other branch requires.
        if (PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context)) {
            DingSettings.getInstance();
            DeviceUtils.putConfigBoolean("forceAcc", false);
            controller.runPendingAction();
        } else {
            // Errors while building or showing the notice are printed and swallowed, so the click
            // handler returns normally.
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                builder.iconRes = R.drawable.cover_tutorial_float;
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.positiveText = "确定";
                builder.positiveListener = ServiceStopListener.INSTANCE;
                builder.message = "为了确保锁机正常使用，在关闭严格模式前，请先开启悬浮窗权限";
                builder.messageClickListener = null;
                builder.title = "温馨提示";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This toast is shown after either branch, including when the permission is missing and
        // forceAcc stays as it was.
        Toast.makeText(AppContext.context, "已放弃稳定性，使用悬浮窗模式", Toast.LENGTH_SHORT).show();
    }

    public ForceAccConfirmListener(WallpaperGuardController controller) {
        this.owner = controller;
    }
}
