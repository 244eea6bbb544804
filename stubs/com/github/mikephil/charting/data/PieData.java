/*
 * Stand-in for MPAndroidChart's PieData (not served): the data set of a pie chart and how its
 * values are written. Called members only.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    public PieDataSet dataSet;
    public boolean drawValues = true;
    public ValueFormatter valueFormatter = new ValueFormatter();
    /** 数值文字大小，单位 dp */
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }
}
