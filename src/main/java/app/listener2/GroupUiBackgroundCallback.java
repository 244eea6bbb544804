/*
 * Applies the background choices confirmed in a config dialog to the group UI screen. It stores
 * the scale type and alpha in the screen's config and applies them to the background view. It then
 * makes the view visible and loads the configured image with Glide, falling back to a bundled
 * drawable when no path is set.
 */
package app.listener2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;

public class GroupUiBackgroundCallback implements ConfigDialog.OnImageConfirmedListener {

    public final GroupUiSetBi groupUi;

    public GroupUiBackgroundCallback(GroupUiSetBi groupUi) {
        this.groupUi = groupUi;
    }

    @Override
    public void onImageConfirmed(boolean isDisplayed, int width, int height, String path, float backGroundAlpha, ImageView.ScaleType bgScaleType) {
        groupUi.config.bgScaleType = bgScaleType;
        groupUi.config.backGroundAlpha = backGroundAlpha;
        groupUi.backgroundView.setScaleType(bgScaleType);
        try {
            groupUi.backgroundView.setAlpha(backGroundAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupUi.backgroundView.setVisibility(View.VISIBLE);
        // The image path is read from the config, not from this callback's path argument.
        if (!TextUtils.isEmpty(groupUi.config.backGroundPath)) {
            Glide.with(AppContext.context).load(groupUi.config.backGroundPath).into(groupUi.backgroundView);
        } else
            groupUi.backgroundView.setImageResource(R.drawable.bg_kk);
    }
}
