/*
 * Handles a view click by opening the stored helper's accessibility guide dialog over whichever
 * activity AppContext reports as current at the moment of the click.
 */
package app.permission;

import android.view.View;

import app.prefs.AppContext;

/**
 * 点击后显示无障碍权限引导对话框
 */
public final class GuideClickListener implements View.OnClickListener {
    public final ColorOsPermissionHelper guide;

    public GuideClickListener(ColorOsPermissionHelper guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        this.guide.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
