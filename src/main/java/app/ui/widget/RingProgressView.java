/*
 * Custom view that draws a filled circle in ringColor with a 2-pixel dot in dotColor at its
 * center, once shown is true and the view has a width.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galtedex.meditationmode.R;

public class RingProgressView extends View {

    public final Paint paint = new Paint();
    public int centerX;
    public int centerY;
    /**
     * Share of half the smaller side used as the radius; left at 0, only the dot is visible.
     */
    public float radiusRatio;
    public int radius;
    public float innerRatio;
    public boolean centered;
    public int ringColor;
    public int dotColor;
    public boolean shown;
    /**
     * Cleared by onSizeChanged; until then, changes to radiusRatio, innerRatio or centered are not
     * applied.
     */
    public boolean laidOut;

    public RingProgressView(Context paramContext) {
        super(paramContext);
        Resources localResources = paramContext.getResources();
        int color = localResources.getColor(R.color.white15);
        this.ringColor = color;
        int dotColor = localResources.getColor(R.color.lightGreen);
        this.dotColor = dotColor;
        this.paint.setAntiAlias(true);
        this.shown = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.laidOut = false;
    }

    @Override
    public void onDraw(Canvas paramCanvas) {
        if ((getWidth() == 0) || (!this.shown)) {
            return;
        }
        // Center and radius are computed on the first draw after a size change
        if (!this.laidOut) {
            int centerX = getWidth() / 2;
            this.centerX = centerX;
            int centerY = getHeight() / 2;
            this.centerY = centerY;
            // For a 200x300 view with radiusRatio 0.8: center (100, 150), radius min(100, 150)*0.8
            // = 80; with innerRatio 0.5 and centered false, centerY becomes 150 - 40/2 = 130.
            int radius = (int) (Math.min(centerX, centerY) * this.radiusRatio);
            this.radius = radius;
            if (!this.centered) {
                this.centerY -= (int) (radius * this.innerRatio) / 2;
            }

            this.laidOut = true;
        }

        this.paint.setColor(this.ringColor);
        paramCanvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        this.paint.setColor(this.dotColor);
        paramCanvas.drawCircle(this.centerX, this.centerY, 2.0F, this.paint);
    }
}
