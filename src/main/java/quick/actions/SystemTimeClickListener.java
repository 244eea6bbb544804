/*
 * Marks system time as the clock type in the clock settings view and clears the count-up and
 * count-down options, so only one type stays selected.
 */
package quick.actions;

import android.view.View;

/** @Signature: 选中系统时间类型 */
final class SystemTimeClickListener implements View.OnClickListener {

    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    SystemTimeClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        settingView.timeSystemView.setSelected(true);
        settingView.timeUpView.setSelected(false);
        settingView.timeDownView.setSelected(false);
    }
}
