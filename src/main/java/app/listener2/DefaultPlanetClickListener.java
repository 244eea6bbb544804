/*
 * Makes the room shown on StarDetailBi the default one. It logs an analytics event, stores the
 * room id and name in config, and saves the screen's theme through ShareHelper. It then swaps the
 * planet image to the purple drawable, plays the popup-show animation on it and shows
 * ShareHelper's default popup.
 */
package app.listener2;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.StarDetailBi;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.util.DeviceUtils;

public class DefaultPlanetClickListener implements DialogInterface.OnClickListener {
    public final StarDetailBi detailBi;

    public DefaultPlanetClickListener(StarDetailBi detailBi) {
        this.detailBi = detailBi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(AppContext.context, "group_set_default");
        //保存默认飞船的id
        DeviceUtils.putConfigLong("defaultPlanetId", detailBi.room.getId());
        // The name is written under its own key, separately from the id stored just above.
        DeviceUtils.putConfigString("defaultPlanetName", detailBi.room.getName());
        ShareHelper.saveThemeModel(detailBi.getThemeConfig());
        detailBi.planetImage.setImageResource(R.drawable.purple);
        Animation loadAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.immersive_popup_show);
        detailBi.planetImage.startAnimation(loadAnimation);
        ShareHelper.showPopupDefault(detailBi);
    }
}
