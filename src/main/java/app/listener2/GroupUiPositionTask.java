/*
 * Positions a count view on the group UI editor: it first binds the view to its config, then
 * places it at coordinates scaled from relative ones.
 */
package app.listener2;

import app.ding.DingCountView;
import com.yl.model.DingCountConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public class GroupUiPositionTask implements Runnable {

    public final DingCountView dingView;
    public final DingCountConfigModel config;
    public final GroupUiSetBi activity;

    public GroupUiPositionTask(GroupUiSetBi activity, DingCountView dingView, DingCountConfigModel config) {
        this.activity = activity;
        this.dingView = dingView;
        this.config = config;
    }

    @Override
    public void run() {
        this.activity.bindCountView(this.dingView, this.config);
        // Relative positions are multiplied by the screen size, e.g. relX 0.5 on a 1080-pixel-wide
        // screen gives x = 540.
        this.activity.placeView(this.dingView, this.config.relX * activity.screenWidth, this.config.relY * activity.screenHeight);
    }
}
