/*
 * Countdown for the phone-binding send-code button: CountDownTimer calls onTick every interval
 * until the total time passes, then onFinish.
 */
package app.listener2;

import android.os.CountDownTimer;

import com.galtedex.meditationmode.act.MobileBindBi;
import com.galtedex.meditationmode.R;

/**************************
 * @说明 绑定手机倒计时监听器
 *************************/
public class MobileBindCountDownTimer extends CountDownTimer {
    public final MobileBindBi activity;

    public MobileBindCountDownTimer(MobileBindBi activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the remaining time: 59,400 ms shows "59秒".
        activity.sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
    }

    @Override
    public void onFinish() {
        // Restores the original label and background once the countdown ends.
        activity.sendCodeButton.setText("获取验证码");
        activity.sendCodeButton.setBackgroundResource(R.drawable.shape_red_8d1e69_circle);
    }
}
