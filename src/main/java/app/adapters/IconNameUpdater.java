/*
 * Runnable posted by AppIconLabelLoader to the main handler. It passes the loaded icon to the
 * holder's e for user_head_image_view and the label to g for tv_alarm.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import com.galtedex.meditationmode.R;

public final class IconNameUpdater implements Runnable {

    public final c.f.a.a.a.i holder;
    public final String label;
    public final Drawable icon;

    public IconNameUpdater(c.f.a.a.a.i holder, Drawable drawable, String label) {
        this.holder = holder;
        this.icon = drawable;
        this.label = label;
    }

    @Override
    public final void run() {
        c.f.a.a.a.i holder = this.holder;
        Drawable drawable = this.icon;
        String label = this.label;
        holder.e(R.id.user_head_image_view, drawable);
        holder.g(R.id.tv_alarm, label);
    }
}
