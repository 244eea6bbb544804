/*
 * Lists the launcher apps so the user can pick some. It works in one of two modes: in check mode
 * the user toggles several packages, and in single mode one tap returns a package name.
 * onAfterTitleBar reads the intent extras and wires up the search box, pull-to-refresh and the
 * save button. It then loads the list in the background with PrepareAppListTask. Typing in the
 * search box filters the shared LauncherApps activity list after a 500 ms delay. Item clicks edit
 * adapter.selectedPackages and set changed, which back navigation checks before it offers a save
 * dialog; saveResult returns the selection under "callback-data".
 */
package com.galtedex.meditationmode.activty;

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

import app.overlay.LauncherApps;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.focus.ui.adapter.AppSelectAdapter;
import app.listener.AppChooseCloseClick;
import app.listener.AppChooseCloseClick2;
import app.listener.AppChooseRefreshClick;
import app.listener.AppChooseReloadClick;
import app.listener.LoadAppListTask;
import app.listener.PrepareAppListTask;
import app.listener.WhiteAppVipClickListener;
import app.runtime.AppContext;
import app.tools.async.exec.MainHandler;
import app.tools.async.exec.ThreadPool;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App列表页
 */
public class AppChooseAct extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    /**
     * Set to true by any item click in check mode, including clicks the limit rejects, and read by
     * isBackBlocked to decide whether to prompt before leaving.
     */
    public boolean changed=false;
    public boolean checkMode;
    public RecyclerView recyclerView;
    public AppSelectAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Default cap on selected packages; onAfterTitleBar replaces it with the "maxCount" extra,
     * which also defaults to 10.
     */
    public int maxCount = 10;
    public String packageName;
    public List<String> selectedPackageNames;
    /**
     *
     * 保存设置
     */
    public void saveResult() {
        if (adapter != null) {
            try {
                Intent data = new Intent();
                // The cast requires selectedPackages to be an ArrayList; if it is not, the cast
                // throws before setResult, the catch reports it, and the activity stays open with
                // no result.
                data.putStringArrayListExtra("callback-data",(ArrayList<String>) adapter.selectedPackages);
                setResult(RESULT_OK, data);
                DeviceInfo.finishAnimated(this, new AppChooseCloseClick2(this));
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context,e);
            }

        }
    }

    /**
     * Debounce flag. While a filter pass is pending, later keystrokes only update searchKeyword,
     * and the pending pass reads the latest value when it runs.
     */
    public boolean searching = false;
    public String searchKeyword;
    public void afterTextChanged(Editable s) {
        // Example: typing "ab" within 500 ms schedules one pass on 'a'; 'b' only overwrites the
        // keyword, so the single pass filters by "ab".
        searchKeyword =  s.toString();
        if (searching) {
            return;
        }
        searching = true;
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LauncherApps launcherApps = LauncherApps.getInstance();
                    // Creates an empty shared list if the apps have not loaded yet, so the filter
                    // runs over nothing instead of failing on null.
                    if (launcherApps.launcherActivities == null) {
                        launcherApps.launcherActivities = new ArrayList<>();
                    }
                    List<ResolveInfo> rs = launcherApps.launcherActivities;
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        List<ResolveInfo> searchedResult = new ArrayList<>();
                        for (int i = 0; i < rs.size(); i++) {
                            try {
                                // Labels are loaded again for every app on every pass; an app
                                // whose label fails to load is skipped and the loop continues.
                                String appName = rs.get(i).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                                if(!TextUtils.isEmpty(appName)){
                                    // Case-sensitive substring match against the app label.
                                    if (appName.contains(searchKeyword)) {
                                        searchedResult.add(rs.get(i));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The toast is only a notice; the empty result is still set, so the list
                        // shows no rows.
                        if (searchedResult.size() <= 0) {
                            showToastAsync("未找到应用");
                        }

                        adapter.setData(searchedResult);
                    }else {
                        // An empty keyword restores the full shared list without filtering.
                        adapter.setData(rs);
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    MobclickAgent.reportError(AppContext.context,e);
                } finally {
                    // Cleared whenever a pass ends, even a failed one, so the next keystroke can
                    // schedule a new pass.
                    searching = false;
                }

            }
        },500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In white-list mode this app's own package cannot be picked; a dialog explains this, and
        // the selection and the changed flag are left untouched.
        if("white".equals(getIntent().getStringExtra("type"))) {//白名单类型需要检测是否为自己
            if("com.galtedex.meditationmode".equals(((ResolveInfo)this.adapter.getItem(position)).activityInfo.packageName)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder
                        .setContent("【" + getString(R.string.app_name)
                                + "】不能加入白名单");
                builder.title = "温馨提醒";
                builder.create().show();
                return;
            }
        }
        if (checkMode) {
            // A second tap on a selected package removes it, whatever the limit.
            if (this.adapter.selectedPackages.contains(((ResolveInfo) this.adapter.getItem(position)).activityInfo.packageName)) {
                this.adapter.selectedPackages.remove(((ResolveInfo) this.adapter.getItem(position)).activityInfo.packageName);
            } else {
                // Adding is blocked once the selection reaches maxCount. In white-list mode, a
                // size of 20 or more gives a toast; a smaller size shows the VIP purchase dialog.
                // Example: with maxCount 2 and two packages picked, 2 < 20, so the dialog appears.
                if (this.adapter.selectedPackages.size() >= maxCount) {//已选中的达到最大限制 不让选择
                    if("white".equals(getIntent().getStringExtra("type"))) {//白名单类型
                        if(this.adapter.selectedPackages.size()>=20) {//白名单的数量超过最限制了
                            Toast.makeText(AppContext.context,"白名单仅可以选择20个",Toast.LENGTH_SHORT).show();
                        }else {//白名单的数量没有最限制 显示限制框
                            try {
                                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.activity);
                                builder.iconRes = R.drawable.icon;
                                builder.negativeText = "不用了";
                                builder.negativeListener = null;
                                builder.positiveText = "去购买";
                                builder.positiveListener = new WhiteAppVipClickListener(AppChooseAct.this);
                                builder.message = "免费用户仅可拥有<big><strong><font color='#55CA9B'>2</font></strong></big>个白名单，成为<big><strong><font color='#F45075'>VIP</font></strong></big>会员即可享有<big><strong><font color='#55CA9B'>20</font></strong></big>个白名单特权，是否购买成为VIP会员？";
                                builder.messageListener = null;
                                builder.title = "温馨提示";
                                builder.create().show();
                            } catch (Exception e) {
                                MobclickAgent.reportError(AppContext.context,e);
                            }
                        }
                    }else {//非白名单类型 显示超过最大限制的吐丝
                        // Other modes show the caller's "maxAlert" text, or a default message when
                        // the extra is absent.
                        String maxAlert = getIntent().getStringExtra("maxAlert");
                        if(maxAlert==null) {
                            maxAlert = "超出个数";
                        }
                        Toast.makeText(AppContext.context,maxAlert,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.adapter.selectedPackages.add(((ResolveInfo) this.adapter.getItem(position)).activityInfo.packageName);
                }
            }
            // Redraws only the tapped row so its checked state follows selectedPackages.
            adapter.notifyItemChanged(position);
            changed = true;
        } else {
            // Single mode: returns the tapped package under "packageName" and closes at once, with
            // no save step.
            try {
                Intent data = new Intent();
                data.putExtra("packageName", ((ResolveInfo) this.adapter.getItem(position)).activityInfo.packageName);
                setResult(RESULT_OK, data);

                finish();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context,e);
            }
        }
    }


    /**
     * 刷新APP列表
     * */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the app list on the thread pool, off the main thread.
        ThreadPool.execute(new LoadAppListTask(this));
    }

    @Override
    public boolean isBackBlocked() {
        // Always returns true. It either shows the save/discard dialog or finishes directly, so
        // the caller's default back handling is never needed.
        if(changed){
            //提醒用户保存
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon;
                builder.positiveText = "保存";
                builder.positiveListener = new AppChooseReloadClick(this);
                builder.negativeText = "不用";
                builder.negativeListener = new AppChooseCloseClick(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageListener = null;
                builder.title = "操作确认";
                builder.create().show();
            }catch (Exception e){
                MobclickAgent.reportError(AppContext.context,e);
            }
        }else{
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so back only goes through isBackBlocked.
        isBackBlocked();
    }

    @Override
    public void onAfterTitleBar() {
        // Check mode is the default when the caller sends no "isCheck".
        this.checkMode = getIntent().getBooleanExtra("isCheck", true);
        EditText editText = findViewById(R.id.search_box);
        Drawable drawable_icon = getResources().getDrawable(R.drawable.search_icon);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // 40x40 pixels first.
        drawable_icon.setBounds(0,0,40,40);
        editText.setCompoundDrawables(drawable_icon, null, null, null);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /*按回车键时*/
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard action, so Enter does nothing more;
                // filtering happens only through afterTextChanged.
                return true;
            }
        });

        Intent data = getIntent();
        maxCount = data.getIntExtra("maxCount", 10);
        String title = data.getStringExtra("title");
        packageName = data.getStringExtra("packageName");
        selectedPackageNames = data.getStringArrayListExtra("selectedPackageNames");
        recyclerView = findViewById(R.id.listview);
        this.setTitleText(title);
        /* 选择模式下显示保存按钮 */
        if (checkMode) {
            // The save button exists only in check mode, because single mode returns on the first
            // tap.
            setTitleBarCenterButton("保存", new AppChooseRefreshClick(this));
        }
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load runs on the thread pool; until it finishes the list is empty.
        ThreadPool.execute(new PrepareAppListTask(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_choose_layout;
    }
}
