/*
 * Binds per-app usage rows. Each Segment's detail is used as a package name to look up the app's
 * label and icon. Its duration is shown as formatted text and as a bar scaled against maxDuration.
 * Only the first three rows are shown until showAll is set.
 */
package app.misaza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.ViewHolderBaseAdapter;
import app.meditation.prompt.MeditationHelper;
import app.monitor.PercentBarView;

import com.galtedex.meditationmode.R;

public class AppUsageAdapter extends ViewHolderBaseAdapter<PercentBarView.Segment> {
    public boolean showAll = false; // 是否展示所有
    /**
     * Must be set before binding. A segment whose duration equals maxDuration gets progress 800.
     */
    public long maxDuration;

    public AppUsageAdapter(Context context) {
        super(context, R.layout.bottom_usage_item);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        PercentBarView.Segment item = items == null ? null : items.get(position);
        if (item == null) return;
        ImageView appIcon = (ImageView) holder.findView(R.id.appIcon);
        TextView appTitle = (TextView) holder.findView(R.id.appTitle);
        TextView appDuration = (TextView) holder.findView(R.id.appDuration);
        ProgressBar durationBar = (ProgressBar) holder.findView(R.id.durationBar);

        // Starts as the package name, so that text stays as the label when the lookup throws
        // NameNotFoundException.
        String label = item.detail;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(item.detail, 0);
            if (ai != null) {
                label = String.valueOf(pm.getApplicationLabel(ai));
            } else {
                label = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appTitle.setText(label);

        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(item.detail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gets the bundled default app icon.
            icon = ContextCompat.getDrawable(context, R.drawable.app_default);
        }

        appIcon.setImageDrawable(icon);
        appDuration.setText(MeditationHelper.getInstance().formatDuration(item.duration));
        // Progress is duration / maxDuration * 800 in float math; 30 minutes of a 60-minute
        // maximum gives 0.5 * 800 = 400.
        durationBar.setProgress((int) (item.duration * 1.0f / maxDuration * 800f));
    }

    @Override
    public int getCount() {
        // When collapsed, 10 items report 3 and 2 items report 2; when showAll is set, every item
        // is counted.
        return showAll ? super.getCount() : Math.min(super.getCount(), 3);
    }
}
