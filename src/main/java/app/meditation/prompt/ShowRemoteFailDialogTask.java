/*
 * Runnable that shows an alert dialog on the current activity and stores it in the controller's
 * currentDialog. Its negative button goes to a DirectOpenListener, its positive button to a
 * WallpaperPositiveListener, its close control to the shared WallpaperCancelListener, and taps on
 * the message go to JoinQqClickListener. Any exception while building or showing the dialog is
 * printed and reported to analytics instead of being thrown.
 */
package app.meditation.prompt;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

public final class ShowRemoteFailDialogTask implements Runnable {
    public final WallpaperGuardController presenter;

    public ShowRemoteFailDialogTask(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        WallpaperGuardController presenter = this.presenter;
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.icon_alert;
            builder.customView = presenter.createNeverAskAgainView();
            builder.closeListener = WallpaperCancelListener.instance;
            DirectOpenListener directOpenListener = new DirectOpenListener(presenter);
            builder.negativeText = "直接开启";
            builder.negativeListener = directOpenListener;
            builder.setPositiveButton(R.string.perm_set_wallpaper, new WallpaperPositiveListener(presenter));
            builder.setTitle(R.string.perm_dialog_title);
            builder.message = "壁纸守护未成功开启！出现了什么问题吗？可进入交流群咨询。";
            builder.messageClickListener = JoinQqClickListener.INSTANCE;
            CustomDialog dialog = builder.create();
            dialog.show();
            // Assigned only after show returns, so a failure leaves the earlier value of
            // currentDialog in place.
            presenter.currentDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
