/*
 * Sends a failed request back to the ApiClient's callback with the ding id and message, then hides
 * the manager's progress indicator, in that order.
 */
package app.misaza;

import app.request.ApiClient;

public final class DingSaveTask implements Runnable {
  public final ApiClient manager;
  public final int dingId;
  public final String content;

  public DingSaveTask(ApiClient manager, int dingId, String content) {
    this.manager = manager;
    this.dingId = dingId;
    this.content = content;
  }

  @Override public final void run() {
    ApiClient manager = this.manager;
    int dingId = this.dingId;
    String content = this.content;

    manager.callback.onError(dingId, content);
    manager.dismissProgress();
  }
}
