/*
 * Limits how often frequent usage callbacks ask AppBlockMonitor to post a check, while every call
 * still asks FloatCountdown to schedule its teardown.
 */
package app.guard;

import app.usage.AbstractEventHandler;

// 事件可能非常频繁，因此限制检查的调用频率
public class ThrottledActionHandler extends AbstractEventHandler {
    /**
     * Shared by both callbacks. A tick at t=0 therefore also blocks an event at t=200 ms, because
     * 200 is not over 300.
     */
    public long lastActionTime;

    @Override
    public void onTick() {
        if (System.currentTimeMillis() - lastActionTime > 100) { // 0.1 秒内只触发一次
            AppBlockMonitor.getInstance().postCheckAction();
            lastActionTime = System.currentTimeMillis();
        }

        FloatCountdown.scheduleTeardown();
    }

    @Override
    public void onEvent(){
        if (System.currentTimeMillis() - lastActionTime > 300) { // 300=0.3秒内只触发一次
            AppBlockMonitor.getInstance().postCheckAction();
            lastActionTime = System.currentTimeMillis();
        }

        FloatCountdown.scheduleTeardown();
    }
}
