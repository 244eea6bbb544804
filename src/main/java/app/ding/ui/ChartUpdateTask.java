/*
 * Applies a loaded set of pie slices to the stats fragment, but only while the loader's seq still
 * equals the fragment's loadSeq, so a result from an older load is dropped. It stores total as
 * lastUpdateTime, draws the chart and rebuilds the header text from the selected range tab and the
 * formatted total.
 */
package app.ding.ui;

import android.text.Html;

import quick.actions.QuickActions;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public final class ChartUpdateTask implements Runnable {
    public final DingRecordsLoader chartFragment;
    public final List values;
    public final List colors;
    public final boolean animate;

    public ChartUpdateTask(DingRecordsLoader chartFragment, List values, List colors, boolean animate) {
        this.chartFragment = chartFragment;
        this.values = values;
        this.colors = colors;
        this.animate = animate;
    }

    @Override
    public final void run() {
        if (chartFragment.seq != chartFragment.fragment.loadSeq) return;
        chartFragment.fragment.lastUpdateTime = chartFragment.total;
        
        // 更新图表
        if (values.isEmpty()) {
            // With no data, one slice of weight 1 labelled 无 is drawn without animation and with
            // the last flag true, the same flags PieChartUpdater uses for its placeholder.
            List<PieEntry> emptyData = new ArrayList<>();
            emptyData.add(new PieEntry(1f, "无"));
            chartFragment.fragment.setupPieChart(emptyData, colors, false, true);
        } else {
            chartFragment.fragment.setupPieChart(values, colors, animate, false);
        }
        
        // 更新标题
        String title = "本" + chartFragment.fragment.selectedRangeTab.getText() + "总禅定时长  " + 
                      Html.fromHtml(QuickActions.formatDurationText(chartFragment.fragment.lastUpdateTime));
        // With the tab text 周, the header reads 本周总禅定时长 followed by two spaces and the formatted
        // lastUpdateTime.
        chartFragment.fragment.rankHeaderText.setText(title);
    }
}
