/*
 * Opens the urgent-quit settings screen and logs an analytics event; a failure to start it is
 * reported to analytics instead of thrown. The monitor quit dialog uses it when no quits are left.
 */
package app.misaza;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitSettingBi;

public final class OpenQuitSettingClick implements View.OnClickListener {
  public static final OpenQuitSettingClick INSTANCE = new OpenQuitSettingClick();

  @Override public final void onClick(View view) {
    try {
      Intent intent = new Intent(AppContext.context, QuitSettingBi.class);
      AppContext.context.startActivity(intent);
      MobclickAgent.onEvent(AppContext.context, "force_exit_to_set");
    } catch (Exception e) {
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
