/*
 * Stand-in for the list adapter library the app was built with (BaseQuickAdapter 2.x, kept here
 * under the obfuscated name c.f.a.a.a.f_2 that most of the app's callers use; its view holder is
 * c.f.a.a.a.i). Only the members the app calls, with the library's member names as the callers
 * spell them:
 *   fields  a_4 next page may load, b load-more on, c_4 loading, e load-more listener,
 *           f item click, g item long click, h child click, n header layout, o footer layout,
 *           p empty layout, q empty view in use, u the data, v item animation,
 *           x header shown with the empty view, y footer shown with the empty view
 *   methods a add one, b add footer, c add header, d size check, e bind (the subclass's convert),
 *           h empty view count, i footer count, j footer position, k header count, l item at,
 *           q load-more done, u remove at, v load-more on/off, w new data
 */
package c.f.a.a.a;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class f_2<T, K extends i> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /** 加载更多的状态 */
    public static final int LOAD_DEFAULT = 1;
    public static final int LOAD_LOADING = 2;

    /** 还有下一页 */
    public boolean a_4 = true;
    /** 开启加载更多 */
    public boolean b = false;
    /** 正在加载 */
    public boolean c_4 = false;
    public e_2 e;
    public c_2 f;
    public d_2 g;
    public b_2 h;
    public LinearLayout n;
    public LinearLayout o;
    public FrameLayout p;
    public boolean q = true;
    public List<T> u;
    public boolean v = false;
    public boolean x = false;
    public boolean y = false;

    public int layoutResId;
    public LayoutInflater layoutInflater;
    public int loadMoreStatus = LOAD_DEFAULT;
    public int lastAnimatedPosition = -1;
    public RecyclerView recyclerView;

    public f_2(int layoutResId, List<T> data) {
        this.u = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    /** 绑定一行数据 */
    public abstract void e(K holder, T item);

    /** 添加一条数据 */
    public void a(T data) {
        u.add(data);
        notifyItemInserted(u.size() + k());
        d(1);
    }

    /** 添加尾部视图，返回它在尾部布局中的位置 */
    public int b(View footer, int index, int orientation) {
        if (o == null) {
            o = new LinearLayout(footer.getContext());
            setUpLayout(o, orientation);
        }
        int childCount = o.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        o.addView(footer, index);
        if (o.getChildCount() == 1) {
            int position = j();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    /** 添加头部视图，返回它在头部布局中的位置 */
    public int c(View header, int index, int orientation) {
        if (n == null) {
            n = new LinearLayout(header.getContext());
            setUpLayout(n, orientation);
        }
        int childCount = n.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        n.addView(header, index);
        if (n.getChildCount() == 1) {
            int position = headerPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    public void setUpLayout(LinearLayout layout, int orientation) {
        if (orientation == LinearLayout.VERTICAL) {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** 数据条数恰为 size 时整体刷新 */
    public void d(int size) {
        if (u.size() == size) {
            notifyDataSetChanged();
        }
    }

    /** 空视图显示时为 1 */
    public int h() {
        if (p == null || p.getChildCount() == 0) {
            return 0;
        }
        if (!q) {
            return 0;
        }
        return u.size() != 0 ? 0 : 1;
    }

    public int i() {
        return o == null || o.getChildCount() == 0 ? 0 : 1;
    }

    /** 尾部视图的位置，不显示时为 -1 */
    public int j() {
        if (h() == 1) {
            int position = 1;
            if (x && k() != 0) {
                position++;
            }
            return y ? position : -1;
        }
        return k() + u.size();
    }

    public int k() {
        return n == null || n.getChildCount() == 0 ? 0 : 1;
    }

    public int headerPosition() {
        if (h() == 1) {
            return x ? 0 : -1;
        }
        return 0;
    }

    public T l(int position) {
        if (position >= 0 && position < u.size()) {
            return u.get(position);
        }
        return null;
    }

    /** 本页加载完成 */
    public void q() {
        if (loadMoreCount() == 0) {
            return;
        }
        c_4 = false;
        a_4 = true;
        loadMoreStatus = LOAD_DEFAULT;
        notifyItemChanged(loadMorePosition());
    }

    public void u(int position) {
        u.remove(position);
        int internalPosition = position + k();
        notifyItemRemoved(internalPosition);
        d(0);
        notifyItemRangeChanged(internalPosition, u.size() - internalPosition);
    }

    public void v(boolean enable) {
        int oldCount = loadMoreCount();
        b = enable;
        int newCount = loadMoreCount();
        if (oldCount == 1) {
            if (newCount == 0) {
                notifyItemRemoved(loadMorePosition());
            }
        } else if (newCount == 1) {
            loadMoreStatus = LOAD_DEFAULT;
            notifyItemInserted(loadMorePosition());
        }
    }

    public void w(List<T> data) {
        u = data == null ? new ArrayList<T>() : data;
        if (e != null) {
            a_4 = true;
            b = true;
            c_4 = false;
            loadMoreStatus = LOAD_DEFAULT;
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public int loadMoreCount() {
        if (e == null || !b) {
            return 0;
        }
        if (!a_4) {
            return 0;
        }
        return u.size() == 0 ? 0 : 1;
    }

    public int loadMorePosition() {
        return k() + u.size() + i();
    }

    @Override
    public int getItemCount() {
        if (h() == 1) {
            int count = 1;
            if (x && k() != 0) {
                count++;
            }
            if (y && i() != 0) {
                count++;
            }
            return count;
        }
        return k() + u.size() + i() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (h() == 1) {
            boolean header = x && k() != 0;
            switch (position) {
                case 0:
                    return header ? HEADER_VIEW : EMPTY_VIEW;
                case 1:
                    return header ? EMPTY_VIEW : FOOTER_VIEW;
                case 2:
                    return FOOTER_VIEW;
                default:
                    return EMPTY_VIEW;
            }
        }
        int headers = k();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int adjusted = position - headers;
        if (adjusted < u.size()) {
            return itemType(adjusted);
        }
        adjusted -= u.size();
        if (adjusted < i()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /** 数据行的类型，多类型的子类按数据给出 */
    public int itemType(int position) {
        return 0;
    }

    /** 该类型数据行的布局 */
    public int layoutFor(int viewType) {
        return layoutResId;
    }

    public View createItemView(int layoutResId, ViewGroup parent) {
        return layoutInflater.inflate(layoutResId, parent, false);
    }

    public boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(n);
                break;
            case FOOTER_VIEW:
                view = detach(o);
                break;
            case EMPTY_VIEW:
                view = detach(p);
                break;
            case LOADING_VIEW:
                view = createLoadMoreView(parent.getContext());
                break;
            default:
                view = createItemView(layoutFor(viewType), parent);
                break;
        }
        K holder = (K) new i(view);
        holder.adapter = this;
        if (!isFixedViewType(viewType)) {
            bindItemClicks(holder);
        }
        return holder;
    }

    public View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    public View createLoadMoreView(Context context) {
        TextView loading = new TextView(context);
        loading.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        return loading;
    }

    public void bindItemClicks(final K holder) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (f != null) {
                    f.f(f_2.this, view, holder.getLayoutPosition() - k());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return g != null && g.c(f_2.this, view, holder.getLayoutPosition() - k());
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        if (!isFixedViewType(viewType)) {
            e(holder, l(position - k()));
        } else if (viewType == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(loadMoreStatus == LOAD_LOADING ? "正在加载中..." : "");
        }
    }

    /** 滑到最后一行时请求下一页 */
    public void autoLoadMore(int position) {
        if (loadMoreCount() == 0) {
            return;
        }
        if (position < getItemCount() - 1) {
            return;
        }
        if (loadMoreStatus != LOAD_DEFAULT) {
            return;
        }
        loadMoreStatus = LOAD_LOADING;
        if (!c_4) {
            c_4 = true;
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        e.e();
                    }
                });
            } else {
                e.e();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (isFixedViewType(type)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams) {
                ((androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else if (v && holder.getLayoutPosition() > lastAnimatedPosition) {
            // 列表项首次出现时淡入
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 头部、尾部、空视图和加载行占满一整行
                    return isFixedViewType(getItemViewType(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /** 子视图点击 */
    public interface b_2 {
        void a(f_2 adapter, View view, int position);
    }

    /** 列表项点击 */
    public interface c_2 {
        void f(f_2 adapter, View view, int position);
    }

    /** 列表项长按 */
    public interface d_2 {
        boolean c(f_2 adapter, View view, int position);
    }

    /** 加载更多 */
    public interface e_2 {
        void e();
    }
}
