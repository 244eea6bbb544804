/*
 * Draws a horizontal bar split into colored segments, laid out left to right, each as wide as its
 * percent of the view's width.
 */
package app.monitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

public class PercentBarView extends View {

  public Paint paint = null;

  public ArrayList<Segment> segments = null;

  public static class Segment {
    public int color;
    public int percent;
    public String label;
    public long duration;
    public String detail;
  }

  public PercentBarView(Context context) {
    super(context);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (paint == null) {
      paint = new Paint();
    }
    int height = getMeasuredHeight();
    int width = getMeasuredWidth();
    if (width == 0) {
      return;
    }
    if (segments == null) {
      return;
    }
    int prev = 0;
    for (Segment segment : segments) {
      Rect rect = new Rect();
      rect.left = prev;
      // Each width is truncated. For example, width 1080 with percents 33, 33 and 34 gives 356,
      // 356 and 367 pixels, ending at 1079. Segments totaling over 100 run past the right edge.
      prev += (int) (segment.percent * width / 100.0F);
      rect.right = prev;
      rect.top = 0;
      rect.bottom = height;
      paint.setColor(segment.color);
      canvas.drawRect(rect, paint);
    }
  }
}
