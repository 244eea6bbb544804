package app.prefs;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Node lookups in the windows the accessibility service sees.
 */
public class AccessibilityHelper {
    public static AccessibilityHelper instance;

    public static synchronized AccessibilityHelper getInstance() {
        if (instance == null) {
            instance = new AccessibilityHelper();
        }
        return instance;
    }

    /** The active window's root, or with a package name the first window of that package. */
    public AccessibilityNodeInfo getRootWindow(String packageName, AccessibilityService service) {
        if (service == null) {
            return null;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (TextUtils.isEmpty(packageName) || (root != null && packageName.equals(root.getPackageName()))) {
            return root;
        }
        for (AccessibilityWindowInfo window : service.getWindows()) {
            AccessibilityNodeInfo windowRoot = window.getRoot();
            if (windowRoot != null && packageName.equals(windowRoot.getPackageName())) {
                return windowRoot;
            }
        }
        return null;
    }

    /** Nodes showing the text; exact keeps only those whose whole text is it. */
    public List<AccessibilityNodeInfo> findNodesByText(String packageName, String text, boolean exact) {
        AccessibilityNodeInfo root = getRootWindow(packageName, PermissionUtil.accessibilityService);
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (root == null) {
            return found;
        }
        for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(text)) {
            if (!exact || (node.getText() != null && text.contentEquals(node.getText()))) {
                found.add(node);
            }
        }
        return found;
    }

    public boolean isMatchingClickable(AccessibilityNodeInfo node, String className) {
        return node != null && node.isClickable()
                && (className == null || className.contentEquals(node.getClassName()));
    }

    /**
     * Depth first below parent, the first node other than skip that matches the class name (and,
     * with clickable 1, is clickable). depth is the level of parent.
     */
    public AccessibilityNodeInfo findNode(AccessibilityNodeInfo parent, AccessibilityNodeInfo skip, String className, int clickable, int depth) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            AccessibilityNodeInfo child = parent.getChild(i);
            if (child == null) {
                continue;
            }
            logNodeInfo(child, depth + 1);
            boolean matches = clickable == 1 ? isMatchingClickable(child, className)
                    : (className == null || className.contentEquals(child.getClassName()));
            if (matches && !child.equals(skip)) {
                return child;
            }
            AccessibilityNodeInfo below = findNode(child, skip, className, clickable, depth + 1);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    public void logNodeInfo(AccessibilityNodeInfo node, int depth) {
        Log.d("AccessibilityHelper", depth + " " + node.getClassName() + " " + node.getText() + " clickable=" + node.isClickable());
    }
}
