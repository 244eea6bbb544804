/*
 * Draws a line chart of phone use for the seven days up to today, with a dot and a duration label
 * for each day, date labels under a baseline, and a title. loadWeekUsage queries use per calendar
 * day into weekUsage, oldest first, and raises maxUsage. buildChartPath combines weekUsage with
 * the sizes from onMeasure into axisPath, usagePath and points, and onDraw only paints those.
 * Nothing is drawn until weekUsage is set. Gaining window focus more than 30 seconds after
 * construction or the last refresh hands a WeekCountRefreshRunnable to the shared executor, then
 * rebuilds the paths and requests a redraw.
 */
package com.galtedex.meditationmode.widget;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.ding.alarm.UsageTracker;
import app.util.DeviceUtils;
import app.monitor.WeekCountRefreshRunnable;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.DayUse;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DingWeekCountView extends View {

    /**
     * Horizontal distance between day columns, set in onMeasure.
     */
    public float columnSpacing;
    public int leftPadding;
    public int viewWidth;
    public int viewHeight;
    public int baselineY;
    public int bottomMargin;
    public int topMargin;
    public int valueTextSize;
    public int daySize;
    public int chartTop;
    public int gridTop;
    public int titleSize;
    public int headerSize;
    /**
     * Pixel height that maxUsage maps to; chartRange caps the height of any single point.
     */
    public float valueScale;
    public long chartRange;
    public long chartBottomY;


    public Paint barPaint;
    public Paint linePaint;
    public Paint axisPaint;
    public Paint labelPaint;
    public Paint dayLabelPaint;
    public Paint dotPaint;
    public Paint pointPaint;

    public Path usagePath;
    public Path axisPath;
    public Path gridPath;
    public Path shadowPath;
    public Path selectionPath;
    public Paint dashedPaint;

    public String emptyLabel = "无";
    public String unitLabel = "无";
    /**
     * Largest daily total seen so far; loads only ever raise it, so the scale follows the busiest
     * day across reloads.
     */
    public long maxUsage = 0;
    public long lastRefreshTime = 0;
    public int axisStrokeWidth;
    public int labelOffset;
    public int selectedIndex;
    /**
     * Set while onDraw runs, so a nested draw returns at once.
     */
    public boolean isDrawing;


    public DingWeekCountView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        leftPadding = DeviceUtils.dpToPixels(13f);
        axisStrokeWidth = 2;  //轴的粗细
        bottomMargin = DeviceUtils.dpToPixels(40f);   //图底和0坐标的距离
        topMargin = DeviceUtils.dpToPixels(26f);  // 图底和最大值的距离
        valueTextSize = DeviceUtils.dpToPixels(8f);
        daySize = DeviceUtils.dpToPixels(10f);  // 星期几的字号
        titleSize = DeviceUtils.dpToPixels(13.3f);
        headerSize = DeviceUtils.dpToPixels(15f);

        // 返回值未使用
        DeviceUtils.dpToPixels(10f);
        DeviceUtils.dpToPixels(183f);
        DeviceUtils.dpToPixels(50f);

        lastRefreshTime = 0;
        labelOffset = DeviceUtils.dpToPixels(8f);
        points = new ArrayList<>();
        selectedIndex = -1;
        isDrawing = false;

        try {
            // Stamping the current time here means the first focus-triggered refresh waits until
            // more than 30 s after construction.
            lastRefreshTime = System.currentTimeMillis();
            initPaints();
        } catch (Exception ex) {
            ex.printStackTrace();
            MobclickAgent.onEvent(getContext(), "OpenCountView-init-error");

        }
    }

    /**
     * Rebuilds the axis along `baselineY`, shifted by half the 2 px axis stroke, then rebuilds the
     * usage line and its points from `weekUsage`. It runs on the executor's reload too, so it and
     * onDraw hold the view's lock.
     */
    public synchronized void buildChartPath() {
        axisPath.reset();
        axisPath.moveTo(leftPadding - axisStrokeWidth / 2, baselineY - axisStrokeWidth / 2);
        axisPath.lineTo(viewWidth - leftPadding + axisStrokeWidth / 2, baselineY - axisStrokeWidth / 2);

        if (weekUsage != null) {
            boolean first = true;
            // E.g. at density 1 with viewHeight 400: chartTop 110 gives chartRange 134, and
            // baselineY 360 gives valueScale 226, so a day at half of maxUsage has yValue 113 and
            // is drawn at y 247.
            chartRange = chartTop - axisStrokeWidth + topMargin;
            chartBottomY = baselineY;

            // The fallback of 60 keeps the division finite when every day is 0, which leaves all
            // points on the baseline.
            if (maxUsage == 0) {
                maxUsage = 60;
            }

            valueScale = chartBottomY - chartRange;
            usagePath.reset();
            points.clear();

            for (int i = 0; i < weekUsage.size(); i++) {
                // Null entries get neither a point nor a path segment.
                if (weekUsage.get(i) == null) continue;

                long yValue = (long) (weekUsage.get(i).use * 1.0f / maxUsage * valueScale);
                if (yValue < 0) yValue = 0;
                if (yValue > chartRange) yValue = chartRange;

                Point item = new Point();
                // The 9 dp offset is half of the 18 dp that onMeasure subtracts before dividing by
                // 6, so day 0 sits at leftPadding + 9 dp and day 6 at viewWidth − leftPadding − 9
                // dp.
                item.x = (int) (leftPadding + columnSpacing * i + DeviceUtils.dpToPixels(9f));

                item.y = (int) (chartBottomY - yValue);

                // The first kept point starts the polyline and each later one extends it.
                if (first) {
                    usagePath.moveTo(leftPadding + columnSpacing * i + DeviceUtils.dpToPixels(9f), chartBottomY - yValue);
                    first = false;
                } else {
                    usagePath.lineTo(leftPadding + columnSpacing * i + DeviceUtils.dpToPixels(9f), chartBottomY - yValue);
                }

                points.add(item);
            }
        }
    }

    /**
     * Centres one day's duration text on its dot: above it when top is true, otherwise below,
     * unless the dot is within 45 px of the baseline, in which case it goes above.
     */
    public void drawUsageLabel(Canvas canvas, DayUse day, Point point, boolean top) {
        // A zero day always shows 0min above the dot in whatever colour labelPaint already has;
        // only non-zero labels set #EDEDED, and that colour then stays for the rest of the frame.
        if (day.use == 0) {
            float hWidth = labelPaint.measureText("0min") / 2;
            canvas.drawText("0min", point.x - hWidth, point.y - labelOffset * 1.5f, labelPaint);
        } else {
            labelPaint.setColor(Color.parseColor("#EDEDED"));
            float hWidth = labelPaint.measureText(day.useString) / 2;

            if (top) {
                canvas.drawText(day.useString, point.x - hWidth, point.y - labelOffset * 1.5f, labelPaint);
            } else {
                if (Math.abs(point.y - baselineY) < 45) {
                    canvas.drawText(day.useString, point.x - hWidth, point.y - labelOffset * 1.5f, labelPaint);
                } else {
                    canvas.drawText(day.useString, point.x - hWidth, point.y + labelOffset * 2, labelPaint);
                }
            }
        }
    }

    public List<DayUse> weekUsage;
    public List<Point> points;

    /**
     * Index 0 covers today from midnight to now, and each later pass steps back one day, using the
     * previous start as its end so the slots meet without gaps. Inserting at position 0 leaves the
     * list oldest first, with today last.
     */
    public void loadWeekUsage() {
        UsageTracker tracker = UsageTracker.getInstance();
        int index = 0;
        long begin = 0;
        long end = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        List<DayUse> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            UsageStatsManager statsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
            while (index < 7) {
                if (index == 0) {
                    // Hour 0 is set only once; the later days step back from this midnight and
                    // keep it.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    begin = calendar.getTimeInMillis();
                    end = System.currentTimeMillis();
                } else {
                    calendar.add(Calendar.DATE, -1);
                    begin = calendar.getTimeInMillis();

                }
                // Each label is the slot's start date as MM/dd.
                String date = QuickActions.formatDate(calendar.getTime().getTime(), "MM/dd");
                long useTime = tracker.totalUseTime(statsManager, begin, end);

                result.add(0, new DayUse(date, QuickActions.formatDurationText(useTime), useTime));
                end = begin;
                index++;
            }
        } else {
            // Below API 21, weekUsage becomes null and onDraw draws nothing.
            result = null;
        }

        if (result != null) {
            for (DayUse use : result) {
                if (use.use > maxUsage) maxUsage = use.use;
            }
        }

        // weekUsage is replaced outside the lock; only the path rebuild below is synchronized with
        // onDraw.
        weekUsage = result;
        buildChartPath();
    }

    /**
     * Paths are created once here and reset on each rebuild, so this must run before
     * buildChartPath; a failure here leaves them null.
     */
    public void initPaints() {

        usagePath = new Path();
        axisPath = new Path();
        gridPath = new Path();
        shadowPath = new Path();
        selectionPath = new Path();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(AppContext.context.getResources().getColor(R.color.yellow));
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(AppContext.context.getResources().getColor(R.color.blue));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(DeviceUtils.dpToPixels(1f));
        axisPaint.setColor(AppContext.context.getResources().getColor(R.color.green));

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        labelPaint.setColor(AppContext.context.getResources().getColor(R.color.green));//设置颜色
        labelPaint.setTextSize(valueTextSize);

        dayLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dayLabelPaint.setColor(AppContext.context.getResources().getColor(R.color.sub_color));//设置颜色
        dayLabelPaint.setTextSize(daySize);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dotPaint.setColor(AppContext.context.getResources().getColor(R.color.yellow));
        dotPaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pointPaint.setColor(AppContext.context.getResources().getColor(R.color.blue_light));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setPathEffect(new CornerPathEffect(10));   //设置线段相连处的模式，设置CornerPathEffect为圆弧连接

        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(2);//设置画笔粗细
        dashedPaint.setColor(AppContext.context.getResources().getColor(R.color.green));

        dashedPaint.setPathEffect(new DashPathEffect(new float[]{DeviceUtils.dpToPixels(6f), DeviceUtils.dpToPixels(3f)},
                0));//设置画笔的轨迹为虚线
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        // With no data the frame stays empty, title included.
        if (isDrawing || weekUsage == null) return;
        isDrawing = true;
        try {

            axisPaint.setColor(AppContext.context.getResources().getColor(R.color.green));

            barPaint.setColor(AppContext.context.getResources().getColor(R.color.yellow));
            labelPaint.setTextSize(valueTextSize);
            labelPaint.setTypeface(Typeface.DEFAULT);


            // A polyline needs at least two points.
            if (weekUsage.size() > 1)
                canvas.drawPath(usagePath, linePaint);
            canvas.drawPath(axisPath, axisPaint);

            // Expects seven entries, as loadWeekUsage always builds; fewer would throw, and the
            // catch below would end the frame.
            for (int i = 0; i < 7; i++) {
                canvas.drawText(weekUsage.get(i).day, leftPadding + columnSpacing * i,
                        baselineY + daySize * 1.5f, dayLabelPaint);
                pointPaint.setColor(AppContext.context.getResources().getColor(R.color.sub_color));
            }

            if (points != null) {

                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i) != null) {
                        pointPaint.setColor(AppContext.context.getResources().getColor(R.color.sub_color));
                        canvas.drawCircle(points.get(i).x, points.get(i).y,
                                DeviceUtils.dpToPixels(3f), pointPaint);
                        pointPaint.setColor(AppContext.context.getResources().getColor(R.color.white));
                        canvas.drawCircle(points.get(i).x, points.get(i).y,
                                DeviceUtils.dpToPixels(2f), pointPaint);
                    }

                    if (points.get(i) == null) continue;

                    // The first and last days have only one neighbour, so they always use the
                    // below placement, with its near-baseline exception.
                    if (i == 0 || i == points.size() - 1) {
                        drawUsageLabel(canvas, weekUsage.get(i), points.get(i), false);
                    } else {
                        DayUse use = weekUsage.get(i);
                        DayUse before = weekUsage.get(i - 1);
                        DayUse after = weekUsage.get(i + 1);

                        // A peak goes above and a valley below; otherwise the label goes above
                        // only when the gap to the previous day is larger. E.g. 30, 50, 60: |50 −
                        // 30| = 20 > |50 − 60| = 10, so it goes above.
                        if (use.use > before.use && use.use > after.use) {
                            drawUsageLabel(canvas, weekUsage.get(i), points.get(i), true);
                        } else if (use.use < before.use && use.use < after.use) {
                            drawUsageLabel(canvas, weekUsage.get(i), points.get(i), false);
                        } else {
                            if (Math.abs(use.use - before.use) > Math.abs(use.use - after.use)) {
                                drawUsageLabel(canvas, weekUsage.get(i), points.get(i), true);
                            } else {
                                drawUsageLabel(canvas, weekUsage.get(i), points.get(i), false);
                            }
                        }
                    }

                }
            }

            axisPaint.setColor(AppContext.context.getResources().getColor(R.color.blue_light));
            barPaint.setColor(AppContext.context.getResources().getColor(R.color.blue_light));
            labelPaint.setColor(AppContext.context.getResources().getColor(R.color.green));
            labelPaint.setColor(AppContext.context.getResources().getColor(R.color.sub_color));
            // labelPaint ends the frame in sub_color at title size; the next frame resets the size
            // but not the colour.
            labelPaint.setTextSize(titleSize);

            pointPaint.setColor(AppContext.context.getResources().getColor(R.color.blue_light));

            labelPaint.setTextSize(titleSize);
            // The title's baseline is two value-text sizes plus 3 dp below the top, starting at x
            // 0.
            canvas.drawText("过去七天使用时间", 0, valueTextSize * 2 + DeviceUtils.dpToPixels(3f), labelPaint);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            isDrawing = false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Seven points need six gaps: e.g. at density 1, width 360 gives (360 − 26 − 18) / 6 ≈
        // 52.7 px per column.
        columnSpacing = (viewWidth - leftPadding * 2 - DeviceUtils.dpToPixels(18f)) / 6.0f;

        // Measuring only updates sizes; the paths keep their old coordinates until buildChartPath
        // runs again.
        chartTop = gridTop = viewHeight / 4 + DeviceUtils.dpToPixels(10f);
        baselineY = viewHeight - bottomMargin; //0的基准线，就是日期的基准线

        barPaint.setStrokeWidth(DeviceUtils.dpToPixels(18f));
        linePaint.setStrokeWidth(DeviceUtils.dpToPixels(1f));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus == true) {
            try {
                if ((System.currentTimeMillis() - lastRefreshTime) / 1000 > 30) {
                    lastRefreshTime = System.currentTimeMillis();
                    WeekCountRefreshRunnable run = new WeekCountRefreshRunnable(this);
                    DeviceUtils.executor.execute(run);
                    // The path is rebuilt at once from the data already held, without waiting for
                    // the runnable.
                    buildChartPath();
                    postInvalidate();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
