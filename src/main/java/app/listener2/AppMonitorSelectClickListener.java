/*
 * Shared stateless click listener that flips the clicked view's selected state, so one instance
 * can serve any number of views.
 */
package app.listener2;

import android.view.View;

public final class AppMonitorSelectClickListener implements View.OnClickListener {
    public static final AppMonitorSelectClickListener instance = new AppMonitorSelectClickListener();

    @Override
    public final void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
