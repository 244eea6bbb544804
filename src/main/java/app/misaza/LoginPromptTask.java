/*
 * Handles a request whose session is no longer valid: it hides the progress indicator, passes the
 * error to the callback, logs the user out and then shows a login dialog on the current activity.
 */
package app.misaza;

import app.prefs.AppContext;
import app.request.ApiClient;
import app.session.UserSession;

import com.galtedex.meditationmode.APPOj;
import com.galtedex.meditationmode.dialog.LoginDialog;

public final class LoginPromptTask implements Runnable {
  public final APPOj app;
  public final ApiClient manager;
  public final int dingId;
  public final String content;

  public LoginPromptTask(APPOj app, ApiClient manager, int dingId, String content) {
    this.app = app;
    this.manager = manager;
    this.dingId = dingId;
    this.content = content;
  }

  @Override public final void run() {
    APPOj app = this.app;
    ApiClient manager = this.manager;
    int dingId = this.dingId;
    String content = this.content;

    // Calling getClass() on a null app throws NullPointerException, so a null app stops run here
    // before the manager is touched.
    app.getClass();

    manager.dismissProgress();
    manager.callback.onError(dingId, content);
    UserSession.getInstance().logout();
    try {
      // A failure while building or showing the dialog is only printed; the logout above has
      // already happened.
      LoginDialog.Builder builder = new LoginDialog.Builder(AppContext.context.getCurrentActivity());
      builder.listener = new LoginDialogListener(app);
      builder.build().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
