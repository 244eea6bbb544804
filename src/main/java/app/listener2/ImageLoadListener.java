/*
 * Glide request listener for an invite QR image. On a successful load it schedules two tasks on
 * the main handler: a scroll-view save after 500 ms and dismissal of the progress dialog after
 * 2000 ms, both reached through the owning InviteQrCallback.
 */
package app.listener2;

import android.widget.ScrollView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galtedex.meditationmode.R;

import app.meditation.prompt.SaveScrollViewRunnable;
import app.util.DeviceUtils;

public class ImageLoadListener implements RequestListener {

    public final InviteQrCallback owner;

    public ImageLoadListener(InviteQrCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide go on with its normal failure handling; nothing is scheduled
        // on failure, so the progress dialog is not dismissed from here.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        ScrollView scrollView = this.owner.activity.findViewById(R.id.scroll_view);
        // Scroll view, flag and activity all come from the owning callback.
        DeviceUtils.mainHandler.postDelayed(new SaveScrollViewRunnable(scrollView, this.owner.flag, this.owner.activity), 500L);
        DeviceUtils.mainHandler.postDelayed(new DelayedRefreshTask(this), 2000L);
        // False so Glide still sets the resource on the target.
        return false;
    }

}
