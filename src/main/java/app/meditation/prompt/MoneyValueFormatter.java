package app.meditation.prompt;

import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

import quick.actions.QuickActions;

public class MoneyValueFormatter extends c.i.a.a.e.c_2 {

    public MoneyValueFormatter() {
        new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String a(float value) {
        return QuickActions.formatDurationText(Float.valueOf(value).longValue());
    }

    @Override
    public String b(float value, PieEntry entry) {
        return this.a(value);
    }
}
