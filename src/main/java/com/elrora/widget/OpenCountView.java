/*
 * Draws a bar chart of today's phone pick-ups per hour: 24 bars in four 6-hour columns, plus the
 * first-use time and the total count. loadData fills useData and the summary texts from
 * UnlockCounter. onMeasure derives the layout metrics and then calls buildPaths, which turns those
 * metrics and useData into cached axis, baseline, bar and pointer paths; onDraw only strokes those
 * paths and texts. Touching or dragging over a bar builds a tooltip bubble and a highlighted copy
 * of that bar, and release clears them. Regaining window focus more than 30 seconds after the last
 * reload queues a LoadUsageTask.
 */
package com.elrora.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import app.ding.alarm.UnlockCounter;
import app.usage.task.LoadUsageTask;

import com.yl.model.OneDayUse;

public class OpenCountView extends View {

    public int padding = DeviceUtils.dpToPixels(13);
    /**
     * Raw pixels, not dp. It is added to every bar x position and subtracted four times from the
     * width before slotWidth is derived.
     */
    public int barGap = 2;

    public int bottomPadding = DeviceUtils.dpToPixels(66);

    public int labelHeight = DeviceUtils.dpToPixels(26);
    /**
     * One label per column, drawn at the top-left of each of the four 6-hour columns.
     */
    public String[] timeLabels = {"0时", "6时", "12时", "18时"};
    public int smallTextSize = DeviceUtils.dpToPixels(12);
    public int mediumTextSize = DeviceUtils.dpToPixels(14);
    public int largeTextSize = DeviceUtils.dpToPixels(20);

    public int tickLength = DeviceUtils.dpToPixels(7);
    public int labelGap = DeviceUtils.dpToPixels(3);
    public int textOffset = DeviceUtils.dpToPixels(8);
    public int valueGap = DeviceUtils.dpToPixels(3);
    public int tipOffset = DeviceUtils.dpToPixels(10);

    public int minBarHeight = DeviceUtils.dpToPixels(3);
    public int tooltipWidth = DeviceUtils.dpToPixels(183);
    public int tooltipHeight = DeviceUtils.dpToPixels(50);

    /**
     * Shown as "无" until loadData finds data for today.
     */
    public String totalText = "无";
    public String hourRangeText = "无";
    public String todayText = "";
    public String usageText = "无";
    public String firstUseText = "无";


    public int columnWidth;
    public int viewWidth;
    public int viewHeight;
    public int slotWidth;
    /**
     * Largest hourly count. buildPaths replaces 0 with 60, so valueScale never divides by zero.
     */
    public int maxUseCount = 0;
    public int topY;
    public int labelY;
    public int bottomY;
    /**
     * Despite the name, this is a y coordinate: the highest point a bar top may reach. It is set
     * in buildPaths.
     */
    public int barMaxHeight;
    /**
     * Pixels per pick-up, as an integer quotient. It becomes 0 when maxUseCount exceeds the bar
     * area height in pixels, and every bar then falls back to minBarHeight.
     */
    public int valueScale;
    /**
     * Bar bottom used for height calculations, 2 px above bottomY.
     */
    public int baseY;
    public Path axisPath;
    public Path gridPath;
    public Path barPath;
    public Path markerPath;
    public Path pointerPath;
    public Path tooltipPath;
    public Path tooltipLinePath;
    public Path selectedBarPath;
    public Paint gridPaint;
    public Paint barPaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Paint tooltipPaint;
    public OneDayUse useData;
    public Paint dashPaint;
    public int textColor;

    /**
     * Set by setOnClickListener. It controls both whether the icon is drawn and the top-right hit
     * test on release.
     */
    public boolean hasCloseIcon = false;
    public OnClickListener clickListener;
    public Bitmap closeIcon;
    /**
     * Compared in onWindowFocusChanged to throttle reloads; it starts at construction time.
     */
    public long lastRefreshTime = 0;
    /**
     * The selected hour, 0 to 23, or -1 when nothing is selected. It stops ACTION_MOVE from
     * rebuilding the tooltip while the finger stays on the same hour.
     */
    public int selectedHour = -1;
    /**
     * Left edge of the tooltip bubble; onDraw treats 0 as "no tooltip".
     */
    public int tooltipX = 0;
    public int tooltipY = 0;

    public OpenCountView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        try {
            lastRefreshTime = System.currentTimeMillis();
            // Paths and paints are created here because buildPaths and onDraw use them without
            // null checks, and both need them before the first layout.
            initPaints();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the cached paths from the measured metrics. In this class it runs from onMeasure,
     * so fresh useData shows up as bars only after the next measure pass.
     */
    public void buildPaths() {
        axisPath.reset();
        gridPath.reset();
        pointerPath.reset();

        // Five dashed verticals at the column edges; the last is at padding + 4 * columnWidth,
        // close to viewWidth - padding.
        for (int i = 0; i < 5; i++) {
            axisPath.moveTo(padding + columnWidth * i, topY);
            axisPath.lineTo(padding + columnWidth * i, bottomY);
        }
        gridPath.moveTo(padding - barGap / 2, bottomY - barGap / 2);
        gridPath.lineTo(viewWidth - padding + barGap / 2, bottomY - barGap / 2);

        if (useData != null) {
            // Example at 3 px per dp with a 600 px tall view: topY = 150 + 30 = 180, barMaxHeight
            // = 180 - 2 + 78 = 256, bottomY = 600 - 198 = 402 and baseY = 400, so bars are at most
            // 144 px. With maxUseCount 12, valueScale = 12 and an hour with 5 uses is 60 px tall.
            barMaxHeight = topY - barGap + labelHeight;
            baseY = bottomY - 2;
            if (maxUseCount == 0) {
                maxUseCount = 60;
            }
            valueScale = (baseY - barMaxHeight) / maxUseCount;
            barPath.reset();
            for (int i = 0; i < 24; i++) {
                // Hours with no entry or zero uses get no bar at all, rather than a minimum-height
                // one.
                OneDayUse.HourUse hourUse = useData.hourData.get(i);
                if (hourUse == null || hourUse.use == 0) {
                    continue;
                }
                int barHeight = valueScale * hourUse.use;
                // Every drawn bar is between minBarHeight and baseY - barMaxHeight tall.
                barHeight = barHeight < minBarHeight ? minBarHeight : barHeight;
                barHeight = barHeight > baseY - barMaxHeight ? baseY - barMaxHeight : barHeight;
                int groupIndex = i / 6;       // 每6小时
                int barIndex = (i % 6) + 1;   // 每组柱子索引
                // Bar x is the centre of slot barIndex inside its column, plus barGap. For hour 7
                // with padding 39, columnWidth 250 and slotWidth 41: x = 39 + 250 + 82 - 20 + 2 =
                // 353. Each bar is one vertical line whose width comes from barPaint's stroke
                // width, set in onMeasure.
                barPath.moveTo(padding + columnWidth * groupIndex + barIndex * slotWidth - slotWidth / 2 + barGap, bottomY - 2);
                barPath.lineTo(padding + columnWidth * groupIndex + barIndex * slotWidth - slotWidth / 2 + barGap, baseY - barHeight);
            }

        }


        // A small filled triangle with its apex on top, under the first slot. It sits below the
        // "第一次拿起" caption and just left of where onDraw writes firstUseText.
        pointerPath.moveTo(padding + barGap / 2 + slotWidth / 2, bottomY + labelGap + tickLength + mediumTextSize + textOffset * 2);
        pointerPath.lineTo(padding + barGap / 2 + slotWidth / 2 + tickLength, bottomY + labelGap + tickLength + mediumTextSize + textOffset * 2 + tickLength);
        pointerPath.lineTo(padding + barGap / 2 + slotWidth / 2 - tickLength, bottomY + labelGap + tickLength + mediumTextSize + textOffset * 2 + tickLength);
        pointerPath.close();

    }

    /**
     * On any exception, useData and the texts keep their previous values. The paths are not
     * rebuilt here.
     */
    public void loadData() {

        try {
            useData = UnlockCounter.getInstance().getToday();
            if (useData != null) {
                // totalUseTime is printed as the total count, with the 次 suffix.
                totalText = useData.totalUseTime + "次";
                maxUseCount = useData.maxUseCount;
                firstUseText = DeviceUtils.formatDate(useData.firstUseTime, "HH:mm");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initPaints() {
        // Colours are read through AppContext.context, so that context must be set before this
        // view is constructed.
        textColor = AppContext.context.getResources().getColor(R.color.black80);
        axisPath = new Path();
        gridPath = new Path();
        barPath = new Path();
        markerPath = new Path();
        pointerPath = new Path();
        tooltipPath = new Path();
        tooltipLinePath = new Path();
        selectedBarPath = new Path();


        // Decoded up front even when no listener is set. Its size is read only when hasCloseIcon
        // is true.
        closeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.common_right_blue_icon);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(AppContext.context.getResources().getColor(R.color.purple));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DeviceUtils.dpToPixels(1.0f));
        gridPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));
        textPaint.setTextSize(smallTextSize);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setColor(AppContext.context.getResources().getColor(R.color.purple));
        fillPaint.setStyle(Paint.Style.FILL);
        tooltipPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        tooltipPaint.setColor(AppContext.context.getResources().getColor(R.color.gray100));
        tooltipPaint.setStyle(Paint.Style.FILL);
        // Rounds the tooltip bubble's corners with a 10 px radius.
        tooltipPaint.setPathEffect(new CornerPathEffect(10));


        // 创建虚线画笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2); // 设置线宽
        dashPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));  // 虚线颜色
        dashPaint.setPathEffect(new DashPathEffect(new float[]{DeviceUtils.dpToPixels(6), DeviceUtils.dpToPixels(3)}, 0));  // 设置虚线效果
    }


    // Skips re-entrant drawing while a draw pass is in progress
    public boolean drawing = false;

    @Override
    public void onDraw(Canvas canvas) {
        if (drawing) return;
        drawing = true;
        try {
            // Colours and text size are reset at the start of every pass because later steps
            // switch gridPaint and barPaint to gray100 and resize textPaint.
            gridPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));
            barPaint.setColor(AppContext.context.getResources().getColor(R.color.purple));
            textPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));
            textPaint.setTextSize(smallTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);


            // Draw order matters: bars go over the dashed column lines, and the baseline goes over
            // the bar feet.
            canvas.drawPath(axisPath, dashPaint);
            canvas.drawPath(barPath, barPaint);
            canvas.drawPath(gridPath, gridPaint);
            for (int i = 0; i < 4; i++) {
                // Each label sits at the top of its column, half a text size right of the column
                // edge.
                canvas.drawText(timeLabels[i], padding + columnWidth * i + smallTextSize / 2, topY + smallTextSize, textPaint);
            }

            canvas.drawPath(markerPath, fillPaint);


            // From here on, gridPaint and barPaint draw the tooltip line and the highlighted bar
            // in gray100.
            gridPaint.setColor(AppContext.context.getResources().getColor(R.color.gray100));
            barPaint.setColor(AppContext.context.getResources().getColor(R.color.gray100));
            textPaint.setColor(AppContext.context.getResources().getColor(R.color.gray80));
            canvas.drawText("第一次拿起", padding, bottomY + labelGap + tickLength + smallTextSize + textOffset, textPaint);

            canvas.drawPath(pointerPath, fillPaint);
            // Centred on the boundary between columns 1 and 2, which is the middle of the chart.
            canvas.drawText("总次数", padding + columnWidth * 2 - textPaint.measureText("总次数") / 2, bottomY + labelGap + tickLength + smallTextSize + textOffset, textPaint);

            // textColor stays on textPaint for the rest of the pass, so it also colours the
            // tooltip and header texts.
            textPaint.setColor(textColor);
            textPaint.setTextSize(mediumTextSize);
            // Placed just right of the pointer triangle, one tick lower than the caption row.
            canvas.drawText(firstUseText, padding + columnWidth * 0 + barGap / 2 + slotWidth / 2 + tickLength + valueGap, bottomY + labelGap + tickLength + mediumTextSize + textOffset * 2 + tickLength, textPaint);
            canvas.drawText(totalText, padding + columnWidth * 2 - textPaint.measureText("总次数") / 2 + DeviceUtils.dpToPixels(5), bottomY + labelGap + tickLength + mediumTextSize + textOffset * 2 + tickLength, textPaint);


            // The tooltip shows only while a bar is selected. Release resets tooltipX to 0, and
            // then the header is drawn instead.
            if (tooltipX != 0) {
                canvas.drawPath(tooltipPath, tooltipPaint);
                canvas.drawPath(tooltipLinePath, gridPaint);
                canvas.drawPath(selectedBarPath, barPaint);

                textPaint.setTextSize(smallTextSize);
                canvas.drawText("今天  " + todayText, tooltipX + smallTextSize, tooltipY + smallTextSize + smallTextSize / 2, textPaint);
                canvas.drawText(hourRangeText, tooltipX + smallTextSize, tooltipY + smallTextSize * 3, textPaint);

                // The count goes after the hour range. That range is measured at the small size,
                // before the switch to largeTextSize, and 30 px are added.
                float rangeWidth = textPaint.measureText(hourRangeText);
                textPaint.setTextSize(largeTextSize);
                canvas.drawText(usageText, tooltipX + smallTextSize + rangeWidth + 30, tooltipY + smallTextSize * 3, textPaint);

            } else {

                textPaint.setTextSize(mediumTextSize);
                // Header shown at the top-left when no bar is selected.
                canvas.drawText("今日拿起手机次数", tooltipX + smallTextSize + smallTextSize / 2, smallTextSize * 2 + DeviceUtils.dpToPixels(3), textPaint);
                textPaint.setTextSize(largeTextSize);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(totalText, tooltipX + smallTextSize + smallTextSize / 2, mediumTextSize * 3 + smallTextSize + DeviceUtils.dpToPixels(5), textPaint);

            }
            if (hasCloseIcon) {
                // The icon goes at the top right, inset by padding on both axes, inside the larger
                // hit area checked on release.
                canvas.drawBitmap(closeIcon, viewWidth - padding - closeIcon.getWidth(), padding, gridPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so that one failed pass does not block every later draw.
            drawing = false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with a 1080 px width and 39 px padding: columnWidth = 1002 / 4 = 250 and
        // slotWidth = (1002 - 8) / 24 = 41. Six slots (246 px) therefore fill slightly less than
        // one column.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        columnWidth = (viewWidth - 2 * padding) / 4;
        slotWidth = (viewWidth - 2 * padding - 4 * barGap) / 24;
        topY = viewHeight / 4 + DeviceUtils.dpToPixels(10);
        labelY = topY;

        bottomY = viewHeight - bottomPadding;

        // Bars are 4/5 of a slot wide, leaving a gap between neighbours; 41 px slots give 32 px
        // strokes.
        barPaint.setStrokeWidth(slotWidth * 4 / 5);

        // The marker triangle always points at the first slot (hour 0), just under the baseline.
        int selectedIndex = 1;
        markerPath.reset();
        markerPath.moveTo(padding + columnWidth * 0 + selectedIndex * slotWidth - slotWidth / 2 + barGap, bottomY + labelGap);
        markerPath.lineTo(padding + columnWidth * 0 + selectedIndex * slotWidth - slotWidth / 2 + barGap + tickLength, bottomY + labelGap + tickLength);
        markerPath.lineTo(padding + columnWidth * 0 + selectedIndex * slotWidth - slotWidth / 2 + barGap - tickLength, bottomY + labelGap + tickLength);
        markerPath.close();
        // Must follow the metric updates above, since every path is computed from them.
        buildPaths();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With no data the view does not consume touches, so no gesture is tracked.
        if (useData == null) return false;
        float touchY = event.getY();
        float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Only the band between the top labels and the baseline selects a bar.
                if (touchY < bottomY && touchY > topY) {
                    // Scans from the rightmost column, so the first column whose left edge is left
                    // of the finger wins. With the metrics above, x = 400 lands in column 1, and
                    // (400 - 289) / 41 = 2 gives hour 8.
                    for (int i = 3; i >= 0; i--) {
                        if (touchX > padding + columnWidth * i) {

                            int hour = i * 6 + (int) ((touchX - (padding + columnWidth * i)) / slotWidth);

                            OneDayUse.HourUse hourUse = useData.hourData.get(hour);
                            // Nothing is rebuilt when the hour is unchanged or has no uses, so
                            // dragging across empty hours keeps the last tooltip.
                            if (hour != selectedHour && hour >= 0 && hour <= 23 && hourUse != null && hourUse.use != 0) {
                                selectedHour = hour;
                                int groupIndex = hour / 6;    // 每6小时
                                int barIndex = (hour % 6) + 1;  // 每组柱子索引
                                // Hours 12 and up get the 下午 prefix and the rest get 上午; the hour
                                // number is kept as is. Hour 14 reads "下午14时 - 下午15时".
                                if (hour >= 12) {
                                    hourRangeText = "下午" + hour + "时 - 下午" + (hour + 1) + "时";
                                } else {
                                    hourRangeText = "上午" + hour + "时 - 上午" + (hour + 1) + "时";
                                }
                                usageText = hourUse.use + "次";

                                // Uses the same x formula as the bars in buildPaths, so the
                                // tooltip line lands on the bar's centre.
                                int linex = padding + columnWidth * groupIndex + barIndex * slotWidth - slotWidth / 2 + barGap;
                                tooltipPath.reset();
                                tooltipLinePath.reset();
                                selectedBarPath.reset();
                                tooltipLinePath.moveTo(linex, bottomY - slotWidth * 2 / 5);
                                tooltipLinePath.lineTo(linex, topY - tipOffset);
                                tooltipPath.moveTo(linex, bottomY - slotWidth * 2 / 5);
                                tooltipPath.lineTo(linex, topY - tipOffset);

                                // menoffestX is how far the bubble extends left of linex, and
                                // xOffest how far it extends right. Every branch makes them sum to
                                // tooltipWidth, so the bubble keeps its width and is only shifted.
                                int xOffest = tooltipWidth / 2;
                                int menoffestX = linex - padding;
                                if (menoffestX > tooltipWidth / 2) {
                                    int othermenoffestX = viewWidth - padding + barGap / 2;

                                    // Near the right edge, the bubble is pinned to viewWidth -
                                    // padding + barGap / 2; otherwise it is centred. Example with
                                    // tooltipWidth 549 and linex 353: 314 > 274 and 353 + 274 <
                                    // 1042, so it is centred and tooltipX = 79.
                                    if (linex + tooltipWidth / 2 > othermenoffestX) {
                                        xOffest = othermenoffestX - linex;
                                        menoffestX = tooltipWidth - xOffest;
                                    } else {
                                        xOffest = tooltipWidth / 2;
                                        menoffestX = tooltipWidth / 2;
                                    }

                                } else {
                                    // Near the left edge, the bubble starts at padding: linex 100
                                    // gives menoffestX 61, xOffest 488 and tooltipX 39.
                                    menoffestX = linex - padding;
                                    xOffest = tooltipWidth - menoffestX;
                                }

                                tooltipX = linex - menoffestX;
                                tooltipY = topY - tipOffset - tooltipHeight;

                                // The outline runs from the stem's top to the lower-left corner,
                                // around the rectangle and back to linex, so stem and bubble fill
                                // as one shape.
                                tooltipPath.lineTo(linex - menoffestX, topY - tipOffset);
                                tooltipPath.lineTo(linex - menoffestX, topY - tipOffset - tooltipHeight);
                                tooltipPath.lineTo(linex + xOffest, topY - tipOffset - tooltipHeight);
                                tooltipPath.lineTo(linex + xOffest, topY - tipOffset);
                                tooltipPath.lineTo(linex, topY - tipOffset);

                                tooltipPath.close();

                                // Uses the same clamping as buildPaths, so the grey bar reaches
                                // the same top as the purple one it covers.
                                int barHeight = valueScale * hourUse.use;
                                barHeight = barHeight < minBarHeight ? minBarHeight : barHeight;
                                barHeight = barHeight > baseY - barMaxHeight ? baseY - barMaxHeight : barHeight;

                                selectedBarPath.moveTo(linex, bottomY);
                                selectedBarPath.lineTo(linex, baseY - barHeight);
                                // A redraw is requested only when the selection changes.
                                postInvalidate();
                            }
                            // Leaves the column scan after the first matching column, whether or
                            // not the selection changed.
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // The hit area is in raw pixels: from 100 px plus the icon width left of the right
                // edge, down to 50 px past the icon's height. A release there fires the listener
                // and keeps the tooltip.
                if (clickListener != null && hasCloseIcon && touchX > (viewWidth - 100 - closeIcon.getWidth()) && touchX < viewWidth
                        && touchY > 0 && touchY < (closeIcon.getHeight() + 50)) {
                    clickListener.onClick(this);
                    break;
                }
                // Any other release or cancel clears the selection and hides the tooltip.
                tooltipX = 0;
                selectedHour = -1;
                postInvalidate();
                break;
            default:
                break;
        }
        // Returning true keeps later MOVE and UP events coming to this view.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            if (hasWindowFocus) {
                long time = System.currentTimeMillis();
                // Counted in whole seconds, so a reload starts only once at least 31 s have
                // passed; 30.9 s truncates to 30 and is skipped.
                long between = (time - lastRefreshTime) / 1000;
                if (between > 30) {
                    lastRefreshTime = time;
                    // The reload runs on the shared executor, not on the UI thread.
                    LoadUsageTask loadUsageTask = new LoadUsageTask(this);
                    DeviceUtils.executor.execute(loadUsageTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        hasCloseIcon = l != null;
    }

    public void setTextColor(int color) {
        // No invalidate is requested here, so the new colour shows at the next draw.
        this.textColor = color;

    }
}
