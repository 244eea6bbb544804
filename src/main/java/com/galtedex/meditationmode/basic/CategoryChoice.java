package com.galtedex.meditationmode.basic;

import android.widget.Button;

/**
 * The category chosen in the task editor: kept in category[0] and shown on its button.
 */
public final class CategoryChoice implements BasicQuadrantActivity.ValueCallback {
    public final String[] category;
    public final Button button;

    public CategoryChoice(String[] category, Button button) {
        this.category = category;
        this.button = button;
    }

    @Override
    public void onValue(String value) {
        category[0] = value;
        button.setText("分类：" + value);
    }
}
