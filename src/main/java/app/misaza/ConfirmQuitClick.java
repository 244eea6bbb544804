/*
 * Confirms an urgent quit, but only while the session still has urgent quits left: it force-ends
 * the ding on the DingOverlay, clears forceExitVipPending and counts one more quit.
 */
package app.misaza;

import android.view.View;

import app.guard.DingOverlay;
import app.meditation.prompt.QuitCountManager;
import app.session.UserSession;

public final class ConfirmQuitClick implements View.OnClickListener {
  public static final ConfirmQuitClick INSTANCE = new ConfirmQuitClick();

  @Override public final void onClick(View view) {
    if (UserSession.getInstance().getRemainingUrgentCount() > 0) {
      DingOverlay.getInstance().forceQuitDing();
      MisaZaController.forceExitVipPending = false;
      QuitCountManager.getInstance().incrementQuitCount();
    }
  }
}
