/*
 * Draws a one-slice placeholder labelled 未登录 in a single fixed color on the stats chart. Animation
 * is off and the last flag is true, the same flags ChartUpdateTask passes for an empty result.
 */
package app.ding.ui;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

public final class PieChartUpdater implements Runnable {
    public final DingRecordsLoader fragment;

    public PieChartUpdater(DingRecordsLoader fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(1.0F, "未登录"));
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Integer.valueOf(-7829368));
        fragment.fragment.setupPieChart(entries, colors, false, true);
    }
}
