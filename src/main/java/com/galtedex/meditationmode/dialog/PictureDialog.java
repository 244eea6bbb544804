/*
 * Turns the dialog into a full-screen black window when started. The size matches the parent.
 * Assigning params.flags replaces every existing window flag with FLAG_NOT_FOCUSABLE alone, so the
 * window takes no key input and any flags from the theme are dropped.
 */
package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class PictureDialog extends Dialog {

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            try {
                window.getDecorView().setBackgroundColor(Color.BLACK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected, so only subclasses or code in this package can create it; it uses the default
     * dialog theme.
     */
    protected PictureDialog(Context context) {
        super(context);
    }
}
