/*
 * For any clicked view, calls f on the f field of the grid view's adapter, passing the adapter
 * itself, null and -1.
 */
package app.monitor;

import android.view.View;

import com.galtedex.meditationmode.widget.MonitorChooseGridView;

public final class GridItemClickListener implements View.OnClickListener {

    public final MonitorChooseGridView gridView;

    public GridItemClickListener(MonitorChooseGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onClick(View v) {
        gridView.adapter.f.f(gridView.adapter, null, -1);
    }

}
