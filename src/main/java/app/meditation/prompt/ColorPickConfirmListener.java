/*
 * Turns the color chosen in the picker into a hex string and returns it through the share callback
 * when the dialog is confirmed.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.yl.widget.ColorPickerView;

import app.session.WeChatShare;

/** Passes the picked color as a "#"-prefixed hex string to the callback. */
public final class ColorPickConfirmListener implements DialogInterface.OnClickListener {
    public final MeditationHelper owner;
    public final WeChatShare.ShareCallback callback;
    public final ColorPickerView colorPicker;

    public ColorPickConfirmListener(MeditationHelper owner, WeChatShare.ShareCallback callback, ColorPickerView colorPickerView) {
        this.owner = owner;
        this.callback = callback;
        this.colorPicker = colorPickerView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MeditationHelper service = this.owner;
        WeChatShare.ShareCallback cb = this.callback;
        ColorPickerView picker = this.colorPicker;
        service.getClass();
        int selected = picker.getColor();
        // The four masks together cover all 32 bits, so this equals toHexString(selected): opaque
        // red 0xFFFF0000 gives "ffff0000". Leading zeros are not padded, so an alpha below 0x10
        // yields fewer than eight digits.
        String hexString = Integer.toHexString(selected & 255 | (-16777216 & selected) | (16711680 & selected) | (65280 & selected));
        StringBuilder sb = new StringBuilder("#");
        sb.append(hexString);
        cb.onSuccess(sb.toString());
    }
}
