/*
 * Handles the confirm click after the user has been sent to grant the background pop-up
 * permission. If the controller still reports accessibility as blocked and the strategy says the
 * app op is not allowed, it logs a failure event and shows a help dialog. That dialog has an
 * optional tutorial video entry, a join-group button and a retry button. In every other case it
 * hands control back through the controller's pending action.
 */
package app.meditation.prompt;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import org.json.JSONObject;

import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.util.DeviceUtils;

/**
 * Guides user through background pop-up permission.
 */
public final class BackgroundPermissionListener implements DialogInterface.OnClickListener {
    /**
     * The controller's state decides which branch runs, and its pending action runs on success.
     */
    public final WallpaperGuardController owner;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, final int which) {
        final WallpaperGuardController controller = this.owner;
        // Below API level KITKAT_WATCH the permission check is skipped and the pending action
        // always runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && controller.isAccessibilityBlocked()
                && !PermissionHelper.getInstance().strategy.isAppOpAllowed(AppContext.context)) {
            MobclickAgent.onEvent(AppContext.context.getCurrentActivity(), "backgroundStart_open_failed");
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.cover_tutorial_float;
            ParamsHolder params = ParamsHolder.getInstance();
            String videoUrl;
            // A missing config object, or any error while reading it, leaves videoUrl null, which
            // hides the video entry.
            try {
                JSONObject config = params.config;
                if (config != null) {
                    videoUrl = config.optString("background_video");
                } else {
                    videoUrl = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                videoUrl = null;
            }
            // Tutorial video entry, shown only when a video URL is configured.
            View container = null;
            if (!TextUtils.isEmpty(videoUrl)) {
                container = View.inflate(AppContext.context, R.layout.video_item, null);
                // Sets 20 dp of padding on the left, right and bottom and none on top, with the dp
                // value converted to pixels for the current screen.
                int pad = DeviceUtils.dpToPixels(20.0f);
                container.setPadding(pad, 0, pad, pad);
                ((ImageView) container.findViewById(R.id.item_pic)).setImageResource(R.drawable.vieo_cover2);
                container.setOnClickListener(new OpenTutorialListener("background_video", videoUrl));
            }
            // Stays null when no video URL is configured, so the dialog is built without a custom
            // view.
            builder.customView = container;
            builder.setNegativeButton(R.string.joinQq, JoinQqListener.instance);
            builder.setPositiveButton(R.string.retry, OpenSettingsFallbackListener.instance);
            builder.setTitle(R.string.alareTitle);
            builder.message = "后台弹出权限未成功开启！出现了什么问题吗？可点击下方查看<big><strong><font color='#F45075'>视频教程</font></strong></big>，或者点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。";
            builder.messageClickListener = null;
            builder.create().show();
        } else {
            controller.runPendingAction();
        }
    }

    public BackgroundPermissionListener(WallpaperGuardController controller) {
        this.owner = controller;
    }
}
