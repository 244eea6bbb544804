/*
 * Positions a count view on the theme editor: it first binds the view to its config, then places
 * it at coordinates scaled from relative ones.
 */
package app.listener2;

import app.ding.DingCountView;
import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;

public class ThemeDingPositionTask implements Runnable {

    public final DingCountView dingView;
    public final DingCountConfigModel config;
    public final ThemeSetBi activity;

    public ThemeDingPositionTask(ThemeSetBi activity, DingCountView dingView, DingCountConfigModel config) {
        this.activity = activity;
        this.dingView = dingView;
        this.config = config;
    }

    @Override
    public void run() {
        activity.bindCountView(this.dingView, this.config);
        // Relative positions are multiplied by screen size, e.g. relY 0.25 on a 1920-pixel-tall
        // screen gives y = 480.
        this.activity.placeView(this.dingView, this.config.relX * activity.screenWidth, this.config.relY * activity.screenHeight);
    }
}
