/*
 * Lets the user pick installed apps, either a single package (checkMode false) or a set limited to
 * maxCount, and returns the choice as an activity result. initViews reads the intent extras, wires
 * search, select-all and pull-to-refresh, and starts InitLoadTask on AppUtils.executor; search,
 * select-all and refresh also run as tasks on that executor. Item clicks change adapter.selected
 * and set dirty, and leaving while dirty asks whether to save first. A single pick is returned
 * under packageName, a set under callback-data.
 */
package com.yl.act;

import com.galtedex.meditationmode.R;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppContext;
import app.common.AppUtils;
import app.ui.adapter.AppListAdapter;
import app.ui.apps.DiscardListener;
import app.ui.apps.InitLoadTask;
import app.ui.apps.LoadPackagesTask;
import app.ui.apps.SaveClickListener;
import app.ui.apps.SaveConfirmListener;
import app.ui.apps.SearchTask;
import app.ui.apps.SelectAllTask;
import app.ui.base.AnimUtils;
import app.ui.base.BaseActivity;
import app.ui.base.CommonDialog.AlertDialogBuilder;
import c.g.a.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class AppChooseAct extends BaseActivity implements TextWatcher, f_2.c_2, SwipeRefreshLayout.OnRefreshListener {
    public AppListAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public CheckBox selectAllBox;
    /**
     * Set by any toggle in check mode; decides whether leaving asks to save.
     */
    public boolean dirty = false;
    public List<String> selectedPackages;

    /**
     * Replaced by the maxCount extra, which itself defaults to 10.
     */
    public int maxCount = 10;
    public String searchKeyword;
    /**
     * searching stops a second SearchTask being queued while one is pending.
     */
    public boolean searching = false, checkMode;
    public String initialPackage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_choose;
    }

    @Override
    public void initViews() {
        selectAllBox = findViewById(R.id.tv_check);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Selecting or clearing all runs off the main thread with the new checked state.
                SelectAllTask runnable = new SelectAllTask(AppChooseAct.this, b);
                AppUtils.executor.execute(runnable);
            }
        });

        // Without the isCheck extra the screen is in multi-select mode.
        checkMode = getIntent().getBooleanExtra("isCheck", true);

        EditText input = findViewById(R.id.btn_search);
        Drawable drawable1 = getResources().getDrawable(R.drawable.magnifier);
        // setCompoundDrawables draws with the drawable's own bounds, so a 40 × 40 px box is set
        // first.
        drawable1.setBounds(0, 0, 40, 40);
        input.setCompoundDrawables(drawable1, null, null, null);
        input.addTextChangedListener(this);

        // Swallow editor actions so the keyboard's action key does nothing
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        Intent intent = getIntent();
        maxCount = intent.getIntExtra("maxCount", 10);
        String title = intent.getStringExtra("title");
        initialPackage = intent.getStringExtra("packageName");
        selectedPackages = intent.getStringArrayListExtra("selectedPackageNames");

        recyclerView = findViewById(R.id.recyclerView);
        setToolbarTitle(title);
        // The save button exists only in multi-select mode, where a set is being edited.
        if (checkMode) {
            addRightButton("保存", new SaveClickListener(this));
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        InitLoadTask runnable = new InitLoadTask(this);
        AppUtils.executor.execute(runnable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchKeyword = s.toString();
        // While searching is true, further edits only update searchKeyword and queue no new task.
        if (searching) return;
        searching = true;
        Runnable runnable = new SearchTask(this);
        AppUtils.executor.execute(runnable);
    }

    @Override
    public boolean confirmExit() {
        // With unsaved changes a save or discard dialog is shown; otherwise the screen closes at
        // once.
        if (dirty)
            try {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.icon = 2131165425;
                builder.positiveText = "保存";
                builder.positiveListener = new SaveConfirmListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new DiscardListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageListener = null;
                builder.title = "操作确认";
                builder.build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else finish();
        // Returns true in every case, including when the dialog fails to show.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the unsaved-changes check instead of finishing directly.
        confirmExit();
    }

    public void returnSelection() {
        if (adapter != null) {
            try {
                Intent intent = new Intent();
                // The cast requires adapter.selected to be an ArrayList; if it fails, the
                // exception is logged and no result is set.
                intent.putStringArrayListExtra("callback-data", (ArrayList<String>) adapter.selected);
                setResult(Activity.RESULT_OK, intent);
                AnimUtils.runThenFinish(this, this::finish);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void e(f_2 adapter, View view, int position) {
        // The app itself may not be put on the white list
        if ("white".equals(getIntent().getStringExtra("type"))) {
            String packageName = AppContext.context.getPackageName();
            // Compares the tapped app's package with this app's own package.
            String pu = ((ResolveInfo) this.adapter.m(position)).activityInfo.packageName;
            if (packageName.equals(pu)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.icon = 2131165425;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder.setMessageS("【" + getString(R.string.app_name) + "】不能加入白名单");
                builder.title = "温馨提醒";
                builder.build().show();
                return;
            }
        }
        // Single-pick mode returns the tapped package immediately, with no dirty tracking.
        if (!checkMode) {
            try {
                Intent intent = new Intent();
                intent.putExtra("packageName", ((ResolveInfo) this.adapter.m(position)).activityInfo.packageName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Tapping a selected package removes it; tapping an unselected one adds it.
        if (this.adapter.selected.contains(((ResolveInfo) this.adapter.m(position)).activityInfo.packageName))
            this.adapter.selected.remove(((ResolveInfo) this.adapter.m(position)).activityInfo.packageName);
        else {
            int limit = maxCount;
            // At the cap a new pick is ignored without feedback, e.g. with maxCount 10 the 11th is
            // dropped, while deselecting still works.
            if (this.adapter.selected.size() >= limit) return;
            this.adapter.selected.add(((ResolveInfo) this.adapter.m(position)).activityInfo.packageName);
        }
        adapter.notifyItemChanged(position);
        // Marked dirty only when the selection actually changed, so an ignored pick at the cap
        // does not cause a save prompt.
        dirty = true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the package list on the executor.
        Runnable runnable = new LoadPackagesTask(this);
        AppUtils.executor.execute(runnable);
    }
}
