package com.galtedex.meditationmode.widget;

import android.widget.TextView;

/**
 * Writes the keyboard's buffer into its target field: the tag keeps the value, the text shows it,
 * one dot a character in password mode.
 */
public class KeyInputListener implements KeyListener {
    public final SafeKeybordView keyboard;
    public final TextView target;

    public KeyInputListener(SafeKeybordView keyboard, TextView target) {
        this.keyboard = keyboard;
        this.target = target;
    }

    @Override
    public void onInput(String text) {
        target.setTag(text);
        target.setText(keyboard.pwdMode ? text.replaceAll(".", "\u2022") : text);
    }
}
