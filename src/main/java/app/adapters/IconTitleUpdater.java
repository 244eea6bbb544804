/*
 * Runnable posted by AppIconLoader to the main handler. It passes the loaded icon to the holder's
 * e for iv and the app label to g for text_view2.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import com.galtedex.meditationmode.R;

public final class IconTitleUpdater implements Runnable {

    public final String label;
    public final Drawable icon;
    public final c.f.a.a.a.i holder;

    public IconTitleUpdater(c.f.a.a.a.i holder, Drawable drawable, String label) {
        this.holder = holder;
        this.icon = drawable;
        this.label = label;
    }

    @Override
    public final void run() {
        c.f.a.a.a.i holder = this.holder;
        Drawable drawable = this.icon;
        String label = this.label;
        holder.e(R.id.iv, drawable);
        holder.g(R.id.text_view2, label);
    }
}
