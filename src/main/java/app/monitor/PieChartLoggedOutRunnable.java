/*
 * Shows a placeholder pie with a single slice of weight 1 labelled as not logged in. It uses the
 * same false and true flags as the empty-data case in PieChartUpdateRunnable.
 */
package app.monitor;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public final class PieChartLoggedOutRunnable implements Runnable {

    public final DingRecordFetchRunnable chart;

    public PieChartLoggedOutRunnable(DingRecordFetchRunnable chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        List<PieEntry> tmp = new ArrayList<PieEntry>();
        tmp.add(new PieEntry(1, "未登录"));
        chart.owner.showPie(tmp, false, true);
    }
}
