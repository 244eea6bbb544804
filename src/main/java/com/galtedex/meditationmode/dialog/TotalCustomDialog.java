/*
 * Configures the window on each start with a transparent decor background, a centered wrap-content
 * size and FLAG_DIM_BEHIND at 0.85, where 1 would be fully dark. Its static contentView is parked
 * in the instance when it stops and handed back when that instance starts again.
 */
package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("AccessStaticViaInstance")
public class TotalCustomDialog extends Dialog {
    /**
     * Static, so every TotalCustomDialog shares this one slot; the per-instance shownContentView
     * keeps a stopped dialog's view until that dialog starts again.
     */
    public static View contentView;
    private View shownContentView;

    public TotalCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shownContentView != null) {
            contentView = shownContentView;
            shownContentView = null;
        }
        // A null getWindow() result throws in both blocks and is only printed.
        try {
            Window window = getWindow();
            try {
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.85f;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        shownContentView = contentView;
        contentView = null;
    }
}
