/*
 * Stand-in for the multi-type list adapter of the list adapter library (BaseMultiItemQuickAdapter
 * 2.x), under the name its caller uses. It is the library's adapter (c.f.a.a.a.f_2) whose rows take
 * their layout from the row's type: layouts maps each type to a layout id.
 */
package app.ui.adapter;

import android.util.SparseIntArray;

import app.item.ItemTypeProvider;
import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;

public abstract class MultiTypeAdapter<T extends ItemTypeProvider> extends f_2<T, i> {
    /** 行类型 -> 布局 */
    public SparseIntArray layouts;

    public MultiTypeAdapter(List<T> data) {
        super(0, data);
    }

    @Override
    public int itemType(int position) {
        return u.get(position).getItemType();
    }

    @Override
    public int layoutFor(int viewType) {
        return layouts.get(viewType);
    }
}
