package app.ding;

import android.view.View;

/** Centers a view on the given point once it has been laid out. */
public final class ViewCenterTask implements Runnable {
    public final View view;
    public final float centerX;
    public final float centerY;

    @Override
    public final void run() {
        // The half-width uses integer division, so a 101-pixel-wide view centred at x 300 gets x
        // 250.
        view.setX((float) (centerX - (view.getWidth() / 2)));
        view.setY((float) (centerY - (view.getHeight() / 2)));
    }

    public ViewCenterTask(View view, float centerX, float centerY) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
    }
}
