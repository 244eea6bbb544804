/*
 * Binds package names to app_item rows. Each name is looked up in InstalledAppCache, and icon
 * loading is queued through AppIconLoader on one thread shared by every PackageAdapter. Lock
 * markers appear for users who are not VIP on positions past a free count: 3 normally, or 4 when
 * the "whiteapp_share" config flag is on. Unknown packages get icon_deny and a "not installed"
 * label.
 */
package app.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import app.guard.InstalledAppCache;
import app.prefs.AppContext;
import app.session.UserSession;
import app.util.DeviceUtils;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.galtedex.meditationmode.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageAdapter extends f_2<String, i> {
    /**
     * Static, so every adapter instance queues onto the same worker. Icon loads from all these
     * lists run one at a time in the order they were submitted.
     */
    private static final ExecutorService SHARED_ICON_EXECUTOR = Executors.newSingleThreadExecutor();
    public ExecutorService iconExecutor;
    public PackageManager packageManager;

    public PackageAdapter(List<String> dataList) {
        super(R.layout.app_item, dataList);
        iconExecutor = SHARED_ICON_EXECUTOR;
        packageManager = AppContext.context.getPackageManager();
    }

    @Override
    public void e(i helper, String item) {
        ResolveInfo app = InstalledAppCache.getInstance().findResolveInfo(item);
        int position = helper.getAdapterPosition();
        helper.d(R.id.app_name , true);
        helper.d(R.id.img_lock , true);
        helper.d(R.id.img_state_arrow , true);
        if(app != null) {

            boolean shareAdsOpen = DeviceUtils.getConfigBoolean("whiteapp_share", false);
            int pos = shareAdsOpen ? 4 : 3;
            // With the share flag on, positions 0–3 are free for users who are not VIP and
            // position 4 is the first locked one. VIP users never see locks.
            boolean limit = !UserSession.getInstance().checkVip() && position >= pos;
            ImageView iconView = helper.b(R.id.app_icon);

            iconExecutor.execute(new AppIconLoader(this, app, helper));


            helper.d(R.id.img_lock , limit);
            helper.d(R.id.img_state_arrow , limit);

        } else {
            //应用未安装
            helper.f(R.id.app_icon, R.drawable.icon_deny);
            helper.g(R.id.app_name, "应用未安装");
        }
    }
}
