/*
 * Home-screen widget provider showing, per widget instance, a saved title, a target date and a day
 * count that is rendered as a bitmap in a custom font; tapping it opens CountDownDayBi for that
 * widget. Each instance's settings live under config keys suffixed with its widget id, and
 * onDeleted removes them. All rendering goes through the static refreshWidgets, driven by one
 * main-thread Handler: onUpdate schedules a refresh after 500 ms, and every refresh re-arms itself
 * for 10 minutes later.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.CountDownDayBi;

public class CountDownDayWw extends AppWidgetProvider {


    /**
     * Removing before sending keeps at most one pending message 1, so repeated triggers collapse
     * into a single refresh.
     */
    public static Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            refreshWidgets();        // 刷新widget

            // 更新用于定点刷新widget的Handler
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 600000);
        }
    };

    public static final void refreshWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.context);
        ComponentName thisName = new ComponentName(AppContext.context,
                CountDownDayWw.class);

        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisName);

        for (int i = 0; i < widgetIds.length; i++) {
            int appWidgetId = widgetIds[i];
            Intent intent = new Intent();
            // 点中小部件后跳转的activity
            intent.setComponent(new ComponentName(AppContext.context, CountDownDayBi.class.getName()));
            //给intent携带的数据
            Bundle bundle = new Bundle();
            // The widget id is also the PendingIntent request code, so each instance keeps its own
            // intent, and FLAG_UPDATE_CURRENT replaces the extras when the intent is rebuilt.
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtras(bundle);

            // Defaults apply to an unconfigured widget: placeholder title, first layout and date
            // 0.
            String label = DeviceUtils.getConfigStringWithDefault("cddLabel:" + appWidgetId, "标题");
            int indexFace = DeviceUtils.getConfigInt("cddIndex:" + appWidgetId, 0);
            long time = DeviceUtils.getConfigLong("cddDate:" + appWidgetId, 0l);

            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.context,
                    appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击pendingIntent则是Intent跳转

            int[] faces = new int[]{R.layout.countday_widget_layout, R.layout.countday_widget_layout2,
                    R.layout.countday_widget_layout3, R.layout.countday_widget_layout4};

            // indexFace must be 0–3; any other stored value throws ArrayIndexOutOfBoundsException
            // and aborts this pass for the remaining widgets.
            RemoteViews view = new RemoteViews(AppContext.context.getPackageName(), faces[indexFace]);

            view.setTextViewText(R.id.tv_more_matter, label);
            view.setTextViewText(R.id.tv_date, QuickActions.formatDate(time, "yyyy/MM/dd"));
            // Whole days left, at 86,400,000 ms per day; integer division truncates toward zero,
            // so 1.9 days shows 01, less than a day past shows 00, and two days past shows -2.
            view.setTextViewText(R.id.tv_time, String.format("%02d", (time - System.currentTimeMillis()) / (1440 * 60 * 1000)));
            view.setViewVisibility(R.id.tv_time, View.INVISIBLE);

            // 剩余天数用自定义字体画成图片
            String data = String.format("%02d", (time - System.currentTimeMillis()) / (1440 * 60 * 1000));
            Paint mPaint = new Paint();
            Typeface typeFace = Typeface.createFromAsset(AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf");
            mPaint.setAntiAlias(true);
            mPaint.setSubpixelText(true);
            mPaint.setTypeface(typeFace);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            float scale = AppContext.context.getResources().getDisplayMetrics().scaledDensity;
            // 40 sp converted to pixels and rounded; with scaledDensity 3 this gives 120 px.
            int txtSize = (int) (40 * scale + 0.5f);
            mPaint.setTextSize(txtSize);
            mPaint.setTextAlign(Paint.Align.CENTER);

            Rect bounds = new Rect();
            mPaint.getTextBounds(data, 0, data.length(), bounds);
            // The bitmap takes the text's bounds plus 10 px of height; with centre alignment the
            // text is drawn at half the width, and its baseline sits at the bounds height + 5 px.
            Bitmap myBitmap = Bitmap.createBitmap(bounds.width(), bounds.height() + 10, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);
            myCanvas.drawText(data, bounds.width() / 2, bounds.height() + 5, mPaint);

            view.setImageViewBitmap(R.id.iv_pic, myBitmap);
            // Only the image is clickable, since tv_time is hidden and the bitmap stands in for
            // it.
            view.setOnClickPendingIntent(R.id.iv_pic, pendingIntent);

            //需要更新 widget 时候，通知 AppWidgetManager 调用 RemoteViews
            appWidgetManager.updateAppWidget(appWidgetId, view);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Drops all three per-instance keys so no settings remain under a deleted widget id.
            DeviceUtils.removeConfig("cddLabel:" + appWidgetIds[i]);
            DeviceUtils.removeConfig("cddIndex:" + appWidgetIds[i]);
            DeviceUtils.removeConfig("cddDate:" + appWidgetIds[i]);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // The short delay lets several onUpdate calls in a row produce a single refresh.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 500);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
