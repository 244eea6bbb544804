/*
 * A centred dialog with a single text field. Builder.create inflates dialog_input_box and applies
 * minLines, message, preset text, hint, inputType and title, then sizes the content to 72% of
 * screen width. It wires text_btn as confirm and text_btn2 as cancel, and confirm passes the
 * field's current text to OnConfirmListener. The static contentView follows the dialog most
 * recently created or started: onStart publishes the instance's own view, and onStop clears the
 * field only if it still points to that view, so an older dialog stopping never clears a newer
 * one's view. create returns null on any exception.
 */
package com.yl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;

public class InputDialog extends Dialog {

    /**
     * Set by create before the dialog starts, and set again to the instance's own view each time
     * that instance starts.
     */
    public static View contentView;

    private View view;

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (view != null) {
            contentView = view;
        }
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

    @Override
    protected void onStop() {
        super.onStop();
        // Reference comparison: another InputDialog that started later has already replaced the
        // field, and this check leaves that value in place.
        if (contentView == view) {
            contentView = null;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, String content);
    }

    public static class Builder {

        public Context context;
        public String title;
        public String message;
        public OnConfirmListener confirmListener;
        /**
         * When true, every handled click ends with a cancel, after the confirm listener has run.
         */
        public boolean autoDismiss = true;
        /**
         * False keeps back and outside taps from closing the dialog.
         */
        public boolean cancelable = true;
        public String hint;
        /**
         * The value 0 keeps the input type defined in the layout.
         */
        public int inputType;
        public int minLines = 3;
        public String text;

        public InputDialog create() {
            final InputDialog dialog;
            try {
                dialog = new InputDialog(context, R.style.Theme_dialog);

                contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_input_box, null);
                dialog.view = contentView;

                final EditText editText = (EditText)contentView.findViewById(R.id.edit_text);
                editText.setMinLines(minLines);
                TextView dialogTitleText = (TextView)contentView.findViewById(R.id.dialog_title_text);
                TextView dialogMessageText = (TextView)contentView.findViewById(R.id.dialog_tip_text);

                // With no message, the tip text keeps whatever visibility the layout gives it.
                if (!TextUtils.isEmpty(message)) {
                    dialogMessageText.setVisibility(View.VISIBLE);
                    dialogMessageText.setText(message);
                }

                // Preset text and hint are applied only when non-empty; otherwise the field starts
                // empty with the layout's hint.
                if (!TextUtils.isEmpty(text)){
                    editText.setText(text);
                }

                if (!TextUtils.isEmpty(hint)) {
                    editText.setHint(hint);
                }
                if (inputType != 0) {
                    editText.setInputType(inputType);
                }

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        s.toString();

                    }
                });
                // An empty title leaves the layout's own title text in place.
                if (!TextUtils.isEmpty(title)) {
                    dialogTitleText.setText(title);
                }

                // Same sizing as the other dialogs: for example, a width of 720 px gives 518 px
                // (518.4 truncated).
                int contentWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.72f);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // The confirm listener runs before the auto-cancel, so it reads the text
                        // while the dialog is still open. With autoDismiss false, a confirm leaves the
                        // dialog open and closing it is left to the listener.
                        if (id == R.id.text_btn){
                            if (confirmListener != null) {
                                confirmListener.onConfirm(dialog, editText.getText().toString());
                            }
                        }else if(id==R.id.text_btn2) {
                            dialog.cancel();
                        } else if (R.id.top_close_img == id) {
                            dialog.cancel();
                        }
                        if (autoDismiss){
                            dialog.cancel();
                        }
                    }
                };

                // Only the two buttons get this listener.
                contentView.findViewById(R.id.text_btn).setOnClickListener(onClickListener);
                contentView.findViewById(R.id.text_btn2).setOnClickListener(onClickListener);

                // Applied last; when false, back presses and outside taps do not close the dialog,
                // and only the buttons or a listener can.
                dialog.setCancelable(cancelable);
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when building threw, so callers must check for null.
            return null;
        }

        public Builder(Context context) {
            this.context = context;
        }
    }
}
