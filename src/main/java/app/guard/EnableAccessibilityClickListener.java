package app.guard;

import android.view.View;

import app.misaza.MisaZaController;

final class EnableAccessibilityClickListener implements View.OnClickListener {
    static final EnableAccessibilityClickListener INSTANCE = new EnableAccessibilityClickListener();
    @Override
    public final void onClick(View view) {
        // Confirm runs SettingsOpenListener and cancel runs CloseClickListener; dingConfig must be
        // an MisaZaController or the cast fails.
        DingConfig config = DingOverlay.dingConfig;
        String msg = "您未开启无障碍加固，是否现在去开启，让锁机无懈可击？";
        ((MisaZaController)config).showConfirmDialog(null, "温馨提示", msg, "去开启", SettingsOpenListener.INSTANCE, "取消", CloseClickListener.INSTANCE);
    }
}
