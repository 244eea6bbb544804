/*
 * Opens the VIP purchase screen with the same extras, ding check, flag and event as
 * ForceQuickVipClick. showQuitPrompt offers it to non-VIP users whose quits are used up, while
 * intro_quit is on and their urgent count is nonzero.
 */
package app.misaza;

import android.content.Intent;
import android.view.View;

import app.guard.AppBlockMonitor;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class OpenVipClick implements View.OnClickListener {
  public static final OpenVipClick INSTANCE = new OpenVipClick();

  @Override public final void onClick(View view) {
    try {
      AppBlockMonitor.getInstance().scheduleDingCheck();
      Intent intent = new Intent(AppContext.context, GroupVipBi.class);
      intent.putExtra("fromEvent", "force_quick");
      intent.putExtra("isWaitingGoForceExistPage", true);
      AppContext.context.startActivity(intent);
      // Set only after startActivity returns, so a failed launch leaves forceExitVipPending
      // unchanged.
      MisaZaController.forceExitVipPending = true;
      MobclickAgent.onEvent(AppContext.context, "force_exit_pay_click");
    } catch (Exception e) {
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
