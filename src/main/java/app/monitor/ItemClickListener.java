/*
 * Forwards a choose-button click to the grid adapter's item callback, with a null view and
 * position -1, which no real list item has.
 */
package app.monitor;

import android.view.View;

import com.galtedex.meditationmode.widget.WhiteChooseGridView;

/**
 * 选择按钮点击时以位置 -1 触发列表子项点击回调。
 */
public final class ItemClickListener implements View.OnClickListener {

    public final WhiteChooseGridView grid;

    public ItemClickListener(WhiteChooseGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        grid.adapter.f.f(grid.adapter, null, -1);
    }
}
