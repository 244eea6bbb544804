/*
 * Stand-in for MPAndroidChart's Legend (not served): when enabled, the chart draws one colour
 * square and label per slice along its bottom edge.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public boolean enabled = true;
    public int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
