/*
 * Checks the settings view's choices and then saves them as the "clockConfig" JSON that
 * ClockSettingView and ClockDigits read. It then removes the settings view and notifies its stored
 * listener.
 */
package quick.actions;

import com.galtedex.meditationmode.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import app.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** @Signature: 数字显示确认按钮点击事件监听 */
final class ConfirmClickListener implements View.OnClickListener {
    
    /** View对象 */
    private final ClockSettingView settingView;
    
    /**
     * @param view 时钟设置视图
     */
    ConfirmClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    @Override
    public final void onClick(View v) {
        // If no unit is selected, all three views shake, and otherwise minute must be selected.
        // For example, with hour and second on and minute off, only minute shakes and nothing is
        // saved.
        if (!settingView.hourView.isSelected() && !settingView.minuteView.isSelected() && !settingView.secondView.isSelected()) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_horizontal);
            settingView.hourView.startAnimation(shakeAnimation);
            settingView.minuteView.startAnimation(shakeAnimation);
            settingView.secondView.startAnimation(shakeAnimation);
        } else if (!settingView.minuteView.isSelected()) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_horizontal);
            settingView.minuteView.startAnimation(shakeAnimation);
        } else {
            // 校验通过，存储设置项
            try {
                final JSONObject json = new JSONObject();
                json.put("orientation", settingView.verticalView.isSelected()?"vertical":"horizontal");
                // If no type option is selected, the key is left out, and ClockDigits then reads
                // it as timeUp.
                if (settingView.timeUpView.isSelected()) json.put("type", "timeUp");
                else if (settingView.timeDownView.isSelected()) json.put("type", "timeDown");
                else if (settingView.timeSystemView.isSelected()) json.put("type", "timeSystem");
                
                json.put("hour", settingView.hourView.isSelected());
                json.put("minute", settingView.minuteView.isSelected());
                json.put("second", settingView.secondView.isSelected());
                DeviceUtils.putConfigString("clockConfig", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ComponentRegistry.getInstance().removeView(settingView);
            // The listener runs after the save, so it can read the new config, and it gets the
            // settings view as its source.
            if (settingView.clickListener != null)  settingView.clickListener.onClick(settingView);
        }
    }
}
