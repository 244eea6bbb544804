/*
 * Runnable posted by AppIconOnlyLoader to the main handler. It passes the loaded icon to the
 * holder's e for iv.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import com.galtedex.meditationmode.R;

public final class IconUpdater implements Runnable {

    public final c.f.a.a.a.i holder;
    public final Drawable icon;

    public IconUpdater(c.f.a.a.a.i holder, Drawable drawable) {
        this.holder = holder;
        this.icon = drawable;
    }

    @Override
    public final void run() {
        this.holder.e(R.id.iv, this.icon);
    }
}
