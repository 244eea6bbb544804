package b.r.a.v;

import android.widget.Button;

import com.galtedex.meditationmode.basic.BasicQuadrantActivity;

/**
 * The quadrant chosen in the task editor: kept in priority[0] and shown on its button.
 */
public final class l implements BasicQuadrantActivity.ValueCallback {
    public final String[] priority;
    public final Button button;

    public l(String[] priority, Button button) {
        this.priority = priority;
        this.button = button;
    }

    @Override
    public void onValue(String value) {
        priority[0] = value;
        button.setText("象限：" + value);
    }
}
