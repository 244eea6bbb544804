/*
 * Shows a borderless menu docked to the bottom of the screen at full display width on a
 * transparent background, with all six menu items routed to one shared clickListener. The listener
 * has to be assigned before the dialog starts, because it is attached only in onStart.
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

/**
 * 底部菜单
 *
 */
public class BottomMenuDialog extends DialogFragment {
    public Window window;
    public View rootView;


    public View.OnClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root view's own layout parameters are not applied; the
        // width is set on the window instead.
        View view = inflater.inflate(R.layout.dialog_bottom_menu, null);
        this.rootView = view;
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        // Without a listener the items get no click handler. Because onStart runs each time the
        // dialog becomes visible, the same listener is simply attached again.
        if (null != clickListener) {
            rootView.findViewById(R.id.tv_set).setOnClickListener(clickListener);
            rootView.findViewById(R.id.tv_edit).setOnClickListener(this.clickListener);
            rootView.findViewById(R.id.tv_ding).setOnClickListener(this.clickListener);
            rootView.findViewById(R.id.tv_preview).setOnClickListener(clickListener);
            rootView.findViewById(R.id.tv_share).setOnClickListener(this.clickListener);
            rootView.findViewById(R.id.tv_delete).setOnClickListener(this.clickListener);
        }
        window = this.getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The window width matches the display width in pixels, and gravity BOTTOM pins it to the
        // lower edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Errors from showing, such as committing the fragment after the host saved its state, are
        // printed and the dialog is not shown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
