/*
 * A Runnable holding a HabitFragment, so a data-set-changed notice for that fragment's adapter can
 * be handed to anything that accepts a Runnable.
 */
package app.ding.ui;

import com.galtedex.meditationmode.frag.HabitFragment;

// Refreshes the habit fragment's adapter.
public final class HabitAdapterRefresher
        implements Runnable {
    public final HabitFragment fragment;

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }

    public HabitAdapterRefresher(HabitFragment fragment) {
        this.fragment = fragment;
    }
}
