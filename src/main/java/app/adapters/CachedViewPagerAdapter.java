package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Pager adapter that keeps created pages in soft references for reuse.
 */
public abstract class CachedViewPagerAdapter extends PagerAdapter {
    /**
     * Keyed by page position. A soft reference may be cleared under memory pressure, after which
     * the page is built again.
     */
    public HashMap<Integer, SoftReference<View>> views = new HashMap<>();

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = getCachedView(position);
        if (itemView != null)
            container.removeView(itemView);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = getCachedView(position);
        // A page that was never built or has been collected is created and cached again under the
        // same position.
        if (itemView == null) {
            itemView = createItemView(container, position);
            views.put(position, new SoftReference<>(itemView));
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the View itself as the page key, so the view and the key must be equal.
        return object.equals(view);
    }

    protected abstract View createItemView(ViewGroup container, int position);

    public View getCachedView(int position) {
        // Null when there is no entry or its soft reference has been cleared.
        if (views.containsKey(position) && views.get(position).get() != null) {
            return views.get(position).get();
        } else
            return null;
    }
}
