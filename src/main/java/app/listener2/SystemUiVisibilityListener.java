package app.listener2;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int i) {
        View view = this.view;
        // Acts only when the reported flags have bit 4 cleared. It then reapplies flags 3842, and
        // any exception is printed and ignored.
        if ((i & 4) == 0) {
            try {
                view.setSystemUiVisibility(3842);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
