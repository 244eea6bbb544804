/*
 * Click listener that opens the white-list activity's time range dialog, keeping only that
 * activity reference.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.WhiteListBi;

public final class WhiteListVipListener implements View.OnClickListener {

    public final WhiteListBi whiteListBi;

    public WhiteListVipListener(WhiteListBi whiteListBi) {
        this.whiteListBi = whiteListBi;
    }

    @Override
    public final void onClick(View view) {

        whiteListBi.showTimeRangeDialog();

    }

}
