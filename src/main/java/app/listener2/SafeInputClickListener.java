package app.listener2;

import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.widget.SafeKeybordView;

/**
 * A field typed through the safe keyboard (MobileModifyDing): a tap opens the keyboard for it,
 * masked when it is a password. The field's tag holds what was typed, its text what is shown.
 */
public final class SafeInputClickListener implements View.OnClickListener {
    public final SafeKeybordView keyboard;
    public final TextView field;
    public final boolean password;

    public SafeInputClickListener(SafeKeybordView keyboard, TextView field, boolean password) {
        this.keyboard = keyboard;
        this.field = field;
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        keyboard.setPwd(password);
        keyboard.showKeyboardFor(field);
    }
}
