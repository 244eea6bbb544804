package com.galtedex.meditationmode.basic;

import android.content.DialogInterface;

/**
 * A day ticked or unticked in the repeat-days list: sets or clears its bit in result[0]. Day i
 * (Sunday first) is bit i + 1, as Calendar.DAY_OF_WEEK numbers it.
 */
public final class RepeatDayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int[] result;

    public RepeatDayChoiceListener(int[] result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            result[0] |= 1 << (which + 1);
        } else {
            result[0] &= ~(1 << (which + 1));
        }
    }
}
