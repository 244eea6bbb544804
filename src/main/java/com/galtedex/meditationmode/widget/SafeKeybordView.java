/*
 * Custom on-screen keyboard that inflates its keys into itself and edits a text buffer for a
 * target TextView. showKeyboardFor slides it in, seeds inputBuffer from the target's tag and
 * installs a KeyInputListener for that view. Character keys go to a shared KeyClickListener, while
 * the caps, delete, go and hide keys are handled here in onClick. Delete reports the shortened
 * buffer to the listener, and go or hide just hide the view and empty the buffer.
 */
package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;

import com.galtedex.meditationmode.R;

public class SafeKeybordView extends LinearLayout implements View.OnClickListener{

    public KeyListener listener;
    public boolean pwdMode;
    /**
     * Text being edited for the current target; it is replaced on each showKeyboardFor and emptied
     * when the keyboard is hidden.
     */
    public StringBuffer inputBuffer = new StringBuffer();

    public SafeKeybordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showKeyboardFor(TextView targetView) {
        Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.slide_in_up);
        this.startAnimation(anim);
        // The target's tag must be a non-null String, because it is cast and copied into the
        // buffer so editing resumes from the stored value.
        String pwd = (String) targetView.getTag();
        this.setVisibility(VISIBLE);
        inputBuffer = new StringBuffer(pwd);
        this.setListener(new KeyInputListener(this, targetView));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When the toggle reads "大写", every letter key switches to upper case and the toggle
            // then reads "小写"; otherwise the keys switch to lower case and the toggle reads "大写"
            // again.
            case R.id.big_write:{
                String text = ((SafeKeyTextView)v).getText().toString();
                ViewGroup keyGroup = (ViewGroup) findViewById(R.id.key_group);
                // 从第3行开始
                for (int i = 2; i < keyGroup.getChildCount(); i++) {
                    // Every child of rows from index 2 onward must be a SafeKeyTextView, or the
                    // cast fails.
                    ViewGroup rowViewGroup = ((ViewGroup)keyGroup.getChildAt(i));
                    for (int j = 0; j <rowViewGroup.getChildCount(); j++) {
                        SafeKeyTextView rowKeyView = ((SafeKeyTextView)rowViewGroup.getChildAt(j));
                        rowKeyView.setText("大写".equals(text) ? rowKeyView.getText().toString().toUpperCase() : rowKeyView.getText().toString().toLowerCase());
                    }
                }
                SafeKeyTextView textView = (SafeKeyTextView)v;
                if ("大写".equals(text))
                    textView.setText("小写");
                else {
                    textView.setText("大写");
                }
                break;
            }
            case R.id.delete_key_text:
                // On an empty buffer nothing happens and no callback fires. The listener must be
                // the KeyInputListener installed by showKeyboardFor, so delete works only after
                // that call.
                if (inputBuffer.length() > 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    ((KeyInputListener) listener).onInput(inputBuffer.toString());
                }
                break;
            case R.id.go_text:
            case R.id.hide_keyboard_text:
                // Hiding discards the buffer; the target view is not touched here.
                setVisibility(View.GONE);
                inputBuffer = new StringBuffer();
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Keys are inflated only after the view's own inflation finishes, so their ids exist
        // before the listeners below are attached.
        inflate(getContext(), R.layout.complex_keyboard, this);
        findViewById(R.id.big_write).setOnClickListener(this);
        findViewById(R.id.delete_key_text).setOnClickListener(this);
        findViewById(R.id.go_text).setOnClickListener(this);
        findViewById(R.id.hide_keyboard_text).setOnClickListener(this);
        OnClickListener customClickListener = new KeyClickListener(this);
        ViewGroup keyGroup = (ViewGroup) findViewById(R.id.key_group);

        // 从第2行开始
        for (int i = 1; i < keyGroup.getChildCount(); i++) {
            ViewGroup rowViewGroup = ((ViewGroup)keyGroup.getChildAt(i));
            for (int j = 0; j <rowViewGroup.getChildCount(); j++) {
                rowViewGroup.getChildAt(j).setOnClickListener(customClickListener);
            }
        }
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public void setPwd(boolean pwd) {
        this.pwdMode = pwd;
    }

}
