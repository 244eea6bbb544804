/*
 * Deferred layout step for one image in the theme editor. It binds the image config to the view,
 * sets its width and height, then positions it on screen.
 */
package app.listener2;

import android.widget.ImageView;

import com.yl.model.DingImageConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;

public class DingImageLayoutTask implements Runnable {
   public final DingImageConfigModel configModel;
   public final ImageView imageView;
   public final ThemeSetBi activity;

    public DingImageLayoutTask(ThemeSetBi activity, ImageView imageView, DingImageConfigModel configModel) {
        this.activity = activity;
        this.imageView = imageView;
        this.configModel = configModel;
    }

    @Override
    public void run() {
        this.activity.bindImageView(this.imageView, this.configModel);
        this.activity.setViewSize(this.imageView, this.configModel.width, this.configModel.height);
        // relX and relY scale the screen size. For example, relX 0.5 with screenWidth 1080 places
        // the view at x 540.
        this.activity.placeView(this.imageView, this.configModel.relX * this.activity.screenWidth, this.configModel.relY * this.activity.screenHeight);
    }
}
