/*
 * Applies confirmed image dialog values to the group's animal settings: visibility and size are
 * written to config.animal, the animation view is resized, and the screen is refreshed.
 */
package app.listener2;

import android.widget.ImageView;

import com.yl.model.DingAnimalConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

public class GroupAnimalConfigListener implements ConfigDialog.OnImageConfirmedListener {
    public final GroupUiSetBi groupUiSetBi;

    public GroupAnimalConfigListener(GroupUiSetBi groupUiSetBi) {
        this.groupUiSetBi = groupUiSetBi;
    }

    @Override
    public void onImageConfirmed(boolean visible, int width, int height, String imagePath, float alpha, ImageView.ScaleType scaleType) {
        DingAnimalConfigModel animalConfig = this.groupUiSetBi.config.animal;
        animalConfig.visible = visible;
        animalConfig.width = width;
        animalConfig.height = height;
        this.groupUiSetBi.setViewSize(this.groupUiSetBi.animationView, width, height);
        this.groupUiSetBi.refreshViews();
    }

}
