/*
 * Lists installed apps as ResolveInfo rows. Icon and label loading go through AppIconLabelLoader
 * on a single-thread executor owned by this adapter. In selectable mode, each row's check view is
 * selected when the row's package name is in selectedPackages.
 */
package app.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.prefs.AppContext;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectablePackageAdapter extends f_2<ResolveInfo, i> {
    /**
     * Matched against activityInfo.packageName during binding; this adapter only reads the list.
     */
    public List<String> selectedPackages;
    public ExecutorService iconExecutor;
    public boolean selectable;
    public PackageManager packageManager;

    public SelectablePackageAdapter(List<ResolveInfo> dataList, boolean selectable) {
        super(R.layout.app_item_checkbox, dataList);
        iconExecutor = Executors.newSingleThreadExecutor();
        selectedPackages = new ArrayList<>();
        this.selectable = selectable;
        packageManager = AppContext.context.getPackageManager();
    }

    @Override
    public void e(i helper, ResolveInfo item) {
        iconExecutor.execute(new AppIconLabelLoader(this, item, helper));
        if (selectable) {
            helper.b(R.id.img_check).setSelected(selectedPackages.contains(item.activityInfo.packageName));
        } else {
            helper.i(R.id.v_mask, false);
        }
    }
}
