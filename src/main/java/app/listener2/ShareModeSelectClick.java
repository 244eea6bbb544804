/*
 * Selects this listener's mode on the share screen: it shows the mode's name, clears the previous
 * selection, marks this mode selected and redraws the mode views.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.ShareBi;
import com.galtedex.meditationmode.model.ModeModel;

/**
 * 点击选中场景
 */
public final class ShareModeSelectClick implements View.OnClickListener {
    public final ShareBi share;
    public final ModeModel model;

    public ShareModeSelectClick(ShareBi bi, ModeModel m) {
        share = bi;
        model = m;
    }

    @Override
    public void onClick(View v) {
        ShareBi bi = share;
        ModeModel mode = model;
        bi.modeNameText.setText(mode.name);
        // Clearing has to come before mode.select is set to true, or the clear could unset this
        // mode again.
        bi.clearModeSelection();
        mode.select = true;
        bi.refreshModeViews();
    }
}
