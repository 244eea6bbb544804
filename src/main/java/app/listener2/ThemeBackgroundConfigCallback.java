/*
 * Applies the background options confirmed in the config dialog to the theme editor: scale type
 * and alpha go to the stored config and to the background view, then the view is made visible and
 * its image loaded.
 */
package app.listener2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.prefs.AppContext;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;
import com.galtedex.meditationmode.R;

public class ThemeBackgroundConfigCallback implements ConfigDialog.OnImageConfirmedListener {

    public final ThemeSetBi activity;

    public ThemeBackgroundConfigCallback(ThemeSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onImageConfirmed(boolean isDefaultImage, int width, int height, String backGroundPath, float backGroundAlpha, ImageView.ScaleType bgScaleType) {
        try {
            MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
            this.activity.uiConfig.bgScaleType = bgScaleType;
            this.activity.uiConfig.backGroundAlpha = backGroundAlpha;
            // A failure in setting scale or alpha is only printed, so the view is still shown and
            // loaded.
            try {
                this.activity.backgroundView.setScaleType(bgScaleType);
                this.activity.backgroundView.setAlpha(backGroundAlpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity.backgroundView.setVisibility(View.VISIBLE);
            // Image comes from the path already in uiConfig, not from the backGroundPath argument;
            // an empty path loads the bundled act_bg drawable.
            if (!TextUtils.isEmpty(this.activity.uiConfig.backGroundPath)) {
                // Glide loads the path asynchronously into the view using the application context.
                Glide.with(AppContext.context).load(this.activity.uiConfig.backGroundPath).into(this.activity.backgroundView);
            } else {
                this.activity.backgroundView.setImageResource(R.drawable.act_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
