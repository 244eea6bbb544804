package app.meditation.prompt;

import android.graphics.Color;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;

/**
 * Shown when the user came back from the accessibility guide without turning the service on:
 * try again, or give strict mode up through the text below the message.
 */
public final class ShowAccessibilityDialogRunnable implements Runnable {
    public final WallpaperGuardController owner;

    public ShowAccessibilityDialogRunnable(WallpaperGuardController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            TextView giveUpView = new TextView(AppContext.context);
            giveUpView.setTextColor(Color.parseColor("#999999"));
            giveUpView.setTextSize(12);
            giveUpView.setPadding(DeviceUtils.dpToPx(25.0F), 0, 0, DeviceUtils.dpToPx(10.0F));
            giveUpView.setText("放弃强制禅定，使用悬浮窗模式");
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.logo_55ca9b_bg;
            builder.contentView = giveUpView;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.positiveText = "再试一次";
            builder.positiveListener = AccessibilityAgainListener.instance;
            builder.setTitle(R.string.warning_title);
            builder.setMessage("无障碍服务未成功开启，禅定可能被中断。可再试一次，按引导重新开启。");
            CustomDialog dialog = builder.create();
            giveUpView.setOnClickListener(new ForceLockDialogListener(owner, dialog));
            dialog.show();
            owner.currentDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
