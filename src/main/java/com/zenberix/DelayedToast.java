package com.zenberix;

import android.content.Intent;

import app.prefs.AppContext;

/**
 * Opens ToastAct showing the given layout. Posted with a delay by ToastAct.showDelayed.
 */
public final class DelayedToast implements Runnable {
    public final int layoutId;

    public DelayedToast(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AppContext.context, ToastAct.class);
        intent.putExtra("layoutId", layoutId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
