/*
 * Grid selection listener that stores the new rest whitelist on the activity's tomato and marks
 * the activity as modified.
 */
package app.listener2;

import com.galtedex.meditationmode.act.TomatoSetAct;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.List;

public final class WhiteListChangeListener implements WhiteChooseGridView.SelectionListener {
    public final TomatoSetAct activity;

    public WhiteListChangeListener(TomatoSetAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(List restWhiteList) {
        // The list reference passed in is assigned as is, not copied item by item.
        this.activity.tomato.restWhiteList = restWhiteList;
        this.activity.modified = true;
    }
}
