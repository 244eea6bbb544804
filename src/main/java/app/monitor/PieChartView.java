package app.monitor;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.meditation.prompt.MoneyValueFormatter;
import app.util.DeviceUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends LinearLayout {

  public String dateLabel;

  public PieChartView(Context context) {
    super(context);
  }


  /**
   * Renders entries into the chart. showCenterText only gates the chart.a(1200, ...) call; the
   * center text is always drawn.
   */
  public void showPie(List<PieEntry> entries, boolean showCenterText, boolean gray) {
    PieChart chart = findViewById(2131231297);
    c.i.a.a.d.f_2 pieDataSet = new c.i.a.a.d.f_2(entries, "Label");
    List<Integer> colors = new ArrayList<>();
    // Adding gray first makes it the first color, so every following color moves one place down
    // the list.
    if (gray) {
      colors.add(Color.GRAY);
    }
    int[] cs1 = new int[]{
      Color.parseColor("#FA5395"),
      Color.parseColor("#FED900"),
      Color.parseColor("#3794D4"),
      Color.parseColor("#9D77B8"),
      Color.parseColor("#64C15B"),
      Color.parseColor("#00BBCD"),
    };
    for (int color : cs1) {
      colors.add(color);
    }
    for (int color : c.i.a.a.j.a.a) {
      colors.add(color);
    }
    pieDataSet.a_4 = colors;
    c.i.a.a.d.e_2 pieData = new c.i.a.a.d.e_2(pieDataSet);
    c.i.a.a.c.c_2 description = new c.i.a.a.c.c_2();
    description.a_4 = false;
    chart.setDescription(description);

    chart.setHoleColor(Color.parseColor("#31325B"));
    chart.setRotationAngle(-15);
    pieDataSet.z = 80;
    pieDataSet.x = Color.LTGRAY;
    pieDataSet.w = c.i.a.a.d.f_2.a.OUTSIDE_SLICE;
    pieDataSet.k0(1f);
    pieDataSet.e = true;

    c.i.a.a.c.b_2 l = chart.getLegend();
    l.e = Color.WHITE;
    l.a_4 = false;
    chart.setExtraLeftOffset(26f);
    chart.setExtraTopOffset(5f);
    chart.setExtraRightOffset(26f);
    chart.setExtraBottomOffset(5f);

    chart.setRotationEnabled(false);
    chart.setHighlightPerTapEnabled(true);

    if (showCenterText) {
      chart.a(1200, c.i.a.a.a.b_2.a);
    }
    chart.setDrawEntryLabels(true);
    chart.setDrawCenterText(true);
    // The center text is always today's date as MM-dd, whatever range the entries cover.
    chart.setCenterText(DeviceUtils.formatDate(System.currentTimeMillis(), "MM-dd"));
    chart.setCenterTextColor(Color.WHITE);

    pieData.f(true);
    pieData.g(new MoneyValueFormatter());
    pieData.i(9F);
    pieData.h(Color.GRAY);

    chart.setData(pieData);
    chart.postInvalidate();
  }
}
