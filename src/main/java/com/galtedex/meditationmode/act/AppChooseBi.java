/*
 * Lets the user pick installed launcher apps: either one app returned at once or, in check mode, a
 * set of package names toggled in a list and saved. The list is loaded off the main thread by
 * LoadAppsTask on open and by AppListLoader on pull to refresh. Typing in the search box schedules
 * one filter pass 500 ms later on the main handler. Clicks read and change
 * adapter.selectedPackages and set hasChanges, which back press and canFinish use to offer saving
 * before leaving. Results go back through setResult, as "packageName" in single mode and
 * "callback-data" in check mode.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import app.guard.InstalledAppCache;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.AppChooseCancelListener;
import app.listener2.AppChooseClickListener;
import app.listener2.AppChooseOkListener;
import app.listener2.AppListLoader;
import app.listener2.CloseActivityClickListener;
import app.listener2.LoadAppsTask;
import app.listener2.WhiteAppClickListener;
import app.adapters.SelectablePackageAdapter;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AppChooseBi extends BaseActivity implements TextWatcher, f_2.c_2, SwipeRefreshLayout.OnRefreshListener {
    public List<String> selectedPackages;
    public String packageName;
    public String searchText;
    public SelectablePackageAdapter adapter;
    /**
     * Set on every check-mode click, even one rejected at the limit.
     */
    public boolean hasChanges = false;
    public RecyclerView recyclerView;
    public boolean checkMode;
    /**
     * Replaced by the "maxCount" extra in onTitleBarReady, which also defaults to 10.
     */
    public int maxCount = 10;
    /**
     * True while a search pass is queued, so later keystrokes only update searchText.
     */
    public boolean searching = false;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.act_app_choose;
    }

    /**
     * Does nothing until the adapter exists. putStringArrayListExtra needs an ArrayList; if the
     * list is another type, the cast throws and the error is reported instead of a result being
     * set. The popup's listener closes the activity afterwards.
     */
    public void saveSelection() {
        if (adapter != null) {
            try {
                Intent result = new Intent();
                result.putStringArrayListExtra("callback-data", (ArrayList<String>) adapter.selectedPackages);
                setResult(RESULT_OK, result);
                ShareHelper.showPopupWithListener(this, new CloseActivityClickListener(this));
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // searchText is updated on every edit, but only an edit made while no task is queued posts
        // one. That task reads searchText when it runs, so typing "ma" then "map" within 500 ms
        // filters once, by "map".
        searchText = editable.toString();
        if (searching) {
            return;
        }
        searching = true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List<ResolveInfo> launcherApps = InstalledAppCache.getInstance().getLauncherApps();
                    // Matching is a case-sensitive substring test on each app's label. An empty
                    // search restores the full list, and an app whose label fails to load is
                    // skipped.
                    if (!TextUtils.isEmpty(searchText)) {
                        List<ResolveInfo> results = new ArrayList<>();
                        for (int i = 0; i < launcherApps.size(); i++) {
                            try {
                                String label = launcherApps.get(i).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                                if (!TextUtils.isEmpty(label) && label.contains(searchText)) {
                                    results.add(launcherApps.get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result still replaces the list, so the screen shows no apps
                        // along with the toast.
                        if (results.size() <= 0) {
                            showToast("未找到应用");
                        }
                        adapter.w(results);
                    } else {
                        adapter.w(launcherApps);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                } finally {
                    // The flag is cleared after every run.
                    searching = false;
                }
            }
        };
        DeviceUtils.mainHandler.postDelayed(task, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }


    /**
     * The back press never goes to the default handling; leaving goes through canFinish.
     */
    @Override
    public void onBackPressed() {
        canFinish();
    }

    /**
     * Always returns true. It finishes at once when nothing changed; otherwise it shows the save
     * dialog and leaves the decision to its listeners.
     */
    @Override
    public boolean canFinish() {
        if (hasChanges) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon_alert;
                builder.positiveText = "保存";
                builder.positiveListener = new AppChooseOkListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new AppChooseCancelListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageClickListener = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * Handles a tap on a list row. For the white-list type, this app's own package is refused with
     * a notice before any other handling.
     */
    @Override
    public void f(f_2 adapter1, View view, int position) {
        if ("white".equals(getIntent().getStringExtra("type"))
                && "com.galtedex.meditationmode".equals(((ResolveInfo) adapter.l(position)).activityInfo.packageName)) {
            CustomDialog.Builder b = new CustomDialog.Builder(this);
            b.iconRes = R.drawable.icon_alert;
            b.positiveText = "知道了";
            b.positiveListener = null;
            b.setMessage("【" + getString(R.string.app_name) + "】不能加入白名单");
            b.title = "温馨提醒";
            b.create().show();
            return;
        }
        // Outside check mode, a tap returns that app's package name at once and closes the screen.
        if (!checkMode) {
            try {
                Intent result = new Intent();
                result.putExtra("packageName", ((ResolveInfo) adapter.l(position)).activityInfo.packageName);
                setResult(RESULT_OK, result);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        } else {
            // In check mode a tap toggles the package: a selected one is removed, and a new one is
            // added only while fewer than maxCount are chosen.
            if (this.adapter.selectedPackages.contains(((ResolveInfo) adapter.l(position)).activityInfo.packageName)) {
                this.adapter.selectedPackages.remove(((ResolveInfo) adapter.l(position)).activityInfo.packageName);
            } else if (this.adapter.selectedPackages.size() >= maxCount) {
                if ("white".equals(getIntent().getStringExtra("type"))) {
                    if (this.adapter.selectedPackages.size() >= 20) {
                        Toast.makeText(AppContext.context, "白名单仅可以选择20个", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The dialog is built on the current activity taken from the app
                            // context rather than on this one.
                            CustomDialog.Builder b = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                            b.iconRes = R.drawable.icon_alert;
                            b.negativeText = "不用了";
                            b.negativeListener = null;
                            b.positiveText = "去购买";
                            b.positiveListener = new WhiteAppClickListener(this);
                            b.message = "免费用户仅可拥有" + "<big><strong>" + "<font color='" + "#55CA9B" + "'>" + 3 + "</font>" + "</strong></big>" + "个白名单，成为" + "<big><strong>" + "<font color='" + "#F45075" + "'>" + "VIP" + "</font>" + "</strong></big>" + "会员即可享有" + "<big><strong>" + "<font color='" + "#55CA9B" + "'>" + 20 + "</font>" + "</strong></big>" + "个白名单特权，是否购买成为VIP会员？";
                            b.messageClickListener = null;
                            b.title = "温馨提示";
                            b.create().show();
                        } catch (Exception e) {
                            MobclickAgent.reportError(AppContext.context, e);
                        }
                    }
                } else {
                    String maxAlert = getIntent().getStringExtra("maxAlert");
                    Toast.makeText(AppContext.context, maxAlert == null ? "超出个数" : maxAlert, Toast.LENGTH_SHORT).show();
                }
            } else {
                this.adapter.selectedPackages.add(((ResolveInfo) adapter.l(position)).activityInfo.packageName);
            }
            // The row is refreshed and hasChanges set even when the limit blocked the change.
            adapter1.notifyItemChanged(position);
            hasChanges = true;
        }
    }

    @Override
    public void onTitleBarReady() {
        // Check mode is on unless the caller passes "isCheck" as false.
        checkMode = getIntent().getBooleanExtra("isCheck", true);
        EditText editText = (EditText) findViewById(R.id.search);
        Drawable drawable = getResources().getDrawable(R.drawable.search2x);
        drawable.setBounds(0, 0, 40, 40);
        editText.setCompoundDrawables(drawable, null, null, null);
        editText.addTextChangedListener(this);
        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // more; filtering comes only from the text watcher.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("maxCount", 10);
        String title = intent.getStringExtra("title");
        packageName = intent.getStringExtra("packageName");
        selectedPackages = intent.getStringArrayListExtra("selectedPackageNames");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setTitleBarTitle(title);
        // The save button appears only in check mode, since single mode returns on the first tap.
        if (checkMode)
            setTitleBarRightButton("保存", new AppChooseClickListener(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        // The first load runs on the executor thread, so onTitleBarReady returns without waiting
        // for it.
        DeviceUtils.executor.execute(new LoadAppsTask(this));
    }

    @Override
    public void onRefresh() {
        // A pull to refresh reloads the list on the executor thread with a different loader than
        // the first load.
        DeviceUtils.executor.execute(new AppListLoader(this));
    }
}
