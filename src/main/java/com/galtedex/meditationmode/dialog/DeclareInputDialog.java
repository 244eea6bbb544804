/*
 * Builds a small input dialog with two text fields and one confirm button, whose listener receives
 * both texts and then sees the dialog cancelled. A Builder carries the context, the listener, the
 * button text and a type string that picks which bottom section of the layout is shown. The
 * inflated view is published in the static contentView field while the dialog is visible: create()
 * sets it, onStop moves it into the instance and clears the static, and onStart restores it on the
 * next show. onStart also centres the window, clears the decor background and dims what lies
 * behind.
 */
package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

/**
 * Only manages the static contentView hand-off and the window look; the content comes from
 * Builder.create().
 */
public class DeclareInputDialog extends Dialog {

    /**
     * Holds the content view of the most recently created or currently shown dialog; null while no
     * dialog is shown after the last one stopped.
     */
    public static View contentView;
    /**
     * Keeps this dialog's view while it is stopped, so onStart can put it back into the static
     * field on the next show.
     */
    private View shownContentView;

    public DeclareInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {


        public Context context;
        public OnInputConfirmedListener listener;
        public String confirmText;
        /**
         * Only the exact value "private" hides rl_bottom and shows ll_version; any other value,
         * including null, does the reverse.
         */
        public String type;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Any exception during building is printed and null is returned, so callers must check
         * before showing.
         */
        public DeclareInputDialog create() {
            try {
                final DeclareInputDialog dialog = new DeclareInputDialog(context, R.style.declareDialogStyle);
                // Assigning the static here makes it point at the newest dialog even before that
                // dialog is shown.
                contentView = View.inflate(context.getApplicationContext(), R.layout.declare_layout, null);
                //设置对话框布局
                final EditText mEditTextUid = (EditText) contentView.findViewById(R.id.et_title1);
                final EditText mEditTextPwd = (EditText) contentView.findViewById(R.id.et_pwd);
                if (!TextUtils.isEmpty(null)) {
                    mEditTextUid.setText(null);
                }
                // Comparing from the literal side keeps a null type on the else branch without
                // throwing.
                if("private".equals(type)) {
                    contentView.findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                    contentView.findViewById(R.id.ll_version).setVisibility(View.VISIBLE);
                }else{
                    contentView.findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_version).setVisibility(View.GONE);
                }
                mEditTextUid.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // The content is 72% of the screen width, e.g. 1080 px gives 777 px after
                // truncation.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.72f);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                // set the confirm button
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the confirm button uses this handler; the listener is not wrapped
                        // in a try, so an exception from it skips the cancel below.
                        switch (view.getId()) {

                            case R.id.btn_confirm:
                                //确定按钮点击处理
                                if (Builder.this.listener != null) {
                                    Builder.this.listener.onInputConfirmed(dialog, mEditTextUid.getText().toString(), mEditTextPwd.getText().toString());
                                }
                                break;
                        }
                        // Sits outside the switch, so any view using this handler closes the
                        // dialog after its case.
                        dialog.cancel();
                    }
                };
                TextView btn_Confirm = (TextView) contentView.findViewById(R.id.btn_confirm);
                // An empty confirmText keeps the layout's own button text; the button stays
                // visible either way.
                if (!TextUtils.isEmpty(confirmText)) {
                    btn_Confirm.setText(confirmText);
                }
                btn_Confirm.setOnClickListener(listener);
                return dialog;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }


    }

    /**
     * Runs on each show; it restores the saved view first, then configures the window.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only a dialog that was stopped earlier has a saved view; on the first show create() has
        // already set the static.
        if (shownContentView != null) {
            contentView = shownContentView;
            shownContentView = null;
        }
        try {
            Window window = getWindow();
            // The inner try lets a failure here still reach the size, gravity and dim settings
            // below.
            try {
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            WindowManager.LayoutParams wlp = window.getAttributes();
            // 0.85 dims most of the screen behind; the amount applies only together with
            // FLAG_DIM_BEHIND added below.
            wlp.dimAmount = 0.85f;
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(wlp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Pairs with onStart: while stopped the static field is cleared and this instance keeps the
     * view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Saving before clearing lets the same instance restore the view if it is shown again.
        shownContentView = contentView;
        contentView = null;
    }


    /**
     * declaration receives the et_title1 text and password the et_pwd text. Either can be
     * an empty string.
     */
    public interface OnInputConfirmedListener {
        public void onInputConfirmed(Dialog dialog, String declaration, String password);
    }
}
