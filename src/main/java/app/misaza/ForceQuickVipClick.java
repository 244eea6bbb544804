/*
 * Opens the VIP purchase screen from the urgent-quit prompt, marks the intent with a force_quick
 * source and a waiting flag, and logs an analytics event.
 */
package app.misaza;

import android.content.Intent;
import android.view.View;

import app.guard.AppBlockMonitor;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class ForceQuickVipClick implements View.OnClickListener {
  public static final ForceQuickVipClick INSTANCE = new ForceQuickVipClick();

  @Override public final void onClick(View view) {
    try {
      AppBlockMonitor.getInstance().scheduleDingCheck();
      Intent intent = new Intent(AppContext.context, GroupVipBi.class);
      intent.putExtra("fromEvent", "force_quick");
      intent.putExtra("isWaitingGoForceExistPage", true);
      AppContext.context.startActivity(intent);
      // Set only after startActivity returns, so showQuitPrompt sees the flag only if the VIP page
      // did start; any failure goes to analytics instead.
      MisaZaController.forceExitVipPending = true;
      MobclickAgent.onEvent(AppContext.context, "force_exit_pay_click");
    } catch (Exception e) {
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
