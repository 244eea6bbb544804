package app.swipe;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.SwipeController;
import app.listener.TouchListener;

import com.google.android.material.R;
import com.galtedex.meditationmode.frag.HabitFragment;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public SwipeController adapter;

    public ItemTouchCallback(SwipeController adapter) {
        this.adapter = adapter;
    }

    // Item view types that are left out of swipe handling
    public final boolean isSpecialViewType(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == 273
                || viewHolder.getItemViewType() == 546
                || viewHolder.getItemViewType() == 819
                || viewHolder.getItemViewType() == 1365) {
            return true;
        }
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final View view = viewHolder.itemView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0f);
        view.setTranslationY(0f);

        if (isSpecialViewType(viewHolder)) {
            return;
        }


        if (viewHolder.itemView.getTag(2131230722) != null &&
                (Boolean) viewHolder.itemView.getTag(2131230722)) {
            TouchListener listener = adapter.touchListener;
            if (listener != null && adapter.enabled) {
                adapter.recoverItem(viewHolder);
                HabitFragment.SwipeListener listener1 = ((HabitFragment.SwipeListener) listener);
                listener1.owner.itemSwiped = true;
            }
            viewHolder.itemView.setTag(2131230722, false);
        }

        if (viewHolder.itemView.getTag(2131230723) != null &&
                (Boolean) viewHolder.itemView.getTag(2131230723)) {
            viewHolder.itemView.setTag(2131230723, false);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View view = viewHolder.itemView;
        // 1 is the swipe action state
        if (actionState == 1
                && !isSpecialViewType(viewHolder)) {
            View actionsView = viewHolder.itemView;
            c.save();
            if (dX > 0) {
                c.clipRect(actionsView.getLeft(), actionsView.getTop(),
                        actionsView.getLeft() + dX, actionsView.getBottom());
                c.translate(actionsView.getLeft(), actionsView.getTop());
            } else {
                c.clipRect(actionsView.getRight() + dX, actionsView.getTop(),
                        actionsView.getRight(), actionsView.getBottom());
                c.translate(actionsView.getRight() + dX, actionsView.getTop());
            }

            c.restore();
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
