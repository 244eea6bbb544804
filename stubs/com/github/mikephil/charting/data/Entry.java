/*
 * Stand-in for MPAndroidChart's Entry (not served): one value of a chart.
 */
package com.github.mikephil.charting.data;

public class Entry {
    public float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
