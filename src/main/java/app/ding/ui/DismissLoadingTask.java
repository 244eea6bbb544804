package app.ding.ui;

import app.privacy.BaseActivity;

/**
 * Closes the loading dialog of the stats tab's activity when no picture could be captured.
 * dismissProgressDialog moves to the UI thread itself, so this may run on any thread.
 */
public final class DismissLoadingTask implements Runnable {
    public final StatsFragment fragment;

    public DismissLoadingTask(StatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ((BaseActivity) fragment.getActivity()).dismissProgressDialog();
    }
}
