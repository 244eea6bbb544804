/*
 * Receives the image settings confirmed in ConfigDialog and logs an analytics event. It copies
 * visibility, size and scale type into the shared DingImageConfigModel, resizes the given image
 * view to match and refreshes the theme screen. The config object and view are fixed when the
 * listener is built, so each image slot needs its own listener.
 */
package app.listener2;

import android.widget.ImageView;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingImageConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

public class ThemeImageConfirmListener implements ConfigDialog.OnImageConfirmedListener {
    public final ThemeSetBi activity;
    public final DingImageConfigModel config;
    public final ImageView imageView;

    public ThemeImageConfirmListener(ThemeSetBi themeSetBi, DingImageConfigModel dingImageConfigModel, ImageView imageView) {
        this.activity = themeSetBi;
        this.config = dingImageConfigModel;
        this.imageView = imageView;
    }

    @Override // com.galtedex.meditationmode.dialog.ConfigDialog.OnImageConfirmedListener
    public void onImageConfirmed(boolean visible, int width, int height, String path, float alpha, ImageView.ScaleType scaleType) {
        MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
        this.config.visible = visible;
        this.config.width = width;
        this.config.height = height;
        this.config.bgScaleType = scaleType;
        // The view gets the same width and height just stored in config, so the screen and the
        // model agree before refreshViews redraws.
        this.activity.setViewSize(this.imageView, width, height);
        this.activity.refreshViews();
    }
}
