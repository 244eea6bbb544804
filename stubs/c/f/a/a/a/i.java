/*
 * Stand-in for the view holder of the list adapter library (BaseViewHolder of BaseQuickAdapter
 * 2.x), under the obfuscated name c.f.a.a.a.i its callers use. Called members only:
 *   a add child click, b view by id, c background resource, d shown or gone, e image drawable,
 *   f image resource, g text, h text colour, i shown or invisible
 */
package c.f.a.a.a;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class i extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();
    public f_2 adapter;

    public i(View view) {
        super(view);
    }

    /** 点击该子视图时回调适配器的子视图点击监听 */
    public i a(int viewId) {
        View view = b(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.h != null) {
                        adapter.h.a(adapter, v, getLayoutPosition() - adapter.k());
                    }
                }
            });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V b(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public i c(int viewId, int backgroundRes) {
        b(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public i d(int viewId, boolean visible) {
        b(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public i e(int viewId, Drawable drawable) {
        ImageView view = b(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public i f(int viewId, int imageResId) {
        ImageView view = b(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public i g(int viewId, CharSequence value) {
        TextView view = b(viewId);
        view.setText(value);
        return this;
    }

    public i h(int viewId, int textColor) {
        TextView view = b(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public i i(int viewId, boolean visible) {
        b(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
