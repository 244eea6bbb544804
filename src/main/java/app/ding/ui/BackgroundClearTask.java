package app.ding.ui;

import android.view.View;

import com.galtedex.meditationmode.R;

/**
 * Undoes the share-only look after the stats area was captured: the share background and the
 * QR code that were added for the picture are removed again.
 */
public final class BackgroundClearTask implements Runnable {
    public final View view;

    public BackgroundClearTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setBackground(null);
        view.findViewById(R.id.app_qrcode).setVisibility(View.GONE);
        view.setDrawingCacheEnabled(false);
    }
}
