/*
 * Hides the groupBanner view on APPMainBi with GONE when clicked, so the banner also stops taking
 * layout space.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;

public final class HideBannerClickListener implements View.OnClickListener {
    public final APPMainBi appMainBi;

    @Override
    public final void onClick(View view) {
        appMainBi.findViewById(R.id.groupBanner).setVisibility(View.GONE);
    }

    public HideBannerClickListener(APPMainBi appMainBi) {
        this.appMainBi = appMainBi;
    }
}
