/*
 * Abstract pager adapter: subclasses supply the item count, create and destroy page objects, and
 * map views to them. The base provides no-op update hooks and null saved state.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    public DataSetObserver observer;

    public void finishUpdate(ViewGroup container) {
    }

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Notifies the single observer field under the adapter's lock, then every observer registered
     * with the observable; either may be empty.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        observable.notifyChanged();
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {

    }
}
