/*
 * Shows a non-cancelable confirm/cancel dialog that is 70% of the screen wide and centered over a
 * heavy dim. Builder.build inflates the layout into the static contentView and sets the optional
 * title and confirm text. It then routes both buttons to one handler, which calls
 * OnLoginActionListener and then cancels the dialog. onStart and onStop keep the static isShowing
 * flag and contentView matched to the started dialog, and show() checks the flag.
 */
package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtedex.meditationmode.R;

/**
 * LoginDialog is built only through Builder. The static isShowing flag makes show() a
 * no-op while any LoginDialog is started, so two of them never stack.
 */
@SuppressWarnings("AccessStaticViaInstance")
public class LoginDialog extends Dialog {
    public interface OnLoginActionListener {
        void onConfirm(Dialog dialog, String password);
        void onCancel(Dialog dialog);
    }
    /**
     * True from a LoginDialog's onStart until its onStop; none of the other dialog classes here
     * read or write it.
     */
    public static boolean isShowing = false;
    public static class Builder {
        public Context context;
        /**
         * Read when a button is clicked, not at build time, so replacing it after build changes
         * which listener is called.
         */
        public OnLoginActionListener listener;
        public String message;
        public String confirmText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns null instead of throwing when any step fails, such as inflation, so callers must
         * check the result before calling show(). message and confirmText are read only once,
         * here.
         */
        public LoginDialog build() {
            try {
                final LoginDialog dialog = new LoginDialog(context, R.style.MyDialogTheme);
                contentView = View.inflate(context.getApplicationContext(), R.layout.layout_none_interview_dialog, null);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                // For a 1080-pixel-wide screen, (int) (1080 * 0.7f) gives 756 pixels; the height
                // wraps the content.
                int displayWidth = (int) (screenWidth * 0.7f);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(contentView, layoutParams);
                // The back key and outside touches do nothing; only the buttons close the dialog,
                // through dialog.cancel().
                dialog.setCancelable(false);
                View.OnClickListener mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returning here skips cancel(), so with no listener neither button closes
                        // the dialog.
                        if (listener == null) {
                            return;
                        }
                        switch (v.getId()) {
                            case R.id.tv_confirm:
                                listener.onConfirm(dialog, ""
                                );
                                break;
                            case R.id.tv_none:
                                listener.onCancel(dialog);
                                break;
                        }
                        // Runs after the callback, so the listener still sees a showing dialog;
                        // cancel ends in onStop, which clears isShowing.
                        dialog.cancel();
                    }
                };
                TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
                TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                // A null or empty message keeps the title text defined in the layout; confirmText
                // works the same way.
                if(!TextUtils.isEmpty(message)){
                    tv_title.setText(message);
                }
                if (!TextUtils.isEmpty(confirmText)) {
                    tv_confirm.setText(confirmText);
                }
                tv_confirm.setOnClickListener(mOnClickListener);
                contentView.findViewById(R.id.tv_none).setOnClickListener(mOnClickListener);
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Holds the view of the most recently built or started LoginDialog, and building a new dialog
     * replaces it. onStop parks it in shownContentView and clears it, and the next onStart of that
     * dialog puts it back.
     */
    public static View contentView;
    private View shownContentView;

    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shownContentView != null) {
            contentView = shownContentView;
            shownContentView = null;
        }
        isShowing = true;
        try {
            Window window = getWindow();
            try {
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // The dim only applies because FLAG_DIM_BEHIND is added below.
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
    public void show() {
        // While a LoginDialog is started, the call is dropped; nothing is queued or retried.
        if (!isShowing) {
            super.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
        shownContentView = contentView;
        contentView = null;
    }
}
