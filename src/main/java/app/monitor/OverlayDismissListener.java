/*
 * Handles a tap on the overlay background: removes the overlay and passes null to the inspector,
 * meaning no node was chosen.
 */
package app.monitor;

import android.view.View;

public final class OverlayDismissListener implements View.OnClickListener {

	public final OverlayFrameView overlay;

    public OverlayDismissListener(OverlayFrameView overlay){
		this.overlay = overlay;
	}

	@Override
	public void onClick(View view) {
		overlay.removeOverlay();
        PageInspectorView.getInstance().showNodeInfo(null);
	}
}
