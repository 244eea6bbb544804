/*
 * Opens the quit-money screen and logs an analytics event on click. It has no try block, so a
 * failure to start the activity is thrown to the caller.
 */
package app.misaza;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitMoneyBi;

public final class OpenQuitMoneyClick implements View.OnClickListener {
  public static final OpenQuitMoneyClick INSTANCE = new OpenQuitMoneyClick();

  @Override public final void onClick(View view) {
    Intent intent = new Intent(AppContext.context, QuitMoneyBi.class);
    AppContext.context.startActivity(intent);
    MobclickAgent.onEvent(AppContext.context, "force_exit_money");
  }
}
