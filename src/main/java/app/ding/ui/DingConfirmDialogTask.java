/*
 * Builds and shows the confirmation dialog before a focus session starts, putting the default
 * duration from DingSettings into the message as whole minutes. The positive button goes to
 * DingStartClickListener and the negative one to DialogClickListener. The task returns at once
 * when the fragment is not added, and checks the activity again just before building the dialog.
 */
package app.ding.ui;

import android.view.View;
import android.widget.ImageView;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

public final class DingConfirmDialogTask implements Runnable {
    public final IndexFragment fragment;

    public DingConfirmDialogTask(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.isAdded()) {
            return;
        }

        String durationText;
        try {
            // 时长，进行分钟换算
            long duration = DingSettings.getInstance().getDefaultDuration() / 60000L;

            // Only durations over 60 minutes get the first color; exactly 60 uses the second. The
            // number is wrapped in big, bold font markup.
            if (duration > 60L) {
                durationText = String.format("<big><strong><font color='#F45075'>%d</font></strong></big>", duration);
            } else {
                durationText = String.format("<big><strong><font color='#55CA9B' >%d</font></strong></big>", duration);
            }

            String msg = "让下个" + durationText + "分钟意义非凡。在此期间无法使用手机。您做好准备了吗？";
            // 提示框
            View contentView = View.inflate(AppContext.context, R.layout.pop_stop_tips, null);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.tipsImg);
            // 25 dp of side padding and 10 dp at the bottom, converted to pixels.
            contentView.setPadding(DeviceUtils.dpToPixels(25.0F), 0, DeviceUtils.dpToPixels(25.0F), DeviceUtils.dpToPixels(10.0F));
            imageView.setImageResource(R.drawable.pic_tips4);

            if (fragment.getActivity() != null && fragment.isAdded()) {
                // Failures while building or showing the dialog are only printed; failures from
                // reading settings or inflating the layout reach the outer catch and are reported
                // to analytics.
                try {
                    // ok
                    CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getActivity());
                    DingStartClickListener startListener = new DingStartClickListener(fragment);
                    builder.positiveText = "确定";
                    builder.positiveListener = startListener;

                    DialogClickListener editListener = new DialogClickListener(fragment);
                    builder.negativeText = "修改时间";
                    builder.negativeListener = editListener;
                    builder.customView = contentView;
                    builder.setMessage(msg);
                    builder.setTitle(R.string.tips);
                    builder.iconRes = R.drawable.icon_smile;
                    builder.cancelListener = null;
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
