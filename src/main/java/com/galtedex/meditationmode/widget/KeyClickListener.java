package com.galtedex.meditationmode.widget;

import android.view.View;

/**
 * A character key of SafeKeybordView: appends the key's text to the buffer and passes the buffer
 * on to the field the keyboard was opened for.
 */
public class KeyClickListener implements View.OnClickListener {
    public final SafeKeybordView keyboard;

    public KeyClickListener(SafeKeybordView keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.inputBuffer.append(((SafeKeyTextView) v).getText());
        keyboard.listener.onInput(keyboard.inputBuffer.toString());
    }
}
