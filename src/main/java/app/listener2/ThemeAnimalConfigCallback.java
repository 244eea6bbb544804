/*
 * Logs a dialog-confirm event, stores the confirmed visibility and size in the theme's animal
 * config, resizes the animal view to match and redraws the theme screen.
 */
package app.listener2;

import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingAnimalConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;

/**
 * 动物设置回调。
 */
public class ThemeAnimalConfigCallback implements ConfigDialog.OnImageConfirmedListener {
    public final ThemeSetBi activity;

    public ThemeAnimalConfigCallback(ThemeSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onImageConfirmed(boolean visible, int width, int height, String path, float alpha, ImageView.ScaleType scaleType) {
        MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
        // Writes through the reference held in the activity's uiConfig.animal, so the activity's
        // own config object changes.
        DingAnimalConfigModel config = this.activity.uiConfig.animal;
        config.visible = visible;
        config.width = width;
        config.height = height;

        this.activity.setViewSize(this.activity.animalView, width, height);
        this.activity.refreshViews();
    }
}
