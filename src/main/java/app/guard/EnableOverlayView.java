/*
 * Full-screen dim layer with an optional clear hole, kept as a lazily created singleton built on
 * AppContext.context. dispatchDraw paints it, and getLayoutParams supplies accessibility-overlay
 * window params that let touches pass through. dismiss removes the view and its hint label from
 * windowManager and clears the singleton, so the next getInstance builds a fresh view.
 */
package app.guard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.prefs.AppContext;
import com.galtedex.meditationmode.R;

/**
 * 悬浮窗
 *
 */
public class EnableOverlayView extends View {
    public TextView hintView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public static EnableOverlayView instance;
    /**
     * Area left undimmed; when null the whole view is dimmed.
     */
    public Rect highlightRect;

    public EnableOverlayView(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setBackgroundResource(R.drawable.rect_tip_bg);
        hintView.setTextColor(Color.WHITE);
        hintView.setText("点击开启");
    }

    public static EnableOverlayView getInstance() {
        if (instance == null) {
            instance = new EnableOverlayView(AppContext.context);
        }
        return instance;
    }

    public static void dismiss() {
        if (instance != null) {
            // Both removals share one try, so if removing the view throws, the hint label is not
            // removed; the singleton is cleared either way.
            try {
                instance.windowManager.removeView(instance);
                instance.windowManager.removeView(instance.hintView);
            } catch (Exception err) {
                err.printStackTrace();
            }
            instance.layoutParams = null;

            instance = null;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Alpha 0xaa is 170 of 255, so roughly a third of the screen behind still shows through.
        int color = Color.parseColor("#aa000000");//颜色
        canvas.drawColor(color);
	    if (highlightRect != null) {
	        Paint paint = new Paint();
	        paint.setAlpha(0);
	        paint.setDither(true);
	        paint.setStyle(Paint.Style.FILL);
	        paint.setStrokeJoin(Paint.Join.ROUND);
	        // DST_IN keeps the destination scaled by the source alpha; with alpha 0 the dim pixels
	        // under highlightRect are cleared, cutting a transparent hole.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        canvas.drawRect(highlightRect,paint);
	    }

    }


    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // Returns new params on each call.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // FLAG_NOT_TOUCHABLE passes every touch to the windows below, so the dim layer does not
        // block input.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        return mLayoutParams;
    }
}
