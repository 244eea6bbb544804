/*
 * Marks count down as the clock type in the clock settings view and clears the count-up and
 * system-time options, so only one type stays selected.
 */
package quick.actions;

import android.view.View;

/** @Signature: 时间递减 */
final class TimeDownClickListener implements View.OnClickListener {

    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    TimeDownClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        settingView.timeDownView.setSelected(true);
        settingView.timeUpView.setSelected(false);
        settingView.timeSystemView.setSelected(false);
    }
}
