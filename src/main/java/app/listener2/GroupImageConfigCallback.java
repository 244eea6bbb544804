/*
 * Applies image settings confirmed in a ConfigDialog to a DingImageConfigModel, resizes the
 * matching ImageView and redraws the group UI screen.
 */
package app.listener2;

import android.widget.ImageView;

import com.yl.model.DingImageConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

public class GroupImageConfigCallback implements ConfigDialog.OnImageConfirmedListener {

    public final DingImageConfigModel model;
    public final ImageView imagesPhotoView;
    public final GroupUiSetBi activity;

    public GroupImageConfigCallback(GroupUiSetBi activity,DingImageConfigModel model, ImageView imageView) {
        this.model = model;
        this.imagesPhotoView = imageView;
        this.activity = activity;
    }

    @Override
    public void onImageConfirmed(boolean visible, int width, int height, String content, float alpha, ImageView.ScaleType orientation) {
        DingImageConfigModel config = this.model;
        config.visible = visible;
        config.width = width;
        config.height = height;
        // The parameter named orientation carries the scale type, saved here as bgScaleType.
        config.bgScaleType = orientation;
        // The view size is set straight from the confirmed width and height, then the whole screen
        // refreshes.
        this.activity.setViewSize(this.imagesPhotoView, width, height);
        this.activity.refreshViews();
    }
}
