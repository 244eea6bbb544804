/*
 * Runnable for the payment flow of QuitMoneyBi. It first shows a long toast telling the user to
 * press back after paying to leave meditation. It then prepares payment for payModel with a
 * QuitMoneyLoginCallback on QuitMoneyBi as the listener.
 */
package app.listener2;

import android.widget.Toast;

import com.user.model.PayModel;
import com.galtedex.meditationmode.act.QuitMoneyBi;

import app.prefs.AppContext;
import app.session.PayTask2;
import app.session.WeChatShare;

public final class PaySuccessTask implements Runnable {
    public final QuitMoneyBi quitMoneyBi;
    public final PayModel payModel;

    @Override
    public final void run() {
        Toast.makeText(AppContext.context, "支付成功后，请按【返回】建，即可退出禅定", Toast.LENGTH_LONG).show();
        // The same WeChatShare instance is passed into PayTask2 and also used to register it.
        WeChatShare weChatShare = WeChatShare.getInstance();
        QuitMoneyLoginCallback payListener = new QuitMoneyLoginCallback(quitMoneyBi);
        // PayTask2 bundles the share helper, the order and QuitMoneyLoginCallback, and is handed to
        // registerApp2.
        PayTask2 payWeb = new PayTask2(weChatShare, payModel, payListener);
        weChatShare.registerApp2(AppContext.context, payWeb);
    }

    public PaySuccessTask(QuitMoneyBi quitMoneyBi, PayModel payModel) {
        this.quitMoneyBi = quitMoneyBi;
        this.payModel = payModel;
    }
}
