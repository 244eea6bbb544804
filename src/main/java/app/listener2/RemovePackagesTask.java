/*
 * Removes the given package names from the global white list. The list is saved only if its size
 * shrank, so an unchanged list is not written back.
 */
package app.listener2;

import app.ding.alarm.DingSettings;

import java.util.ArrayList;
import java.util.Set;

public final class RemovePackagesTask implements Runnable {
    public final ArrayList packages;

    public RemovePackagesTask(ArrayList packages) {
        this.packages = packages;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Set<String> whiteList;
        whiteList = DingSettings.getInstance().getGlobalWhiteList();
        int size = whiteList.size();
        whiteList.removeAll(packages);
        if (size != whiteList.size()) {
            DingSettings.getInstance().saveGlobalWhiteList(whiteList);
        }
    }
}
