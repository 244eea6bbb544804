package app.ding.ui;

// Hands the loaded items of the fragment to its adapter and refreshes it.
public final class RoomAdapterRefresher
        implements Runnable {
    public final ItemListFragment.LoadCallback callback;

    @Override
    public final void run() {
        // Both the adapter and the items are read when this runs, so the list at that moment is
        // passed to the adapter.
        ItemListFragment fragment = callback.outer;
        fragment.adapter.w(fragment.items);
        callback.outer.adapter.notifyDataSetChanged();
    }

    public RoomAdapterRefresher(ItemListFragment.LoadCallback callback) {
        this.callback = callback;
    }
}
