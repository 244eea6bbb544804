/*
 * Edits a list of blocked app package names, stored as the string set "blackApp" in the shared
 * preferences, and a time window that gates every edit. isWithinEditWindow is checked before
 * removing an item, opening the picker, or changing the window. The picker is started with request
 * code 1, and onActivityResult replaces the stored set with its result, updates the adapter and
 * runs a RemovePackagesTask. The two times are read from "BlackAppEditStartTime" and
 * "BlackAppEditEndTime", where 0 means not set.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.adapters.AppIconAdapter;
import app.listener2.BlackAppClickListener;
import app.listener2.RemovePackagesTask;
import app.listener2.BlackAppTimeConfirmListener;
import app.prefs.AppContext;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BlackAppAct extends BaseActivity implements View.OnClickListener,
        f_2.c_2,
        f_2.d_2 {
    public static final int DEFAULT_COUNT = 0;

    public AppIconAdapter appAdapter;
    public RecyclerView recyclerView;

    public TextView startTimeView;
    public TextView endTimeView;

    /**
     * Formats epoch millis as hours and minutes in the default time zone, for the labels and the
     * dialog fields.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public final static int DEFAULT_VALUE = 0;

    /**
     * Loaded in onTitleBarReady. 0 is the default when nothing is stored.
     */
    public long editStartTime;
    public long editEndTime;

    /**
     * Returns true when the value from getDayStartMillis falls strictly inside the window, or when
     * no rule rejects it. Otherwise it shows a toast with the window and returns false. For
     * example, with start 1000 and end 5000, a value of 3000 is allowed and 6000 is rejected. With
     * start 5000 and end 1000, the window wraps: 6000 is allowed and 3000 is rejected.
     */
    public boolean isWithinEditWindow() {
        long mills = AlarmScheduler.getInstance()
                .getDayStartMillis();

        if (editStartTime < editEndTime && mills > editStartTime && mills < editEndTime) {
            return true;
        }

        // A start later than the end means the window wraps, so values after the start or before
        // the end are both inside.
        if (editStartTime > editEndTime) {
            if (mills > editStartTime || mills < editEndTime) {
                return true;
            }
        }

        if (editStartTime < editEndTime) {
            if (editStartTime > mills || mills > editEndTime) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String startTime = format.format(editStartTime);
                String endTime = format.format(editEndTime);

                Toast.makeText(AppContext.context, "只能在" + startTime + "-" + endTime + "时间段可修改", Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        // The wrapped case rejects only values strictly between the end and the start.
        if (editStartTime > editEndTime && editStartTime > mills && mills > editEndTime) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String startTime = format.format(editStartTime);
            String endTime = format.format(editEndTime);
            Toast.makeText(AppContext.context, "只能在"+ startTime + "-" + endTime + "时间段可修改", Toast.LENGTH_SHORT).show();

            return false;
        }

        // This is reached when both times are 0 or equal, or when the value sits exactly on a
        // boundary, so these cases are allowed.
        return true;
    }

    public final void openWhitelistPicker() {
        if (isWithinEditWindow()) {
            Intent intent = new Intent(AppContext.context,
                    AppChooseBi.class);
            intent.putExtra("title", "选择白名单");
            intent.putExtra("type", "white");
            // Request code 1 is the one onActivityResult checks. The adapter's u is passed along
            // as the preselected names.
            intent.putExtra("maxCount", 100);

            // already selected apps
            intent.putStringArrayListExtra("selectedPackageNames",
                    (ArrayList) appAdapter.u);

            AppContext.context.getCurrentActivity().startActivityForResult(intent, 1);
        }
    }

    /**
     * Acts only inside the window. It calls the adapter's u with the position, then saves the
     * adapter's u as the new "blackApp" set. It always returns false.
     */
    @Override
    public boolean c(f_2 adapter, View view, int position) {
        if (isWithinEditWindow()) {
            appAdapter.u(position);

            // persist
            DingSettings.getInstance();
            // Copying into a HashSet drops duplicate names before saving. apply writes
            // asynchronously.
            HashSet blackApps = new HashSet(appAdapter.u);
            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
            editor.putStringSet("blackApp", blackApps);
            editor.apply();

            ShareHelper.showPopupDefault(this);
        }
        return false;
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        openWhitelistPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // A cancelled result or a missing intent leaves the list and preferences untouched.
            // Any exception in the block is caught and printed.
            if (resultCode == RESULT_OK && null != data) {
                try {
                    ArrayList<String> result = data
                            .getStringArrayListExtra("callback-data");

                    RemovePackagesTask task = new RemovePackagesTask(result);
                    // The task runs on DeviceUtils.executor, off the UI thread. The picked list
                    // then replaces the stored set as a whole.
                    DeviceUtils.executor.execute(task);

                    DingSettings.getInstance();
                    HashSet<String> blackApps = new HashSet<String>(result);
                    SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                    editor.putStringSet("blackApp", blackApps);
                    editor.apply();

                    // The adapter is given the new list and redrawn in full.
                    appAdapter.w(result);
                    appAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dataItemView: //设置时间
                if (isWithinEditWindow()) {
                    // The dialog is prefilled with the current times, and
                    // BlackAppTimeConfirmListener handles confirmation. Outside the window, the
                    // toast from isWithinEditWindow is the only response.
                    AddLimitDialog.Builder builder = new AddLimitDialog.Builder(BlackAppAct.this);
                    builder.title = "设置可修改时段";
                    builder.startText = timeFormat.format(editStartTime);
                    builder.endText = timeFormat.format(editEndTime);
                    builder.positiveText = "确定";
                    builder.positiveListener = new BlackAppTimeConfirmListener(BlackAppAct.this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.create().show();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_black_bi;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("黑名单");

        //初始化赋值
        DingSettings.getInstance();
        SharedPreferences preferences = AppContext.getPreferences();
        // An empty set is the default when nothing is stored. The copy into an ArrayList follows
        // the set's iteration order.
        Set<String> blackApps = preferences.getStringSet("blackApp", new HashSet<String>());
        ArrayList<String> black = new ArrayList<String>(blackApps);
        appAdapter = new AppIconAdapter(black);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(appAdapter);

        setTitleBarLeftButton(R.drawable.back, new BlackAppClickListener(this));

        // Hands this activity to the adapter through f and g, matching the two adapter interfaces
        // it implements.
        appAdapter.f = this;
        appAdapter.g = this;

        View timeItemView = findViewById(R.id.dataItemView);
        startTimeView = timeItemView.findViewById(R.id.Blackapp_start_time);
        endTimeView = timeItemView.findViewById(R.id.Blackapp_end_time);

        timeItemView.setOnClickListener(this);

        DingSettings.getInstance();
        editStartTime = AppContext.getPreferences().getLong("BlackAppEditStartTime", 0L);
        DingSettings.getInstance();
        editEndTime = AppContext.getPreferences().getLong("BlackAppEditEndTime", 0L);

        try {
            // A stored 0 shows "未设置" (not set) instead of a formatted time.
            if (editStartTime == 0) {
                startTimeView.setText("未设置");
            } else {
                startTimeView.setText(timeFormat.format(editStartTime));
            }

            if (editEndTime == 0) {
                endTimeView.setText("未设置");
            } else {
                startTimeView.setText(timeFormat.format(editStartTime));
                endTimeView.setText(timeFormat.format(editEndTime));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
