/*
 * Selects the vertical orientation option and clears the horizontal one, so exactly one
 * orientation option stays selected.
 */
package quick.actions;

import android.view.View;

/** @Signature: 垂直 */
final class VerticalClickListener implements View.OnClickListener {

    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    VerticalClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        settingView.horizontalView.setSelected(false);
        settingView.verticalView.setSelected(true);
    }
}
