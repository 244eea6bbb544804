/*
 * Confirms a countdown-day widget setup: the click hands the widget id back to the caller as a
 * RESULT_OK result and closes the screen.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.CountDownDayBi;

public final class CountDownDayConfirmClickListener implements View.OnClickListener {
    public final CountDownDayBi activity;

    @Override
    public final void onClick(View view) {
        CountDownDayBi countDownDayBi = this.activity;
        countDownDayBi.getClass();
        // A widget host keeps a newly configured widget only when its configuration activity
        // returns RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", countDownDayBi.widgetId);
        // "appWidgetId" is the AppWidgetManager.EXTRA_APPWIDGET_ID key.
        countDownDayBi.setResult(Activity.RESULT_OK, intent);
        countDownDayBi.finish();
    }

    public CountDownDayConfirmClickListener(CountDownDayBi countDownDayBi) {
        this.activity = countDownDayBi;
    }
}
