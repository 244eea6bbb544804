/*
 * Stand-in for MPAndroidChart's Highlight (not served): which value of the chart is selected (for a
 * pie, x is the slice index and y its value).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    public float x;
    public float y;
    public int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
