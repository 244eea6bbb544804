/*
 * Deferred layout step for one image in the group UI editor. It binds the image config to the
 * view, sets its width and height from the config, then positions it.
 */
package app.listener2;

import android.widget.ImageView;

import com.yl.model.DingImageConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public class GroupUiImageLayoutTask implements Runnable {
   public final DingImageConfigModel configModel;
   public final ImageView imageView;
   public final GroupUiSetBi mActivity;

    public GroupUiImageLayoutTask(GroupUiSetBi activity, ImageView imageView, DingImageConfigModel configModel) {
        this.mActivity = activity;
        this.imageView = imageView;
        this.configModel = configModel;
    }

    @Override
    public void run() {
        this.mActivity.bindImageView(this.imageView, this.configModel);
        this.mActivity.setViewSize(this.imageView, this.configModel.width, this.configModel.height);
        // relX and relY scale the screen size. For example, relY 0.25 with screenHeight 2000
        // places the view at y 500.
        this.mActivity.placeView(this.imageView, this.configModel.relX * this.mActivity.screenWidth, this.configModel.relY * this.mActivity.screenHeight);
    }
}
