/*
 * Share callback that reports its outcome through the static QuitMoneyBi.paySuccess flag, setting
 * 1 on success and 2 on error. The activity argument is not stored.
 */
package app.listener2;

import app.session.WeChatShare;
import com.galtedex.meditationmode.act.QuitMoneyBi;

public class QuitMoneyLoginCallback extends WeChatShare.ShareCallback {
    public QuitMoneyLoginCallback(QuitMoneyBi quitMoney) {
    }

    @Override
    public void onSuccess(String result) {
        QuitMoneyBi.paySuccess = 1;
    }

    @Override
    public void onError(String type) {
        QuitMoneyBi.paySuccess = 2;
    }
}
