/*
 * Confirm handler of WhiteListPanel's removal dialog. It calls the adapter's u with the captured
 * position, refreshes the list and then removes the dialog.
 */
package app.overlay;

import android.view.View;

import app.prefs.ComponentRegistry;

public final class RemoveItemClickListener implements View.OnClickListener {

    public final WhiteListPanel adapterOwner;
    public final int position;
    public final MessageDialog dialog;

    public RemoveItemClickListener(WhiteListPanel adapterOwner, int position, MessageDialog dialog) {
        this.adapterOwner = adapterOwner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A failure here is only printed, and the dialog is still removed below.
            adapterOwner.adapter.u(position);
            adapterOwner.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentRegistry.getInstance().removeView(dialog);
    }

}
