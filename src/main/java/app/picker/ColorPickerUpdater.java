package app.picker;

import com.yl.widget.ColorPickerView;

/**
 * Moves the picker indicator to a percentage of its track, recomputes the colour and redraws.
 */
public final class ColorPickerUpdater implements Runnable {
    public final ColorPickerView picker;
    public final int percent;

    public final void run() {
        ColorPickerView colorPickerView = this.picker;
        int percent = this.percent;
        if (colorPickerView.orientation == ColorPickerView.Orientation.HORIZONTAL) {
            // The result is the distance from 0, truncated. For example, percent 50 with minX 20
            // and maxX 220 gives 0.5 * 200 = 100.
            colorPickerView.indicatorX = (int) (percent * 0.01f * (colorPickerView.maxX - colorPickerView.minX));
        } else {
            colorPickerView.indicatorY = (int) (percent * 0.01f * (colorPickerView.maxY - colorPickerView.minY));
        }
        boolean notifyEnabled = colorPickerView.notifyEnabled;
        // pendingNotify is raised only while notifications are enabled; otherwise it is left as it
        // was.
        if (notifyEnabled) {
            colorPickerView.pendingNotify = true;
        }
        // updateColor failures are only logged, so invalidate() always runs.
        try {
            colorPickerView.updateColor();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        colorPickerView.invalidate();
    }

    public ColorPickerUpdater(ColorPickerView colorPickerView, int percent) {
        this.picker = colorPickerView;
        this.percent = percent;
    }
}
