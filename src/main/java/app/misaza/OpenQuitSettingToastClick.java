/*
 * Opens the same urgent-quit settings screen as OpenQuitSettingClick and logs the same event, then
 * shows a short toast asking the user to set the quit count by hand.
 */
package app.misaza;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitSettingBi;

public final class OpenQuitSettingToastClick implements View.OnClickListener {
  public static final OpenQuitSettingToastClick INSTANCE = new OpenQuitSettingToastClick();

  @Override public final void onClick(View view) {
    try {
      Intent intent = new Intent(AppContext.context, QuitSettingBi.class);
      AppContext.context.startActivity(intent);
      MobclickAgent.onEvent(AppContext.context, "force_exit_to_set");
      // The toast comes after the activity start, so it is skipped when the start throws; either
      // failure is reported to analytics.
      Toast.makeText(AppContext.context, "请手动设置应急退出次数", Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
