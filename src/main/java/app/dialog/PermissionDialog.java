/*
 * Shows a "权限设置" dialog with two lists of permission items: the first holds closed permissions and
 * the second holds opened ones. Both lists are refreshed from the permission strategy each time
 * the dialog resumes, and the dialog closes itself once both are empty. Every dismissal goes
 * through a guarded path that does nothing when the host activity is gone or finishing. One button
 * calls MeditationHelper.joinQqGroup and logs a "join_qq" analytics event; the other closes the
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.adapters.OptionAdapter;
import app.meditation.prompt.MeditationHelper;
import app.permission.PermissionHelper;
import app.permission.PermissionItem;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import com.galtedex.meditationmode.R;

public class PermissionDialog extends DialogFragment implements
        View.OnClickListener {

    public TextView titleText;

    public ListView firstList;
    public ListView secondList;

    public OptionAdapter firstAdapter;
    public OptionAdapter secondAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_permission_2:
                // Joining the group does not close the dialog; only v_permission dismisses it.
                MeditationHelper.joinQqGroup();
                MobclickAgent.onEvent(AppContext.context, "join_qq");
                break;
            case R.id.v_permission:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared permission callback is cleared as soon as the dialog is created.
        PermissionUtil.callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Window styling is wrapped, so if it fails the error is printed and the layout is still
        // inflated.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(R.style.ToastAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view = inflater.inflate(R.layout.dialog_permission, container);
        firstList = view.findViewById(R.id.first_list);
        secondList = view.findViewById(R.id.second_list);
        titleText =  view.findViewById(R.id.title_text_2);

        view.findViewById(R.id.v_permission).setOnClickListener(this);
        view.findViewById(R.id.v_permission_2).setOnClickListener(this);

        titleText.setText("权限设置");

        // The adapters start empty. They get their items in onResume, which runs after this view
        // is built.
        firstAdapter = new OptionAdapter(AppContext.context);
        firstList.setAdapter(firstAdapter);
        secondAdapter = new OptionAdapter(AppContext.context);
        secondList.setAdapter(secondAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reading both lists on every resume means a permission change made while the dialog
            // was paused shows up when it comes back.
            List<PermissionItem> openedList = PermissionHelper.getInstance().strategy.listOpened();
            List<PermissionItem> closedList = PermissionHelper.getInstance().strategy.listClosed();
            // Closed permissions go to the first list and opened ones to the second.
            firstAdapter.items = closedList;
            firstAdapter.notifyDataSetChanged();
            secondAdapter.items = openedList;
            secondAdapter.notifyDataSetChanged();
            // With nothing left in either list the dialog closes itself. A failure while reading
            // or binding is printed and leaves the lists as they were.
            if (openedList.isEmpty() && closedList.isEmpty()) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window window = dialog.getWindow();
                double screenWidth = dm.widthPixels;
                // The width is 80 percent of the screen, cut to an int, so a 1080-pixel display
                // gives 864 pixels; the height wraps the content.
                window.setLayout((int) (screenWidth * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    @Override
    public void dismiss() {
        // Plain dismiss is routed to the guarded variant so both entry points share the same
        // activity check.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Returning early when the activity is null or finishing keeps the dismissal away from a
        // host that is gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
