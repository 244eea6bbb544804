/*
 * Collapses the overlay's white-list panel on click; the cast and the collapse share one try, so a
 * missing or differently typed view is reported to analytics instead of thrown.
 */
package app.misaza;

import android.view.View;

import app.overlay.WhiteListPanel;
import app.prefs.AppContext;
import app.guard.DingOverlay;

import com.umeng.analytics.MobclickAgent;

public final class DismissWhiteViewClick implements View.OnClickListener {
  public static final DismissWhiteViewClick INSTANCE = new DismissWhiteViewClick();

  @Override public final void onClick(View view) {
    try {
      ((WhiteListPanel) DingOverlay.getInstance().getWhiteView()).collapse();
    } catch (Exception e) {
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
