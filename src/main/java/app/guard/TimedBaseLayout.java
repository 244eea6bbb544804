/*
 * Abstract layout returned by DingConfig.showDingView. Subclasses draw progress against a maximum
 * and handle the finished state.
 */
package app.guard;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class TimedBaseLayout extends RelativeLayout {
    public TimedBaseLayout(Context context) {
        super(context);
    }

    public abstract void updateProgress(long progress, long maxValue);

    public abstract void onFinished();
}
