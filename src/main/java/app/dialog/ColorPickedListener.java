/*
 * Writes a colour chosen in the colour picker back into the config builder that owns this
 * listener. The value is stored in the builder's color field and also painted as the background of
 * its preview view, so both stay in step.
 */
package app.dialog;

import com.galtedex.meditationmode.dialog.ColorPickerDialog;
import com.galtedex.meditationmode.dialog.ConfigDialog;

/**
 * 颜色选择监听
 *
 *
 */
public class ColorPickedListener implements ColorPickerDialog.OnColorPickedListener {

    public final ConfigDialog.ConfigBuilder owner;

    /**
     * Instantiates a new Color picked listener.
     *
     * @param owner the owner
     */
    public ColorPickedListener(ConfigDialog.ConfigBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onColorPicked(int color) {
        this.owner.color = color;
        this.owner.colorPreview.setBackgroundColor(color);
    }
}
