/*
 * Closes the clock settings view by removing it through ComponentRegistry, without saving and
 * without calling its stored click listener.
 */
package quick.actions;

import android.view.View;

import app.prefs.ComponentRegistry;

/** @Signature: 关闭按钮点击事件监听 */
final class CloseClickListener implements View.OnClickListener {

    /** View对象 */
    private final ClockSettingView settingView;

    /**
     * @param view 时钟设置视图
     */
    CloseClickListener(ClockSettingView view) {
        this.settingView = view;
    }

    public final void onClick(View v) {
        ComponentRegistry.getInstance().removeView(settingView);
    }
}
