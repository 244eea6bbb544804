package com.galtedex.meditationmode.widget;

/**
 * Receives what SafeKeybordView's buffer holds after each key.
 */
public interface KeyListener {
    void onInput(String text);
}
