package app.ding.ui;

import android.view.View;

import c.f.a.a.a.f_2;

import com.galtedex.meditationmode.dialog.ColorPickerDialog;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * A tap on a legend row of the pie chart opens a colour picker for that entry. The picked colour
 * goes to ColorSelectListener under the entry's label, which stores it and redraws the pie.
 */
public final class ColorPickerItemListener implements f_2.c_2 {
    public final StatsFragment fragment;
    public final List<PieEntry> entries;
    public final List<Integer> colors;

    public ColorPickerItemListener(StatsFragment fragment, List<PieEntry> entries, List<Integer> colors) {
        this.fragment = fragment;
        this.entries = entries;
        this.colors = colors;
    }

    @Override
    public final void f(f_2 adapter, View view, int position) {
        final ColorSelectListener callback = new ColorSelectListener(fragment, entries.get(position).getLabel());
        ColorPickerDialog dialog = new ColorPickerDialog(fragment.getActivity(), colors.get(position), "选择颜色",
                new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color) {
                        // Same "#aarrggbb" form as the other colour pickers hand to their callback.
                        callback.onSuccess("#" + Integer.toHexString(color));
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
