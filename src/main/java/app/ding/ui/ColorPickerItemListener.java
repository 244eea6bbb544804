package app.ding.ui;

import android.view.View;

import c.f.a.a.a.f_2;

import com.yl.ui.CustomDialog;
import com.yl.widget.ColorPickerView;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

import app.meditation.prompt.ColorPickConfirmListener;
import app.meditation.prompt.MeditationHelper;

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
        ColorSelectListener callback = new ColorSelectListener(fragment, entries.get(position).getLabel());
        ColorPickerView picker = new ColorPickerView(fragment.getActivity(), null);
        CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getActivity());
        builder.title = "选择颜色";
        builder.customView = picker;
        builder.positiveText = "确定";
        // The picked colour goes to the callback as "#aarrggbb".
        builder.positiveListener = new ColorPickConfirmListener(MeditationHelper.getInstance(), callback, picker);
        builder.create().show();
    }
}
