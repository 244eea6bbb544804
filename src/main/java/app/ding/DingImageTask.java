/*
 * Sizes an image view from its config's dp width and height through DingView.setScaledSize, then
 * centers it at the config's relative position times the owning DingView's scaleX and scaleY; a
 * target of zero on both axes leaves it in place.
 */
package app.ding;

import android.widget.ImageView;

import com.yl.model.DingImageConfigModel;

public final class DingImageTask implements Runnable {
    public final DingLayoutTask layoutTask;
    public final ImageView imageView;
    public final DingImageConfigModel config;

    @Override
    public final void run() {
        layoutTask.view.setScaledSize(imageView, config.width, config.height);

        DingView view = layoutTask.view;
        view.moveView(imageView, config.relX * view.scaleX, config.relY * view.scaleY);
    }

    public DingImageTask(DingLayoutTask layoutTask, ImageView imageView, DingImageConfigModel config) {
        this.layoutTask = layoutTask;
        this.imageView = imageView;
        this.config = config;
    }
}
