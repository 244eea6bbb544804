package app.guard;

import android.os.CountDownTimer;

import com.yl.model.Ding;

/**
 * Ticks the overlay's countdown once a second. The time shown is what remains until the ding's
 * out time, so an overlay shown again part way through still ends on time.
 */
public class MonitorCountDownTimer extends CountDownTimer {
    public final DingOverlay owner;

    public MonitorCountDownTimer(DingOverlay owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Ding ding = owner.ding;
        if (ding == null) {
            return;
        }
        long remaining = ding.getDingOffsetOutTime();
        if (remaining <= 0) {
            cancel();
            owner.finishDing();
            return;
        }
        if (owner.auxView != null) {
            owner.auxView.updateProgress(remaining, ding.duration);
        }
    }

    /**
     * Reached when the full duration has passed since the overlay was shown. A ding whose out time
     * was moved later meanwhile gets a new timer for the rest.
     */
    @Override
    public void onFinish() {
        Ding ding = owner.ding;
        if (ding != null && ding.getDingOffsetOutTime() > 0) {
            owner.countDownTimer = new MonitorCountDownTimer(owner, ding.getDingOffsetOutTime(), 1000).start();
            return;
        }
        owner.finishDing();
    }
}
