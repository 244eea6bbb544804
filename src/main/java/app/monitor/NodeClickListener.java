/*
 * Handles a tap on one numbered node marker: the overlay is removed first, then that marker's node
 * is handed to the page inspector singleton for display.
 */
package app.monitor;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeClickListener implements View.OnClickListener {

	public final OverlayFrameView overlay;
    public final AccessibilityNodeInfo node;

    public NodeClickListener(OverlayFrameView overlay, AccessibilityNodeInfo node){
		this.overlay = overlay;
		this.node = node;
	}

	@Override
	public void onClick(View view) {
		overlay.removeOverlay();
        PageInspectorView.getInstance().showNodeInfo(node);
	}
}
