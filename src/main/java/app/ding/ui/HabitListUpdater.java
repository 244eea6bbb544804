/*
 * Hides the empty-list placeholder and hands a new item list to the habit fragment and its
 * adapter. It touches views, so it must run on the Android UI thread.
 */
package app.ding.ui;

import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.frag.HabitFragment;

import java.util.List;

public final class HabitListUpdater implements Runnable {
    public final HabitFragment fragment;
    public final List items;

    public HabitListUpdater(HabitFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        fragment.findViewById(R.id.tv_empty).setVisibility(View.GONE);
        // The fragment's field and the adapter both receive the same list reference.
        fragment.items = items;
        fragment.adapter.w(items);
    }
}
