/*
 * Background step of WhiteListPanel's first expand. It reads the whitelist, appends an add slot
 * when there is room, and posts a WhiteListShower to the main handler.
 */
package app.overlay;

import app.guard.InstalledAppCache;
import app.util.DeviceUtils;

import java.util.List;

public final class WhiteListLoader implements Runnable {

    public final WhiteListPanel panel;

    public WhiteListLoader(WhiteListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        List<String> whiteList = panel.getWhiteList();
        // a trailing null entry is shown as the "add" item
        if (whiteList != null && whiteList.size() != 0 && whiteList.size() <= 4) {
            // With 4 apps the list grows to 5 items ending in null. An empty list, or one with 5
            // or more apps, gets no slot.
            whiteList.add(null);
        }
        InstalledAppCache.getInstance();
        WhiteListShower shower = new WhiteListShower(panel, whiteList);
        DeviceUtils.mainHandler.post(shower);
    }

}
