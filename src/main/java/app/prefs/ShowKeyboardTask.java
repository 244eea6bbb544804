package app.prefs;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard once the view being edited has settled.
 */
public class ShowKeyboardTask extends TimerTask {
    public final InputMethodManager imm;

    public ShowKeyboardTask(InputMethodManager imm) {
        this.imm = imm;
    }

    @Override
    public void run() {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
