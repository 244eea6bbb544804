/*
 * Lets the user pick between two group screens. One button opens GroupsBi and the other opens
 * GroupCreateBi, each started through the shared application context, and the dialog then closes.
 * The window is transparent, untitled, centred and as wide as the display.
 */
package app.dialog;

import com.galtedex.meditationmode.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galtedex.meditationmode.act.GroupCreateBi;
import com.galtedex.meditationmode.act.GroupsBi;

import app.prefs.AppContext;

public class GroupChoiceDialog extends DialogFragment implements View.OnClickListener {
    public Window window;

    public View rootView;

    @Override
    public void onClick(View v) {
        try {
            Intent intent = null;
            // Any other view id leaves intent null, so nothing starts and the dialog stays open.
            switch (v.getId()) {
                case R.id.v_group_choice_2:
                    intent = new Intent(AppContext.context, GroupsBi.class);
                    break;
                case R.id.v_group_choice:
                    intent = new Intent(AppContext.context, GroupCreateBi.class);
                    break;
            }
            if (intent != null) {
                AppContext.context.startActivity(intent);
                // Dismissing with state loss allowed lets the dialog close even if the host has
                // already saved its state after the new screen started.
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_group_choice, null);
        view.findViewById(R.id.v_group_choice_2).setOnClickListener(this);
        view.findViewById(R.id.v_group_choice).setOnClickListener(this);
        rootView = view;
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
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
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
