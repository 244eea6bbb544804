/*
 * Chart value formatter that shows each value as duration text, with pie labels reusing the same
 * text.
 */
package app.meditation.prompt;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

import quick.actions.QuickActions;

public class MoneyValueFormatter extends ValueFormatter {

    public MoneyValueFormatter() {
        new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value) {
        // The float is truncated toward zero before formatting, so 90.7 becomes 90.
        return QuickActions.formatDurationText(Float.valueOf(value).longValue());
    }

    @Override
    public String getPieLabel(float value, PieEntry entry) {
        return this.getFormattedValue(value);
    }
}
