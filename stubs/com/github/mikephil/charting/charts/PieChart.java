/*
 * Stand-in for MPAndroidChart's PieChart (not served): a View that draws the pie of a PieData on
 * its Canvas, with the members the app calls. Slices start at the rotation angle and run
 * clockwise, each coloured from the data set; a hole in the middle carries the centre text; each
 * slice's label is written inside it and its value (through the value formatter) inside or
 * outside with a line, as the data set says. animateY grows the slices from nothing. A tap on a
 * slice selects it (it moves out a little) and tells the OnChartValueSelectedListener; a tap on
 * the same slice or outside the pie clears the selection.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    public static final String NO_DATA_TEXT = "No chart data available.";

    public PieData data;
    public Description description = new Description();
    public Legend legend = new Legend();
    public OnChartValueSelectedListener selectionListener;

    public int holeColor = Color.WHITE;
    /** 洞的半径，占饼半径的百分比 */
    public float holeRadiusPercent = 50f;
    public float rotationAngle = 270f;
    public boolean rotationEnabled = true;
    public boolean highlightPerTapEnabled = true;
    public boolean drawEntryLabels = true;
    public boolean drawCenterText = true;
    public CharSequence centerText = "";
    public int centerTextColor = Color.BLACK;
    public int entryLabelColor = Color.WHITE;
    /** 四周留白，单位 dp */
    public float extraLeft, extraTop, extraRight, extraBottom;
    /** 选中扇区外移的距离，单位 dp */
    public float selectionShift = 12f;

    /** 动画进度，0 到 1 */
    public float phase = 1f;
    public int highlighted = -1;

    public final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public final RectF content = new RectF();
    public float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setExtraLeftOffset(float offset) {
        this.extraLeft = offset;
    }

    public void setExtraTopOffset(float offset) {
        this.extraTop = offset;
    }

    public void setExtraRightOffset(float offset) {
        this.extraRight = offset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottom = offset;
    }

    /** 扇区从无到有展开 */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    public float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getEntryCount() > 0
                && data.getDataSet().getYValueSum() > 0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        content.set(dp(extraLeft), dp(extraTop), getWidth() - dp(extraRight), getHeight() - dp(extraBottom));
        if (legend.isEnabled()) {
            content.bottom -= dp(24f);
        }
        centerX = content.centerX();
        centerY = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f - dp(selectionShift);
        boolean outside = data.drawValues && set.yValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        if (outside) {
            // 给外侧的引线和数值留出位置
            radius *= 0.72f;
        }
        if (radius <= 0f) {
            return;
        }
        drawSlices(canvas, set);
        drawHole(canvas);
        drawTexts(canvas, set, outside);
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, set);
        }
    }

    public void drawSlices(Canvas canvas, PieDataSet set) {
        float sum = set.getYValueSum();
        float angle = rotationAngle;
        float gapDegrees = (float) Math.toDegrees(dp(set.sliceSpace) / radius);
        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * phase;
            if (sweep > 0f) {
                float shift = i == highlighted ? dp(selectionShift) : 0f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float dx = (float) (Math.cos(mid) * shift);
                float dy = (float) (Math.sin(mid) * shift);
                oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
                slicePaint.setColor(set.getColor(i));
                float gap = sweep > gapDegrees ? gapDegrees : 0f;
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, slicePaint);
            }
            angle += sweep;
        }
    }

    public void drawHole(Canvas canvas) {
        float hole = radius * holeRadiusPercent / 100f;
        slicePaint.setColor(Color.WHITE);
        slicePaint.setAlpha(100);
        canvas.drawCircle(centerX, centerY, hole * 1.1f, slicePaint);
        slicePaint.setAlpha(255);
        slicePaint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, hole, slicePaint);
    }

    public void drawTexts(Canvas canvas, PieDataSet set, boolean outside) {
        float sum = set.getYValueSum();
        float angle = rotationAngle;
        float hole = radius * holeRadiusPercent / 100f;
        float labelRadius = (hole + radius) / 2f;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.valueLineColor);
        linePaint.setStrokeWidth(dp(set.valueLineWidth));
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / sum * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float shift = i == highlighted ? dp(selectionShift) : 0f;
            boolean label = drawEntryLabels && entry.getLabel() != null;
            if (label) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(dp(10f));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(entry.getLabel(), centerX + cos * (labelRadius + shift), centerY + sin * (labelRadius + shift), textPaint);
            }
            if (!data.drawValues) {
                continue;
            }
            String value = data.valueFormatter.getPieLabel(entry.getValue(), entry);
            textPaint.setColor(data.valueTextColor);
            textPaint.setTextSize(dp(data.valueTextSize));
            if (outside) {
                float start = radius * set.valueLinePart1OffsetPercentage / 100f + shift;
                float bend = radius * 1.15f + shift;
                float x0 = centerX + cos * start, y0 = centerY + sin * start;
                float x1 = centerX + cos * bend, y1 = centerY + sin * bend;
                boolean right = cos >= 0f;
                float x2 = x1 + (right ? 1 : -1) * radius * 0.15f;
                canvas.drawLine(x0, y0, x1, y1, linePaint);
                canvas.drawLine(x1, y1, x2, y1, linePaint);
                textPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x2 + (right ? 1 : -1) * dp(2f), y1 - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = centerY + sin * (labelRadius + shift) + (label ? textPaint.getTextSize() * 1.2f : 0f);
                canvas.drawText(value, centerX + cos * (labelRadius + shift), y, textPaint);
            }
        }
    }

    public void drawLegend(Canvas canvas, PieDataSet set) {
        float square = dp(8f);
        float x = content.left;
        float y = getHeight() - dp(extraBottom) - dp(12f);
        textPaint.setColor(legend.textColor);
        textPaint.setTextSize(dp(11f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < set.getEntryCount(); i++) {
            String text = set.getEntryForIndex(i).getLabel();
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - square / 2f, x + square, y + square / 2f, slicePaint);
            x += square + dp(4f);
            if (text != null) {
                canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                x += textPaint.measureText(text);
            }
            x += dp(10f);
        }
    }

    /** 点到的扇区序号，饼外为 -1 */
    public int indexAt(float x, float y) {
        if (!hasData() || radius <= 0f) {
            return -1;
        }
        float dx = x - centerX;
        float dy = y - centerY;
        if (Math.sqrt(dx * dx + dy * dy) > radius) {
            return -1;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * phase;
            if (relative < angle) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || !hasData() || !data.getDataSet().highlightEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX(), event.getY());
            if (index == -1 || index == highlighted) {
                highlighted = -1;
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlighted = index;
                if (selectionListener != null) {
                    PieEntry entry = data.getDataSet().getEntryForIndex(index);
                    selectionListener.onValueSelected(entry, new Highlight(index, entry.getValue(), 0));
                }
            }
            invalidate();
            performClick();
        }
        return true;
    }
}
