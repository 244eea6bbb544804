package app.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public final class VoiceGuideToggleListener implements View.OnClickListener
{
    public final ImageView iconView;

    public final TextView textView;

    public VoiceGuideToggleListener(ImageView imageView, TextView textView)
    {
        this.iconView = imageView;
        this.textView = textView;
    }

    public final void onClick(View view)
    {
        // The new value is the inverse of the stored one. When enabled, the text offers to turn
        // voice guidance off, and vice versa.
        boolean enabled = !DingSettings.getInstance().isAccessibilityVoiceNotice();
        iconView.setImageResource(enabled ? R.drawable.ic_selected : R.drawable.ic_unselected);
        textView.setText(enabled ? "点击这里可以关闭语言指导" : "点击这里可以开启语言指导");
        DingSettings.getInstance().getClass();
        // The UI is updated before the value is saved. The key is spelled
        // "accessbility_voice_notice".
        DeviceUtils.putConfigBoolean("accessbility_voice_notice", enabled);
        MobclickAgent.onEvent(AppContext.context, "voice_toggle");
    }
}
