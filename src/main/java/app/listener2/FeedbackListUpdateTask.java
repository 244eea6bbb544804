/*
 * Replaces the feedback adapter's list with the given items, refreshes the list view and scrolls
 * to the end.
 */
package app.listener2;

import com.galtedex.meditationmode.act.FeedbackBi;

import java.util.ArrayList;

public final class FeedbackListUpdateTask implements Runnable {
   public final ArrayList items;
    public final FeedbackBi feedbackBi;

    public FeedbackListUpdateTask(FeedbackBi feedbackBi, ArrayList items) {
        this.feedbackBi = feedbackBi;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            FeedbackBi.FeedbackAdapter adapter = feedbackBi.adapter;
            adapter.feedbacks = items;
            adapter.notifyDataSetChanged();
            // Scrolling to position items.size() moves to the bottom of the list. Any exception in
            // this update is only printed.
            feedbackBi.listView.smoothScrollToPosition(items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
