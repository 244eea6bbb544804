/*
 * Dialog button listener that queues applyTheme as the wallpaper guard's pending action. If the
 * accessibility service check passes, it also shows a 5-second ding right away with the current
 * theme config.
 */
package app.listener2;

import android.content.DialogInterface;

import app.guard.DingOverlay;

import com.yl.model.Ding;
import com.galtedex.meditationmode.act.StarDetailBi;

/**
 * 星耀详情页确认对话框的点击监听
 */
public final class StarDetailConfirmClick implements DialogInterface.OnClickListener {

    public final StarDetailBi activity;

    public StarDetailConfirmClick(StarDetailBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final StarDetailBi act = activity;
        act.wallpaperGuard.pendingAction = () -> act.applyTheme(); // 设置待执行的任务
        // pendingAction is assigned before the check, so it is in place whether or not the service
        // is already on.
        if (act.wallpaperGuard.ensureAccessibilityService()) { // 已开启辅助服务
            // 5 * 1000L is 5000 ms; ignoreRecord is set to true for this ding.
            Ding ding = new Ding(5 * 1000L);
            ding.ignoreRecord = true;
            ding.theme = act.getThemeConfig();
            DingOverlay.getInstance().showDing(ding);
        }
    }
}
