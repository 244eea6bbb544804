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
            // The thumb moves to percent of the bar, measured from its left end. For example,
            // percent 50 on a bar from 20 to 220 gives 20 + 0.5 * 200 = 120.
            colorPickerView.thumbX = colorPickerView.bounds.left + (int) (percent * 0.01f * (colorPickerView.bounds.right - colorPickerView.bounds.left));
        } else {
            colorPickerView.thumbY = colorPickerView.bounds.top + (int) (percent * 0.01f * (colorPickerView.bounds.bottom - colorPickerView.bounds.top));
        }
        // Failures while sampling the colour are only logged, so invalidate() always runs.
        try {
            colorPickerView.pickColorAtThumb();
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
