/*
 * A centred modal dialog built through Builder: callers set its fields or use the setters, then
 * call create. create inflates dialog_custom and shows the title, HTML message, icon and each
 * button only when they are set. It also inserts an optional customView and sizes the content to
 * 72% of screen width. Tapping either button or the top close icon runs that element's listener
 * and then cancels the dialog, while tapping the message only runs messageClickListener. create
 * returns null if any step throws, so callers must check its result before calling show.
 */
package com.yl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public class CustomDialog extends Dialog {

    public static final int DEFAULT_FLAG = 0;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Resets the window to wrap its content and centres it each time the dialog starts; any
     * exception is printed and the window keeps its theme layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from Dialog.show, such as a BadTokenException when the owning activity's window
     * is gone, are printed and reported through MobclickAgent instead of crashing the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public static class Builder {

        public Context context;
        public DialogInterface.OnCancelListener cancelListener;
        public String title;
        public String message;
        public int iconRes;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener contentClickListener;

        /**
         * Both setMessage overloads clear this listener, so it has to be assigned after the
         * message is set.
         */
        public DialogInterface.OnClickListener messageClickListener;
        /**
         * Called when the top close icon is tapped, before the dialog is cancelled.
         */
        public DialogInterface.OnClickListener closeListener;
        /**
         * False keeps back and outside taps from closing the dialog.
         */
        public boolean cancelable = true;

        public View contentView;
        /**
         * Either flag makes top_close_img INVISIBLE, so it keeps its space in the layout; only
         * hideCloseButton also leaves the icon without a click listener.
         */
        public boolean hideCloseButton, hideTopButton = false;

        public View customView;

        public CustomDialog create() {
            try {
                final CustomDialog dialog = new CustomDialog(context, R.style.Theme_dialog);

                // Inflated fresh on every create and stored in the public contentView field, so
                // the field always holds the layout from the latest create.
                contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_custom, null);
                if (hideTopButton){
                    contentView.findViewById(R.id.top_close_img).setVisibility(View.INVISIBLE);
                }
                ImageView iconImage = (ImageView)contentView.findViewById(R.id.icon);
                TextView dialogMessageText = (TextView)contentView.findViewById(R.id.dialog_message_text);
                TextView dialogTitleText = (TextView)contentView.findViewById(R.id.dialog_title_text);
                if (!TextUtils.isEmpty(title)) {
                    dialogTitleText.setVisibility(View.VISIBLE);
                    dialogTitleText.setText(title);
                } else {
                    dialogTitleText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(message)) {
                    dialogMessageText.setVisibility(View.VISIBLE);
                    // The message is parsed as HTML, so tags such as <b> are rendered and a
                    // literal '<' has to be escaped.
                    dialogMessageText.setText(Html.fromHtml(message));
                } else {
                    dialogMessageText.setVisibility(View.GONE);
                }

                // An iconRes of 0 means there is no icon, and the image view is removed from the
                // layout.
                if (iconRes != 0) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(iconRes);
                } else {
                    iconImage.setVisibility(View.GONE);
                }

                // A customView that already has a parent makes addView throw, and create then
                // returns null.
                if (customView != null) {
                    ((RelativeLayout)contentView.findViewById(R.id.custom_layout)).addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // set dialog content view width (specific proportion of screen width)
                int contentWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.72f);
                // For example, a screen 1080 px wide gives 1080 * 0.72 = 777.6, which the cast
                // truncates to a content width of 777 px.
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (cancelListener != null) {
                    dialog.setOnCancelListener(cancelListener);
                }
                // Because the button and close clicks call cancel(), a set cancelListener also
                // runs after each of those clicks, following that element's own listener.
                dialog.setCancelable(cancelable);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.text_btn){
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, id);
                            }
                            // The listener runs before cancel, so it still sees the dialog open
                            // and can read its views.
                            dialog.cancel();
                        }else if(id == R.id.text_btn2) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, id);
                            }
                            dialog.cancel();
                        } else if (R.id.top_close_img == id) {
                            if (closeListener != null) {
                                closeListener.onClick(dialog, id);
                            }
                            dialog.cancel();
                        } else if (R.id.dialog_message_text == id) {
                            if (messageClickListener != null) {
                                messageClickListener.onClick(dialog, id);
                            }
                        }
                    }
                };
                dialogMessageText.setOnClickListener(onClickListener);

                if (hideCloseButton){
                    contentView.findViewById(R.id.top_close_img).setVisibility(View.INVISIBLE);
                }else{
                    contentView.findViewById(R.id.top_close_img).setOnClickListener(onClickListener);
                }

                TextView positiveButton = ((TextView)contentView.findViewById(R.id.text_btn));
                // The listener is attached even when the button is hidden, so the button works
                // again if its visibility is later changed.
                positiveButton.setOnClickListener(onClickListener);
                if (!TextUtils.isEmpty(positiveText)) {
                    positiveButton.setText(positiveText);
                    positiveButton.setVisibility(View.VISIBLE);
                } else {
                    positiveButton.setVisibility(View.GONE);
                }

                TextView negativeButton = ((TextView)contentView.findViewById(R.id.text_btn2));
                negativeButton.setOnClickListener(onClickListener);
                if (!TextUtils.isEmpty(negativeText)) {
                    negativeButton.setText(negativeText);
                    negativeButton.setVisibility(View.VISIBLE);
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
                return dialog;
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any failure while building is printed and null is returned, with no dialog
                // shown.
                return null;
            }
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text comes from the application-wide AppContext.context, not the builder's context.
         * The resource must be a plain string because getText's result is cast to String, which
         * also applies to the other int-based setters.
         */
        public Builder setTitle(int title) {
            this.title = (String)AppContext.context.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String)AppContext.context.getText(message);
            messageClickListener = null;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            messageClickListener = null;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = (String)AppContext.context.getText(text);
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = (String)AppContext.context.getText(text);
            positiveListener = listener;
            return this;
        }
    }
}
