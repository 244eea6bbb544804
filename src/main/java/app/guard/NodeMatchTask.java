package app.guard;

import android.view.accessibility.AccessibilityNodeInfo;

import app.util.DeviceUtils;

/**
 * Matches one "package/class" against UninstallGuard's entries. An entry with texts after ":"
 * matches only when one of its "|" separated texts is on screen. A match hands over to
 * StartCheckTask.
 */
public final class NodeMatchTask implements Runnable {
    public final UninstallGuard guard;
    public final String component;
    public final AccessibilityNodeInfo rootNode;

    public NodeMatchTask(UninstallGuard guard, String component, AccessibilityNodeInfo rootNode) {
        this.guard = guard;
        this.component = component;
        this.rootNode = rootNode;
    }

    @Override
    public final void run() {
        String[] entries = guard.uninstallComponents.split(",");
        for (String entry : entries) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split(":", 2);
            // An entry of a bare package matches any page of that package.
            boolean componentMatched = parts[0].contains("/") ? component.equals(parts[0])
                    : component.startsWith(parts[0] + "/");
            if (!componentMatched) {
                continue;
            }
            boolean matched = parts.length < 2;
            if (!matched) {
                for (String text : parts[1].split("\\|")) {
                    if (!text.isEmpty() && guard.containsText(rootNode, text)) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched) {
                DeviceUtils.executor.execute(new StartCheckTask(guard, component));
                return;
            }
        }
    }
}
