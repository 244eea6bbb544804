/*
 * Opens the VIP screen from the countdown-day screen, passing "widget" as the launch source.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.CountDownDayBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class CountDownWidgetClickListener implements View.OnClickListener {

    public final CountDownDayBi activity;

    public CountDownWidgetClickListener(CountDownDayBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View view) {
        CountDownDayBi countDownDayBi = activity;
        // The string "widget" is the only value that tells GroupVipBi where it was opened from.
        GroupVipBi.launch(countDownDayBi, "widget");
    }
}
