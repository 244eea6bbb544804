package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.CountDownDayBi;

public final class CountDownDayConfirmClickListener implements View.OnClickListener {
    public final CountDownDayBi activity;

    @Override
    public final void onClick(View view) {
        CountDownDayBi countDownDayBi = this.activity;
        // getClass() only makes a null activity fail here with NullPointerException.
        countDownDayBi.getClass();
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", countDownDayBi.widgetId);
        // -1 is Activity.RESULT_OK, and "appWidgetId" is the AppWidgetManager.EXTRA_APPWIDGET_ID
        // key.
        countDownDayBi.setResult(-1, intent);
        countDownDayBi.finish();
    }

    public CountDownDayConfirmClickListener(CountDownDayBi countDownDayBi) {
        this.activity = countDownDayBi;
    }
}
