/*
 * Polls the wheel's scroll position. While the position keeps changing, it stores the new value
 * and reposts the wheel's scrollerTask after pollDelay. Once two readings match, it snaps to the
 * nearest item and notifies the selection.
 */
package app.monitor;

import com.galtedex.meditationmode.widget.WheelView;

/**
 * 滚轮滑动结束后自动吸附到最近整数格。
 */
public class WheelSnapRunnable implements Runnable {

    public final WheelView wheel;

    public WheelSnapRunnable(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void run() {
        int top = wheel.getScrollY();
        if (wheel.lastScrollY - top == 0) {
            // Example with itemHeight 50: lastScrollY 130 gives idx 2 and dh 30, which is over 25,
            // so the wheel scrolls to 130 - 30 + 50 = 150 and selects firstIndex + 3. lastScrollY
            // 120 gives dh 20, so it scrolls back to 100 and selects firstIndex + 2. An offset of
            // exactly half rounds down. itemHeight must not be zero.
            final int dh = wheel.lastScrollY % wheel.itemHeight;
            final int idx = wheel.lastScrollY / wheel.itemHeight;
            if (dh == 0) {
                // An exact item boundary needs no scroll, only the index update and notification.
                wheel.selectedIndex = (idx + wheel.firstIndex);
                WheelView.notifySelection(wheel);
            } else {
                if (dh > (wheel.itemHeight / 2)) {
                    wheel.post(new Runnable() {
                        @Override
                        public void run() {
                            wheel.smoothScrollTo(0, wheel.lastScrollY
                                    - dh + wheel.itemHeight);
                            wheel.selectedIndex = (idx + wheel.firstIndex + 1);
                            WheelView.notifySelection(wheel);
                        }
                    });
                } else {
                    wheel.post(new Runnable() {
                        @Override
                        public void run() {
                            wheel.smoothScrollTo(0, wheel.lastScrollY - dh);
                            wheel.selectedIndex = (idx + wheel.firstIndex);
                            WheelView.notifySelection(wheel);
                        }
                    });
                }
            }
        } else {
            // Still moving: this reading becomes the baseline for the next comparison.
            wheel.lastScrollY = wheel.getScrollY();
            wheel.postDelayed(wheel.scrollerTask, wheel.pollDelay);
        }
    }
}
