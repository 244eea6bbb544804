/*
 * Binds package-name strings into app_icon_item rows. Each name is looked up in InstalledAppCache;
 * when found, the app's icon and label are loaded through the PackageManager stored at
 * construction, on the binding thread. When the name is not found, the row gets icon_deny and a
 * fixed "not installed" label.
 */
package app.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.guard.InstalledAppCache;
import app.prefs.AppContext;
import app.session.UserSession;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.galtedex.meditationmode.R;

import java.util.List;

public class AppIconAdapter extends f_2<String , i> {
    /**
     * Fetched once from AppContext.context so every bind reuses the same manager.
     */
    public PackageManager packageManager;

    public AppIconAdapter(List data) {
        super(R.layout.app_icon_item, data);
        packageManager = AppContext.context.getPackageManager();
    }

    @Override
    public void e(i helper, String item) {
        int position = helper.getAdapterPosition();

        ResolveInfo resolveInfo = InstalledAppCache.getInstance().findResolveInfo(item);

        if (resolveInfo != null) {
            boolean limit = !UserSession.getInstance().checkVip();

            helper.e(R.id.app_icon, resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager));


            helper.g(R.id.app_name , resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager));
        } else {
            //应用未安装
            helper.f(R.id.app_icon, R.drawable.icon_deny);
            helper.g(R.id.app_name, "应用未安装");
        }
    }
}
