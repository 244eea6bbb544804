package app.listener2;

import android.text.TextUtils;
import android.view.View;

import app.util.DeviceUtils;
import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.CountDownDayBi;
import com.galtedex.meditationmode.widget.CountDownDayWw;

public final class CountDownSaveClickListener implements View.OnClickListener {

    public final CountDownDayBi activity;

    public CountDownSaveClickListener(CountDownDayBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View view) {
        CountDownDayBi countDownDayBi = activity;
        // A title and a date are both required. A targetDate of 0 means no date has been picked.
        if (TextUtils.isEmpty(countDownDayBi.label))
        {
            countDownDayBi.showToast("请填写标题");
            return;
        }
        if (countDownDayBi.targetDate == 0L)
        {
            countDownDayBi.showToast("请选择日期");
            return;
        }
        // Each key ends with the id the screen reads them by (the widget id, 11111 for the older
        // widget), so every widget keeps its own label, page index and date.
        // The widgets refresh only after all three values are written.
        DeviceUtils.putConfigString("cddLabel:" + countDownDayBi.fallbackWidgetId, countDownDayBi.label);
        DeviceUtils.putConfigInt("cddIndex:" + countDownDayBi.fallbackWidgetId, countDownDayBi.pager.getCurrentItem());
        DeviceUtils.putConfigLong("cddDate:" + countDownDayBi.fallbackWidgetId, countDownDayBi.targetDate);
        CountDownDayWw.refreshWidgets();
        ShareHelper.showPopupWithListener(countDownDayBi, new CountDownDayConfirmClickListener(countDownDayBi));
    }
}
