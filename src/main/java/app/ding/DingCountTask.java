/*
 * Applies one count item's config on the UI thread. It shows or hides the count view and binds the
 * config with the owning DingView's scale. It then centers the view at relX times scaleX and relY
 * times scaleY.
 */
package app.ding;

import android.view.View;

import com.yl.model.DingCountConfigModel;

public final class DingCountTask implements Runnable {
    public final DingLayoutTask layoutTask;
    public final DingCountView countView;
    public final DingCountConfigModel config;

    @Override
    public final void run() {

        countView.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        countView.bind(config, layoutTask.view.scale);

        layoutTask.view.moveView(countView, config.relX * layoutTask.view.scaleX, config.relY * layoutTask.view.scaleY);
    }

    public DingCountTask(DingLayoutTask layoutTask, DingCountView countView, DingCountConfigModel config) {
        this.layoutTask = layoutTask;
        this.countView = countView;
        this.config = config;
    }
}
