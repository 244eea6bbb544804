/*
 * Legend rows for a pie chart. Each PieEntry gets the color at its adapter position in
 * sliceColors, its value formatted as a duration, its label, and its share of total as a
 * percentage. sliceColors needs at least as many entries as the list has rows.
 */
package app.adapters;

import android.graphics.Color;
import android.view.View;

import quick.actions.QuickActions;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.github.mikephil.charting.data.PieEntry;
import com.galtedex.meditationmode.R;

import java.util.List;

/**
 * 饼状图
 */
public class PieAdapter extends f_2<PieEntry, i> {
    public long total;
    public List<Integer> sliceColors;

    public PieAdapter(List<PieEntry> entries, List<Integer> sliceColors, long total) {
        super(R.layout.item_pie, entries);
        this.total = total;
        this.sliceColors = sliceColors;
    }


    /**
     * A static palette of eighteen colors. e reads sliceColors, not this array.
     */
    public static int[] palette = {Color.parseColor("#FA5395"), Color.parseColor("#FED900"), Color.parseColor("#3794D4"),
            Color.parseColor("#9D77B8"), Color.parseColor("#64C15B"), Color.parseColor("#00BBCD"),
            Color.parseColor("#4BDF87"), Color.parseColor("#536BFA"), Color.parseColor("#FA8153"),
            Color.parseColor("#F6C16E"), Color.parseColor("#9F72FF"), Color.parseColor("#53FA83"),
            Color.parseColor("#567AE1"), Color.rgb(192, 255, 140), Color.rgb(255, 247, 140),
            Color.rgb(255, 208, 140), Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)};

    @Override
    public void e(i helper, PieEntry item) {
        int color = sliceColors.get(helper.getAdapterPosition());
        View block = helper.b(R.id.block);
        block.setBackgroundColor(color);
        helper.g(R.id.lbl_duration, QuickActions.formatDurationText((long) item.getValue()));
        helper.g(R.id.app_name, item.getLabel());
        // For example, a value of 1500 out of 6000 gives "25.00", shown as "25%", and one third
        // gives "33.33%". Only an exact ".00" is stripped, so 12.50 stays as it is. A total of 0
        // makes the float division give Infinity or NaN.
        helper.g(R.id.percent, String.format("%.2f", 100 * item.getValue() / total).replace(".00", "") + "%");
    }
}
