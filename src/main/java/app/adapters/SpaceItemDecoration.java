/*
 * Applies fixed left, right and top offsets to every RecyclerView item, with the bottom offset set
 * to zero.
 */
package app.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距
 **/
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int left;
    public int right;
    public int top;

    public SpaceItemDecoration(int left, int right, int bottom, int top) {
        this.left = left;
        this.right = right;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left ;
        outRect.right = right;
        // With the bottom offset at 0, items are separated by top alone. A top of 10 px gives 10
        // px gaps, plus 10 px above the first item.
        outRect.bottom = 0;
        outRect.top = top;
    }
}
