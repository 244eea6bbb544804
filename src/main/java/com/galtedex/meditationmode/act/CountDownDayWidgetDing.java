/*
 * Sets fallbackWidgetId to 11111 before CountDownDayBi's onCreate runs.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

public class CountDownDayWidgetDing
        extends CountDownDayBi
{
    @Override
    public void onCreate(Bundle paramBundle)
    {
        fallbackWidgetId = 11111;
        super.onCreate(paramBundle);
    }
}
