/*
 * Marks count up as the clock type in the clock settings view and clears the count-down and
 * system-time options, so only one type stays selected.
 */
package quick.actions;

import android.view.View;

/** @Signature: 时间递增 */
final class TimeUpClickListener implements View.OnClickListener {
    
    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    TimeUpClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        settingView.timeUpView.setSelected(true);
        settingView.timeDownView.setSelected(false);
        settingView.timeSystemView.setSelected(false);
    }
}
