package app.monitor;

import android.view.View;

import com.galtedex.meditationmode.widget.WhiteChooseGridView;

/**
 * The add button at the end of a WhiteChooseGridView; it opens the chooser like a tap on the
 * empty position -1.
 */
public final class _AddClickListener implements View.OnClickListener {

    public final WhiteChooseGridView gridView;

    public _AddClickListener(WhiteChooseGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onClick(View v) {
        gridView.f(gridView.adapter, null, -1);
    }
}
