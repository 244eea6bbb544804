/*
 * Runnable that asks the user to confirm a challenge before it starts. It reads the challenge's
 * required duration, builds an HTML message showing that duration in a color chosen by its length,
 * and shows a CustomDialog with a custom image view. Confirming hands the original duration to a
 * DingStartConfirmListener, and cancelling has no listener of its own.
 */
package app.listener2;

import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

public final class TiaoZhanConfirmTask implements Runnable {
    public final TiaoZhanDetailAct activity;

    public TiaoZhanConfirmTask(TiaoZhanDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TiaoZhanDetailAct activity = this.activity;
        long requireDuration = activity.challenge.getRequireDuration();
        try {
            // Whole minutes, rounded down: 5400000 ms gives 90 minutes, formatted back from
            // 5400000; leftover seconds are dropped from the displayed text only.
            long minutes = requireDuration / 60000L;
            String duration;
            // Durations over 60 minutes use one highlight color and 60 or fewer use the other, so
            // exactly 60 minutes takes the second.
            if (minutes > 60L) {
                duration = String.format("<big><strong><font color='#F45075'>%s</font></strong></big>", QuickActions.formatDurationText(minutes * 60000L));
            } else {
                duration = String.format("<big><strong><font color='#55CA9B' >%s</font></strong></big>", QuickActions.formatDurationText(minutes * 60000L));
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("让下个").append(duration);
            stringBuilder.append("意义非凡。在此期间无法使用手机。");
            stringBuilder.append("您做好准备了吗？");
            String msg = stringBuilder.toString();

            View view = View.inflate(AppContext.context, R.layout.ilove_d, null);
            ImageView image = view.findViewById(R.id.buy_ok_im1);
            // 25 dp side padding and 10 dp bottom padding are converted to pixels for the device.
            view.setPadding(DeviceUtils.dpToPixels(25F), 0, DeviceUtils.dpToPixels(25F), DeviceUtils.dpToPixels(10F));

            image.setImageResource(R.drawable.changshuti);

            // Errors while building or showing the dialog are only printed, while errors in
            // building the message are reported to analytics by the outer catch.
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.positiveText = "确定";
                // The listener gets the raw required duration, not the rounded minutes used for
                // display.
                builder.positiveListener = new DingStartConfirmListener(activity, requireDuration);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.customView = view;
                builder.setMessage(msg);
                builder.setTitle(R.string.app_name);
                builder.iconRes = R.drawable.tubiao_title_dialog;
                builder.cancelListener = null;
                builder.create().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
