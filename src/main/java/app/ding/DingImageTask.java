package app.ding;

import android.widget.ImageView;

import com.yl.model.DingConfigBaseModel;
import com.yl.model.DingImageConfigModel;

/**
 * Sizes the image from the config's dp width and height times the view's scale, then centres it at
 * relX and relY multiplied by scaleX and scaleY.
 */
public final class DingImageTask implements Runnable {
    public final DingLayoutTask layoutTask;
    public final ImageView imageView;
    public final DingImageConfigModel config;

    @Override
    public final void run() {
        DingLayoutTask lt = this.layoutTask;
        ImageView iv = this.imageView;
        DingConfigBaseModel m = this.config;
        lt.view.setScaledSize(iv, m.width, m.height);

        DingView dv = lt.view;
        dv.moveView(iv, m.relX * dv.scaleX, m.relY * dv.scaleY);
    }

    public DingImageTask(DingLayoutTask layoutTask, ImageView imageView, DingImageConfigModel config) {
        this.layoutTask = layoutTask;
        this.imageView = imageView;
        this.config = config;
    }
}
