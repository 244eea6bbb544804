/*
 * Configures an MPAndroidChart pie chart inside this layout and fills it with the given entries.
 * showPie sets the colors, the value labels outside the slices, the offsets, the center text and
 * the formatting, then sets the data and requests a redraw. dateLabel holds a string that
 * DingRecordFetchRunnable sends as the userId.
 */
package app.monitor;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.meditation.prompt.MoneyValueFormatter;
import app.util.DeviceUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;
import com.galtedex.meditationmode.R;

public class PieChartView extends LinearLayout {

  public String dateLabel;

  public PieChartView(Context context) {
    super(context);
  }


  /**
   * Renders entries into the chart. showCenterText only gates the chart.animateY(1200, ...) call; the
   * center text is always drawn.
   */
  public void showPie(List<PieEntry> entries, boolean showCenterText, boolean gray) {
    PieChart chart = findViewById(R.id.chart);
    PieDataSet pieDataSet = new PieDataSet(entries, "Label");
    List<Integer> colors = new ArrayList<>();
    // The data set applies colors by entry index and repeats the list. gray=true therefore colors
    // the first slice gray and shifts every later slice one place along the palette, which is six
    // fixed colors followed by the library's VORDIPLOM colors.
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
    for (int color : ColorTemplate.VORDIPLOM_COLORS) {
      colors.add(color);
    }
    pieDataSet.setColors(colors);
    PieData pieData = new PieData(pieDataSet);
    Description description = new Description();
    description.setEnabled(false);
    chart.setDescription(description);

    chart.setHoleColor(Color.parseColor("#31325B"));
    chart.setRotationAngle(-15);
    pieDataSet.setValueLinePart1OffsetPercentage(80);
    pieDataSet.setValueLineColor(Color.LTGRAY);
    pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
    pieDataSet.setSliceSpace(1f);
    pieDataSet.setHighlightEnabled(true);

    Legend l = chart.getLegend();
    l.setTextColor(Color.WHITE);
    l.setEnabled(false);
    // The left and right offsets of 26 leave room for the value labels and value lines drawn
    // outside the slices.
    chart.setExtraLeftOffset(26f);
    chart.setExtraTopOffset(5f);
    chart.setExtraRightOffset(26f);
    chart.setExtraBottomOffset(5f);

    chart.setRotationEnabled(false);
    chart.setHighlightPerTapEnabled(true);

    if (showCenterText) {
      chart.animateY(1200, Easing.Linear);
    }
    chart.setDrawEntryLabels(true);
    chart.setDrawCenterText(true);
    // The center text is today's date as MM-dd from the current time, not a date taken from the
    // entries.
    chart.setCenterText(DeviceUtils.formatDate(System.currentTimeMillis(), "MM-dd"));
    chart.setCenterTextColor(Color.WHITE);

    pieData.setDrawValues(true);
    pieData.setValueFormatter(new MoneyValueFormatter());
    pieData.setValueTextSize(9F);
    pieData.setValueTextColor(Color.GRAY);

    chart.setData(pieData);
    // postInvalidate schedules the redraw and may be called from any thread.
    chart.postInvalidate();
  }
}
