/*
 * Selection handler for the whitelist grid: each change saves the whole selection as the global
 * whitelist and marks the screen as changed.
 */
package app.listener2;

import com.galtedex.meditationmode.act.WhiteListBi;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.HashSet;
import java.util.List;

import app.ding.alarm.DingSettings;

public final class WhiteListSelectListener implements WhiteChooseGridView.SelectionListener {

    public final WhiteListBi whiteListBi;

    public WhiteListSelectListener(WhiteListBi whiteListBi) {
        this.whiteListBi = whiteListBi;
    }

    @Override
    public final void onSelectionChanged(List list) {
        // Copying into a HashSet drops duplicate entries before saving.
        DingSettings.getInstance().saveGlobalWhiteList(new HashSet(list));
        whiteListBi.hasChanges = true;
    }
}
