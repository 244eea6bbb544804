/*
 * Shared task that shows a toast telling the user to press Back after paying in order to leave the
 * session.
 */
package app.listener2;

import android.widget.Toast;

import com.galtedex.meditationmode.act.QuitMoneyBi;

import app.prefs.AppContext;

public final class PaymentSuccessToastTask implements Runnable {

    public static final PaymentSuccessToastTask INSTANCE = new PaymentSuccessToastTask();

    @Override
    public final void run() {
        int flags = QuitMoneyBi.paySuccess;
        // A duration of 1 equals Toast.LENGTH_LONG.
        Toast.makeText(AppContext.context, "支付成功后，请按【返回】建，即可退出禅定", 1).show();
    }
}
