/*
 * Fills an app chooser's grid once its list of launchable entries is ready. It builds the
 * selectable adapter, lays items out five per row, restores any saved selection and scrolls to the
 * package chosen before. It writes straight into the chooser's public fields and touches its
 * RecyclerView, so it must run on the main thread after those fields are set.
 */
package app.listener2;

import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectablePackageAdapter;
import com.galtedex.meditationmode.act.AppChooseBi;

import java.util.List;

public final class AppChooseLoadTask implements Runnable {

    public final AppChooseBi appChoose;
    public final List appList;

    public AppChooseLoadTask(AppChooseBi appChoose, List appList) {
        this.appChoose = appChoose;
        this.appList = appList;
    }

    @Override
    public final void run() {

        AppChooseBi chooser = appChoose;
        List apps = appList;

        chooser.adapter = new SelectablePackageAdapter(apps, chooser.checkMode);
        chooser.recyclerView.setLayoutManager(new GridLayoutManager(chooser.getApplicationContext(), 5));
        SelectablePackageAdapter adapter = chooser.adapter;
        adapter.f = chooser;
        List<String> pkgs = chooser.selectedPackages;
        // A null selection list keeps the adapter's own default instead of overwriting it.
        if (pkgs != null) {
            adapter.selectedPackages = pkgs;
        }

        // The adapter is attached before scrolling so the layout manager has items to position.
        chooser.recyclerView.setAdapter(adapter);
        // Scroll to the previously chosen package, if any
        if (!TextUtils.isEmpty(chooser.packageName) && chooser.recyclerView.getLayoutManager() != null) {

            try {
                RecyclerView.LayoutManager layoutManager = chooser.recyclerView.getLayoutManager();
                String packageName = chooser.packageName;
                int index = -1;
                // Linear search on each entry's activity package, stopping at the first match; for
                // example, a match at position 7 scrolls that row into view. Elements are cast to
                // ResolveInfo, so any other element type throws and is caught below.
                for (int i = 0; i < apps.size(); i++) {
                    if (packageName.equals(((ResolveInfo) apps.get(i)).activityInfo.packageName)) {
                        index = i;
                        break;
                    }
                }

                layoutManager.scrollToPosition(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
