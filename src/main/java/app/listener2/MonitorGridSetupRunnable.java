/*
 * Builds the monitored-apps grid on the monitor screen from the given list. A new adapter is wired
 * to the grid, the grid gets a three-column layout with spacing, and a plus-icon footer is added.
 * The floating-long row and theme view are shown only when the list has items.
 */
package app.listener2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.AppMonitorAdapter;
import app.adapters.SpaceItemDecoration;
import app.monitor.GridItemClickListener;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.widget.MonitorChooseGridView;

import java.util.List;

/** 设置监控应用网格的任务 */
public final class MonitorGridSetupRunnable implements Runnable {

    public final MonitorBi monitorBi;
    public final List items;

    public MonitorGridSetupRunnable(MonitorBi monitorBi, List items) {
        this.monitorBi = monitorBi;
        this.items = items;
    }

    @Override
    public final void run() {
        MonitorChooseGridView grid = monitorBi.monitorChooseGrid;
        AppMonitorAdapter monitorChooseAdapter = new AppMonitorAdapter(items);
        // The adapter is stored on the grid first, because every following step configures it
        // through grid.adapter.
        grid.adapter = monitorChooseAdapter;
        // The grid is the adapter's recyclerView and its item click and long-press listener, all
        // set before setAdapter.
        grid.adapter.recyclerView = grid;
        grid.adapter.f = grid;
        grid.adapter.g = grid;
        // Three columns. The decoration takes 10dp converted to pixels as its first spacing value,
        // and 0 for the other three.
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 3));
        grid.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(10.0F), 0, 0, 0));
        grid.setAdapter(grid.adapter);
        grid.adapter.y = true;
        // The footer reuses the monitor item layout with a plus image and its text hidden. Its
        // clicks go to a GridItemClickListener bound to this grid.
        View addFooter = View.inflate(grid.getContext(), R.layout.split_monitor_item, null);
        ImageView split_background = addFooter.findViewById(R.id.split_background);
        split_background.setImageResource(R.drawable.small_plus);
        addFooter.findViewById(R.id.fake_text).setVisibility(View.GONE);
        addFooter.setOnClickListener(new GridItemClickListener(grid));
        grid.adapter.b(addFooter, -1, 1);
        // A null list counts as empty, so both views are hidden.
        if (items != null && !items.isEmpty()) {
            monitorBi.floatLongRow.setVisibility(View.VISIBLE);
            monitorBi.themeView.setVisibility(View.VISIBLE);
        } else {
            monitorBi.floatLongRow.setVisibility(View.GONE);
            monitorBi.themeView.setVisibility(View.GONE);
        }
    }
}
