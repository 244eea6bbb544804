package app.listener2;

import com.galtedex.meditationmode.act.FeedbackBi;

import java.util.ArrayList;

/**
 * Replaces the feedback adapter's list, refreshes it and scrolls toward the end.
 */
public final class FeedbackListUpdateTask implements Runnable {
   public final ArrayList items;
    public final FeedbackBi.FeedbackLoadCallback owner;

    public FeedbackListUpdateTask(FeedbackBi.FeedbackLoadCallback owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        FeedbackBi.FeedbackLoadCallback owner = this.owner;
        ArrayList items = this.items;
        // Any exception here is only logged and never rethrown, so a failed update cannot crash
        // the caller.
        try {
            FeedbackBi.FeedbackAdapter adapter = owner.feedbackBi.adapter;
            adapter.feedbacks = items;
            adapter.notifyDataSetChanged();
            owner.feedbackBi.listView.smoothScrollToPosition(items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
