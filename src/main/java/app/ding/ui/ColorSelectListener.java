/*
 * Share callback that stores a successfully returned color string in the host StatsFragment's
 * extraCounts map under colorKey. It then saves the whole map as the dataPieColor config and
 * reloads the pie data for whichever range tab is selected. Errors are ignored.
 */
package app.ding.ui;

import android.graphics.Color;
import android.widget.TextView;

import app.session.WeChatShare;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.R;

public class ColorSelectListener extends WeChatShare.ShareCallback {
    public final String colorKey;
    public final StatsFragment host;

    public ColorSelectListener(StatsFragment host, String colorKey) {
        this.host = host;
        this.colorKey = colorKey;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(String color) {
        // Color.parseColor throws IllegalArgumentException on an unrecognised string, and that is
        // not caught, so nothing is stored or reloaded.
        this.host.extraCounts.put(this.colorKey, Color.parseColor(color));

        try {
            DeviceUtils.putObjectConfig("dataPieColor", this.host.extraCounts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.host.dayTab == this.host.selectedRangeTab) {
            this.host.loadPieData(0, false);
        } else if (this.host.monthTab == this.host.selectedRangeTab) {
            this.host.loadPieData(5, false);
        } else if (this.host.yearTab == this.host.selectedRangeTab) {
            this.host.loadPieData(2, false);
        } else if (this.host.weekTab == this.host.selectedRangeTab) {
            this.host.loadPieData(7, false);
        } else {
            // No range tab matched: the color-select tab is selected, then data loads with the
            // same argument as the day tab.
            this.host.selectPieTab((TextView) this.host.findViewById(R.id.tv_color_select));
            this.host.loadPieData(0, false);
        }

    }
}
