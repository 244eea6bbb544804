/*
 * Manages a blacklist of app packages stored under the preference key "blackApp" and shown through
 * InstalledAppAdapter. Any change is allowed only inside an edit window stored as
 * BlackAppEditStartTime and BlackAppEditEndTime, which isInEditWindow checks against
 * DingScheduler's epoch time. Callback f opens AppChooseAct with the current selection, and
 * onActivityResult replaces the stored set with the picked list. Callback c toggles one item and
 * writes the whole selection back. Both paths also hand the list to further work: a background
 * runnable or DeviceInfo.syncBlackApp.
 */
package com.galtedex.meditationmode.activty;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.c_2;
import app.util.AppUtils;
import app.core.AppContext;
import app.core.PrefsStore;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.ding.DingScheduler;
import app.ding.DingSettings;
import app.focus.ui.adapter.InstalledAppAdapter;
import app.listener.AddLimitConfirmListener;
import app.listener.BlackAppClickListener;
import app.listener.BlackAppRemoveRunnable;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

public class BlackAppAct extends BaseActivity implements View.OnClickListener, c_2.b_2, c_2.c_3 {
  public TextView startTimeView;
  public TextView endTimeView;
  public RecyclerView recyclerView;
  public InstalledAppAdapter blackAppAdapter;
  public long startTime;
  public long endTime;
  /**
   * Formats epoch millis as local hour:minute for the two time labels and the dialog defaults.
   */
  public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  @Override
  public int getLayoutId() {
    return R.layout.activity_black_app;
  }
  /**
   * Trace with start=100 and end=200: now=150 returns true, and now=250 shows the toast and
   * returns false. A start greater than end is a wrapped window: with start=200 and end=100,
   * now=250 or now=50 passes and now=150 is refused. Equal values, including both unset at 0, and
   * a now exactly on a boundary reach the last branch and are allowed.
   */
  public boolean isInEditWindow() {
    long now = DingScheduler.getInstance().getEpochMillis();
    if (startTime < endTime && now > startTime && now < endTime) {
      return true;
    } else if (startTime > endTime && (now > startTime || now < endTime)) {
      return true;
    } else if (startTime < endTime && (startTime > now || now > endTime)) {
      SimpleDateFormat df = new SimpleDateFormat("HH:mm");
      String startF = df.format(startTime);
      String endF = df.format(endTime);
      Toast.makeText(AppContext.app, "只能在" + startF + "-" + endF + "时间段可修改", Toast.LENGTH_SHORT).show();
    } else if (startTime > endTime && (startTime > now && now > endTime)) {
      SimpleDateFormat df = new SimpleDateFormat("HH:mm");
      String startF = df.format(startTime);
      String endF = df.format(endTime);
      Toast.makeText(AppContext.app, "只能在" + startF + "-" + endF + "时间段可修改", Toast.LENGTH_SHORT).show();
    } else {
      return true;
    }
    return false;
  }
  public static final int defaultMode = 0;
  @Override
  public void onAfterTitleBar() {
    setTitleText("黑名单");
    DingSettings.getInstance();
    SharedPreferences sp = AppContext.getPreferences();
    HashSet<String> names = new HashSet<>();
    // A missing key yields the empty default set; the list copy gives the adapter a stable order.
    ArrayList<String> nameList = new ArrayList<>(sp.getStringSet("blackApp", names));
    blackAppAdapter = new InstalledAppAdapter(nameList);
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(blackAppAdapter);
    this.setTitleBarIcon(R.drawable.title_bar_special_icon, new BlackAppClickListener(this));
    // The adapter is treated as its c_2 base so this activity can be assigned as both of its
    // callback fields.
    c_2 adapter = blackAppAdapter;
    adapter.f = this;
    adapter.g = this;
    View dynamicConfigLayout = findViewById(R.id.btn_dynamic_config);
    startTimeView = dynamicConfigLayout.findViewById(R.id.start_time);
    endTimeView = dynamicConfigLayout.findViewById(R.id.end_time);
    dynamicConfigLayout.setOnClickListener(this);
    DingSettings.getInstance();
    // 0 is the stored default and means no time has been set; the labels show the unset text for
    // it.
    startTime = ((PrefsStore) AppContext.getDefaultPrefs()).getLong("BlackAppEditStartTime", 0L);
    DingSettings.getInstance();
    endTime = ((PrefsStore) AppContext.getDefaultPrefs()).getLong("BlackAppEditEndTime", 0L);
    try {
      if (startTime == 0) {
        startTimeView.setText("未设置");
      } else {
        startTimeView.setText(timeFormat.format(startTime));
      }
      if (endTime == 0) {
        endTimeView.setText("未设置");
      } else {
        startTimeView.setText(timeFormat.format(startTime));
        endTimeView.setText(timeFormat.format(endTime));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onResume() {
    super.onResume();
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_dynamic_config: {
        if (isInEditWindow()) {
          // The dialog is pre-filled with the current window; AddLimitConfirmListener receives
          // this activity for the positive action.
          AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
          builder.title = "设置可修改时段";
          builder.startText = timeFormat.format(startTime);
          builder.endText = timeFormat.format(endTime);
          AddLimitConfirmListener listener = new AddLimitConfirmListener(this);
          builder.positiveText = "确定";
          builder.positiveListener = listener;
          builder.negativeText = "取消";
          builder.negativeListener = null;
          builder.build().show();
          break;
        }
      }
    }
  }
  /**
   * Passes the current selection and a limit of 100. Request code 1 is the only one
   * onActivityResult accepts.
   */
  public final void openWhitelistPicker() {
    if (isInEditWindow()) {
      Intent intent = new Intent(AppContext.app, AppChooseAct.class);
      intent.putExtra("title", "选择白名单");
      intent.putExtra("type", "white");
      intent.putExtra("maxCount", 100);
      intent.putStringArrayListExtra("selectedPackageNames", (ArrayList<String>) blackAppAdapter.selectedPackages);
      AppContext.app.activity.startActivityForResult(intent, 1);
    }
  }
  @Override
  public void f(c_2 adapter, View view, int position) {
    openWhitelistPicker();
  }
  @Override
  public boolean c(c_2 adapter, View view, int position) {
    // Editing is blocked outside the window; isInEditWindow has already shown the toast.
    if (isInEditWindow()) {
      blackAppAdapter.toggleItem(position);
      DingSettings.getInstance();
      // The whole current selection replaces the stored set, so duplicates collapse into one
      // entry.
      HashSet<String> packages = new HashSet<>(blackAppAdapter.selectedPackages);
      PrefsStore.Editor editor = (PrefsStore.Editor) AppContext.getPreferences().edit();
      editor.putStringSet("blackApp", packages);
      editor.delegate.apply();
      // The device-side sync runs only after the new set has been written.
      DeviceInfo.syncBlackApp(this);
    }
    // Returns false whether or not anything was toggled.
    return false;
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != 1) return;
    if (resultCode != Activity.RESULT_OK) return;
    if (data == null) return;
    try {
      // If this extra is absent, copying null into the HashSet throws. The catch then skips the
      // store and the list refresh, though the runnable has already been queued.
      ArrayList<String> packageNames = data.getStringArrayListExtra("callback-data");
      // The picked list is also handed to a background task on AppUtils.executor.
      AppUtils.executor.execute(new BlackAppRemoveRunnable(packageNames));
      DingSettings.getInstance();
      HashSet<String> packages = new HashSet<>(packageNames);
      PrefsStore.Editor editor = (PrefsStore.Editor) AppContext.getPreferences().edit();
      editor.putStringSet("blackApp", packages);
      editor.apply();
      // The adapter is refreshed after the write, so the list matches the stored set.
      blackAppAdapter.replaceAll(packageNames);
      blackAppAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
