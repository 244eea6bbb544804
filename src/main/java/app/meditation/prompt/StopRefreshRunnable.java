package app.meditation.prompt;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Posted on the refresh layout once a load has finished; ends the refresh animation.
 */
public final class StopRefreshRunnable implements Runnable {
    public final SwipeRefreshLayout refreshLayout;

    public StopRefreshRunnable(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void run() {
        refreshLayout.setRefreshing(false);
    }
}
