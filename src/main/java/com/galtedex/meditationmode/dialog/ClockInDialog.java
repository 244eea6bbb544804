package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 打卡结果弹窗。contentView is static and shared by every instance; the caller inflates it and
 * adds it to the dialog.
 */
public class ClockInDialog extends Dialog {
    public static View contentView;
    private View shownContentView;

    public ClockInDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shownContentView != null) {
            contentView = shownContentView;
            shownContentView = null;
        }
        try {
            Window window = getWindow();
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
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
