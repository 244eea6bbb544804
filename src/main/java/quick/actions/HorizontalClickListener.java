/*
 * Selects the horizontal orientation option and clears the vertical one in the clock settings
 * view, so exactly one orientation option stays selected.
 */
package quick.actions;

import android.view.View;

/** @Signature: 水平 */
final class HorizontalClickListener implements View.OnClickListener {

    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    HorizontalClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        settingView.horizontalView.setSelected(true);
        settingView.verticalView.setSelected(false);
    }
}
