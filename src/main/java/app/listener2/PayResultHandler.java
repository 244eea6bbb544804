/*
 * Runs on the main handler with the status from PaymentTask. A status of 9000 logs a success
 * event, force-quits the current Ding and finishes the penalty screen; any other status does
 * nothing.
 */
package app.listener2;

import android.app.Activity;
import android.text.TextUtils;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitMoneyBi;

/**
 * 处理支付结果
 */
public final class PayResultHandler implements Runnable {
    private final QuitMoneyBi quitMoney;
    private final String resultStatus;

    public PayResultHandler(QuitMoneyBi quitMoneyBi, String str) {
        this.quitMoney = quitMoneyBi;
        this.resultStatus = str;
    }
    @Override
    public final void run() {
        Activity activity = this.quitMoney;
        String str2 = this.resultStatus;

        // TextUtils.equals accepts a null status, which then counts as not successful.
        if (TextUtils.equals(str2, "9000")) {
            MobclickAgent.onEvent(AppContext.context, "moneyquit_pay_success");
            DingOverlay.getInstance().forceQuitDing();
            activity.finish();

            return;
        } else {
            return;
        }
    }
}
