/*
 * Hands fetched pie entries to the owner chart on the thread that runs it, substituting a
 * placeholder when there are none.
 */
package app.monitor;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public final class PieChartUpdateRunnable implements Runnable {

    public final DingRecordFetchRunnable chart;
    public final List entries;
    public final boolean highlight;

    public PieChartUpdateRunnable(DingRecordFetchRunnable chart, List entries, boolean highlight) {
        this.chart = chart;
        this.entries = entries;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        // An empty list becomes one slice of weight 1 labelled "无", shown with flags false and
        // true, so the chart is never drawn without slices. Real data is shown with the stored
        // highlight flag and false.
        if (entries.isEmpty()) {
            List<PieEntry> tmp = new ArrayList<PieEntry>();
            tmp.add(new PieEntry(1, "无"));
            chart.owner.showPie(tmp, false, true);
        } else {
            chart.owner.showPie(entries, highlight, false);
        }
    }
}
