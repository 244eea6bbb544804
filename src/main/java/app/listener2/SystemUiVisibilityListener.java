package app.listener2;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int visibility) {
        View view = this.view;
        // Acts only when the reported flags have SYSTEM_UI_FLAG_FULLSCREEN cleared. It then
        // reapplies the immersive flags, and any exception is printed and ignored.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            try {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
