package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.WhiteListBi;

/**
 * Tapping the title-bar button reopens the white-list time-range dialog.
 */
public final class WhiteListVipListener implements View.OnClickListener {

    public final WhiteListBi.TimeRangeHelper whiteListItem;

    public WhiteListVipListener(WhiteListBi.TimeRangeHelper whiteListItem) {
        this.whiteListItem = whiteListItem;
    }

    @Override
    public final void onClick(View view) {

        whiteListItem.whiteListBi.showTimeRangeDialog();

    }

}
