/*
 * Dialog button handler that turns off share prompts: it stores neverShare as true in config,
 * hides the share tip view and logs the finishNeverShare analytics event.
 */
package app.listener2;

import android.content.DialogInterface;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class NeverShareClickListener implements DialogInterface.OnClickListener {
    public final View shareTipView;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DeviceUtils.putConfigBoolean("neverShare", true);
        shareTipView.setVisibility(View.GONE);
        MobclickAgent.onEvent(AppContext.context, "finishNeverShare");
    }

    public NeverShareClickListener(View shareTipView) {
        this.shareTipView = shareTipView;
    }
}
