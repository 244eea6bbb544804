package app.ding.ui;

// Hands the loaded items of the fragment to its adapter and refreshes it.
public final class HabitListAdapterRefresher
        implements Runnable {
    public final HabitListFragment fragment;

    @Override
    public final void run() {
        // Both the adapter and the items are read when this runs, so the list at that moment is
        // passed to the adapter.
        fragment.adapter.w(fragment.habits);
        fragment.adapter.notifyDataSetChanged();
    }

    public HabitListAdapterRefresher(HabitListFragment fragment) {
        this.fragment = fragment;
    }
}
