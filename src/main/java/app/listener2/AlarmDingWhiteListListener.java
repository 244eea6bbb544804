/*
 * Receives the whitelist chosen in the grid view and stores it directly on the ding the activity
 * is editing. It then flags the activity as having unsaved changes.
 */
package app.listener2;

import com.galtedex.meditationmode.act.AlarmDingSetBi;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.List;

public final class AlarmDingWhiteListListener implements WhiteChooseGridView.SelectionListener {
   public final AlarmDingSetBi activity;

    public AlarmDingWhiteListListener(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(List whiteLists) {
        this.activity.ding.whiteLists = whiteLists;
        this.activity.hasChanges = true;
    }
}
