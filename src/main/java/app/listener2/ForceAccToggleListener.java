/*
 * Handles confirmation of the strict-mode switch on SystemSetBi. Without overlay (float window)
 * permission it shows a prompt whose confirm button runs SystemSetConfirmListener, and it leaves
 * the switch untouched. With the permission it flips the switch view's selected state and stores
 * that state under forceAcc.
 */
package app.listener2;

import android.content.DialogInterface;
import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.SystemSetBi;

import app.ding.alarm.DingSettings;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class ForceAccToggleListener implements DialogInterface.OnClickListener {
    public final SystemSetBi systemSetBi;
    public final View switchView;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The permission check comes first, so the switch cannot change in either direction until
        // overlay permission is granted.
        if (!PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(systemSetBi);
            builder.iconRes = R.drawable.tossbg;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.positiveText = "确定";
            builder.positiveListener = new SystemSetConfirmListener(systemSetBi);
            builder.message = "为了确保禅定正常使用，在关闭严格模式前，请先开启悬浮窗权限";
            builder.customView = null;
            builder.title = "温馨提示";
            builder.create().show();
            return;
        }
        switchView.setSelected(!switchView.isSelected());
        DingSettings.getInstance();
        // isSelected is read after the flip, so the stored flag matches what the view now shows.
        DeviceUtils.putConfigBoolean("forceAcc", switchView.isSelected());
    }

    public ForceAccToggleListener(SystemSetBi systemSetBi, View switchView) {
        this.systemSetBi = systemSetBi;
        this.switchView = switchView;
    }
}
