/*
 * Implements the color picker's change-listener interface and keeps references to the view and
 * picker it was built with.
 */
package app.meditation.prompt;

import android.view.View;

import com.yl.widget.ColorPickerView;

public class ColorPickerHolder implements ColorPickerView.OnColorPickerChangeListener {
    public final View view;
    public final ColorPickerView colorPicker;

    public ColorPickerHolder(MeditationHelper service, View view, ColorPickerView colorPicker) {
        this.view = view;
        this.colorPicker = colorPicker;
    }
}
