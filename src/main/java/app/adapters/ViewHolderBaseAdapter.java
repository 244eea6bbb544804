/*
 * Generic ListView adapter base. It inflates layoutRes once per new row, stores a ViewHolder in
 * the row's tag, and caches child views by id, so subclasses bind through bindView without
 * repeating findViewById. Data comes from the public items field, which starts null and is then
 * treated as an empty list.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderBaseAdapter<T> extends BaseAdapter {
    public Context context;
    public int layoutRes;

    public ViewHolderBaseAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Assigned from outside. While null, getCount is 0 and getItem returns null.
     */
    public List<T> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow position rather than item identity.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a tag is not reused; a new row is inflated instead. getView is
        // final, so subclasses only bind.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder(context, layoutRes, parent);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return holder.itemView;
    }

    public abstract void bindView(ViewHolder viewHolder, int position);

    public static class ViewHolder {
        public View itemView;
        public SparseArray<View> views;

        public ViewHolder(Context context, int layoutRes, ViewGroup parent) {
            // Inflating with attachToRoot false lets the parent supply layout params while the
            // ListView adds the view itself.
            itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            views = new SparseArray<>();
            itemView.setTag(this);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            // A missing id stores null, so the lookup is repeated on every call. The unchecked
            // cast fails with ClassCastException at the caller's assignment if the view type is
            // wrong.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
