/*
 * Centred, full-width, untitled dialog with two buttons, each forwarding the click to an optional
 * listener before the dialog closes. Both listeners are read at click time, so they can be set any
 * time before the user taps.
 */
package app.dialog;

import com.galtedex.meditationmode.R;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    public Window window;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    @Override
    public void onClick(View v) {
        // v_confirm_2 goes to confirmListener and v_confirm goes to cancelListener. In both cases
        // the listener runs first, and the dialog is dismissed afterwards even when no listener is
        // set.
        switch (v.getId()) {
            case R.id.v_confirm_2:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.v_confirm:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_confirm, null);
        // The dialog itself handles both buttons and tells them apart by view id in onClick.
        view.findViewById(R.id.v_confirm_2).setOnClickListener(this);
        view.findViewById(R.id.v_confirm).setOnClickListener(this);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        // Window setup is wrapped so that a failure here only prints the error instead of ending
        // onStart with an exception.
        try {
            window = this.getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.DialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failed show is printed and swallowed, leaving the dialog hidden.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
