package com.galtedex.meditationmode.basic;

import android.widget.Button;

/**
 * The quadrant chosen in the task editor: kept in priority[0] and shown on its button.
 */
public final class PriorityChoice implements BasicQuadrantActivity.ValueCallback {
    public final String[] priority;
    public final Button button;

    public PriorityChoice(String[] priority, Button button) {
        this.priority = priority;
        this.button = button;
    }

    @Override
    public void onValue(String value) {
        priority[0] = value;
        button.setText("象限：" + value);
    }
}
