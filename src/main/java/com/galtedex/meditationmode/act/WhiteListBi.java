/*
 * Shows and edits the white list: a grid of user-chosen apps capped at 20, eight system shortcut
 * toggles each saved under its own boolean config key, and an optional daily time window outside
 * which changes are locked. onTitleBarReady builds both lists, starts a background load task and
 * reads the window from config. isEditable then decides how the grid and the lock button behave.
 * The usage-stats permission is checked after creation and again on leaving, and onDestroy uploads
 * the global list when hasChanges is set and a user is logged in. Activity results go first to the
 * grid, then to the QQ SDK.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.UsageTracker;
import app.request.ApiClient;
import app.session.QqShareManager;
import app.session.UserSession;
import app.util.DeviceUtils;
import app.adapters.WhiteListAdapter;
import app.listener2.RemoveLimitHintListener;
import app.listener2.WhiteListClickListener;
import app.listener2.WhiteListEditConfirmListener;
import app.listener2.WhiteListLoadTask;
import app.listener2.WhiteListRequestCallback;
import app.listener2.WhiteListSelectListener;
import app.listener2.WhiteSenseClickListener;
import app.permission.PermissionGuide;
import app.permission.PermissionHelper;

import com.tencent.tauth.Tencent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.model.SystemWhiteModel;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WhiteListBi extends BaseActivity implements View.OnClickListener, f_2.d_2, f_2.c_2 {
    public static final int NONE = 0;
    public WhiteChooseGridView chooseGrid;
    public WhiteListAdapter adapter;
    public RecyclerView listView;
    /**
     * Checked in onDestroy to decide whether to upload the list; this class only reads it.
     */
    public boolean hasChanges;
    /**
     * Edit window bounds in milliseconds, read from the whiteEditStart and whiteEditEnd config
     * keys; both 0 means no window is set.
     */
    public long startTime;
    public long endTime;
    /**
     * Used both to display the window and to parse the picker's strings, so stored bounds are
     * times of day on the format's base day rather than full dates.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 是否处于白名单可编辑时段
     */
    public final boolean isEditable() {
        // Compares the value from AlarmScheduler against the window; bounds are exclusive, so a
        // value equal to start or end counts as locked.
        long now = AlarmScheduler.getInstance().getDayStartMillis();
        // 如果没有设置时间段，都可编辑
        if (endTime == 0 && startTime == 0) {
            return true;
        }
        // Example: start 09:00 and end 17:00 is a same-day window, so only values strictly between
        // them pass; start 22:00 and end 06:00 falls to the next branch and passes after 22:00 or
        // before 06:00.
        if (startTime < endTime) {
            // 同一天内
            if (now > startTime && now < endTime) {
                return true;
            }
        }
        else if (startTime > endTime) {
            // 跨天
            if (now > startTime || now < endTime) {
                return true;
            }
        }
        // Reached when the value lies outside the window, or when start equals end with a nonzero
        // value.
        return false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // false means that declining the permission dialog, if it appears, only closes the dialog
        // instead of finishing the activity.
        promptUsagePermission(false);
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("白名单");
        resetTitleBar();

        chooseGrid = (WhiteChooseGridView) findViewById(R.id.grid_white_choose);
        listView = (RecyclerView) findViewById(R.id.lv_white_list);
        // Four shortcut columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        listView.setLayoutManager(layoutManager);

        // 显示自定义应用，白名单数为20个
        Set<String> globalWhileList = DingSettings.getInstance().getGlobalWhiteList();
        ArrayList<String> packages = new ArrayList<String>(globalWhileList);
        // The grid receives a copy of the saved global set, the cap of 20 and a listener bound to
        // this activity.
        chooseGrid.setup(packages, 20, new WhiteListSelectListener(this));

        TextView tipsText = (TextView) findViewById(R.id.tv_tips);
        String tipsTextstr = "";
        // The free quota shown is 3 when the whiteapp_share flag is on and 2 otherwise; this only
        // changes the label text.
        boolean white_share = DeviceUtils.getConfigBoolean("whiteapp_share", false);
        if (white_share){
            tipsTextstr = "FREE 3 / VIP 20";
        }else{
            tipsTextstr = "FREE 2 / VIP 20";
        }
        tipsText.setText(tipsTextstr);

        // 显示快捷方式白名单列表
        List<SystemWhiteModel> datas = new ArrayList<SystemWhiteModel>();
        // 系统应用
        final String[] whiteList = {"相机", "电话", "WIFI", "亮度", "网络", "热点", "蓝牙", "手电筒"};
        // The four parallel arrays are indexed together and the loop runs to a fixed 8, so adding
        // a shortcut means extending every array and the loop bound.
        final int[] drawableIcon = {R.drawable.rocket_take_photo, R.drawable.rocket_call_phone, R.drawable.ding_wifi, R.drawable.ding_display, R.drawable.ding_mobile_data, R.drawable.ding_hot, R.drawable.ding_bluetooth, R.drawable.rocket_flash_light};
        final int[] drawableIcon2 = {R.drawable.rocket_take_photo2, R.drawable.rocket_call_phone2, R.drawable.ding_wifi2, R.drawable.ding_display2, R.drawable.ding_mobile_data2, R.drawable.ding_hot2, R.drawable.ding_bluetooth2, R.drawable.rocket_flash_light2};
        final String[] SHAREDPREFERENCES_KEY = {"rocket_take_photo", "rocket_call_phone", "ding_wifi", "ding_display", "ding_mobile_data", "ding_hot", "ding_bluetooth", "rocket_flash_light"};
        for (int i = 0; i < 8; i++) {
            SystemWhiteModel model = new SystemWhiteModel();
            model.name = whiteList[i];
            model.selectedIcon = drawableIcon[i];
            model.unSelectedIcon = drawableIcon2[i];
            model.sharedPreferencesKey = SHAREDPREFERENCES_KEY[i];
            // Camera and phone default to selected when no value is stored; the other six default
            // to off.
            if("rocket_call_phone".equals(model.sharedPreferencesKey) || "rocket_take_photo".equals(model.sharedPreferencesKey)){
                model.isSelected = DeviceUtils.getConfigBoolean(model.sharedPreferencesKey, true);
            }else{
                model.isSelected = DeviceUtils.getConfigBoolean(model.sharedPreferencesKey, false);
            }
            datas.add(model);
        }
        adapter = new WhiteListAdapter(datas);
        adapter.f = this;
        adapter.g = this;
        listView.setAdapter(adapter);

        // 后台加载
        DeviceUtils.executor.execute(WhiteListLoadTask.INSTANCE);

        setTitleBarText("侦测", new WhiteSenseClickListener(this));

        // 时间段
        startTime = DeviceUtils.getConfigLong("whiteEditStart", 0L);
        endTime = DeviceUtils.getConfigLong("whiteEditEnd", 0L);
        String timeSlot;
        // With no window the lock button just reads 限制修改 and the grid keeps its default state.
        // Otherwise the button shows the HH:mm range, the grid is told whether editing is allowed
        // now, and the button text shrinks to 11 to fit.
        if (startTime == 0 && endTime == 0) {
            timeSlot = " 限制修改 ";
        }
        else {
            timeSlot = " 限制在" + timeFormat.format(startTime) + "-" + timeFormat.format(endTime) + "可改 ";
            chooseGrid.setTimeSlot(isEditable(), startTime, endTime);
            TextView titleBtnText = (TextView) findViewById(R.id.title_btn_text);
            titleBtnText.setTextSize(11);
        }
        // Both branches use the lock background and WhiteListClickListener.
        setTitleBarButtonBackground(timeSlot, R.drawable.bg_modify_lock, new WhiteListClickListener(this));
    }

    /**
     * Outside the window this only shows a hint with a 解除限制 option. Inside it opens a picker, then
     * a second confirmation, before WhiteListEditConfirmListener receives the parsed bounds and
     * their strings.
     */
    public void showTimeRangeDialog() {
        // 不在可编辑时间段
        if (!isEditable()) {
            CustomDialog.Builder hintBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            hintBuilder.iconRes = R.drawable.ic_launcher;
            hintBuilder.positiveText = "知道了";
            hintBuilder.positiveListener = null;
            hintBuilder.negativeText = "解除限制";
            hintBuilder.negativeListener = RemoveLimitHintListener.INSTANCE;
            hintBuilder.setMessage(String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong></big>时间段修改。", timeFormat.format(startTime), timeFormat.format(endTime)));
            hintBuilder.title = "温馨提示";
            hintBuilder.create().show();
            return;
        }
        // With no window yet, the picker's end defaults to 86,400,000 ms (24 × 60 × 60 × 1000, one
        // day) formatted as HH:mm, while its start shows startTime formatted, which is 0.
        long defaultEnd = 0;
        if (startTime !=0 || endTime != 0) {
            defaultEnd = endTime;
        }
        else {
            defaultEnd = 24 * 60 * 60 * 1000;
        }
        AddLimitDialog.Builder builder = new AddLimitDialog.Builder(WhiteListBi.this);
        builder.title = "设置可修改时段";
        builder.startText = timeFormat.format(startTime);
        builder.endText = timeFormat.format(defaultEnd);
        builder.positiveText = "确定";
        builder.positiveListener = new AddLimitDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String startStr, String endStr) {
                try {
                    long start = timeFormat.parse(startStr).getTime();
                    long end = timeFormat.parse(endStr).getTime();
                    // Equal start and end are rejected, and returning here skips dialog.dismiss,
                    // so the picker stays open for another choice.
                    if (end - start == 0){
                        showToast("限制开始时间不能等于结束时间");
                        return;
                    } else {
                        CustomDialog.Builder confirmBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                        confirmBuilder.iconRes = R.drawable.ic_launcher;
                        confirmBuilder.negativeText = "取消";
                        confirmBuilder.negativeListener = null;
                        confirmBuilder.positiveText = "确定";
                        confirmBuilder.positiveListener = new WhiteListEditConfirmListener(WhiteListBi.this, start, end, startStr, endStr);
                        confirmBuilder.setMessage(String.format("你确定设置%s-%s时段才可修改吗，请谨慎选择。", startStr, endStr));
                        confirmBuilder.title = "温馨提示";
                        confirmBuilder.create().show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();
    }

    @Override
    public boolean canFinish() {
        if (promptUsagePermission(true)) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing further while the permission dialog is up; with exit true, choosing
        // 不用了 or cancelling that dialog finishes the activity.
        if (promptUsagePermission(true)){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and sends the global set joined with commas as the data
        // field; nothing is sent when logged out or unchanged.
        if (hasChanges && UserSession.getInstance().isLoggedIn()) {
            ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
            requestBuilder.url = "/saveWhiteList";
            requestBuilder.addString("data", TextUtils.join(",", DingSettings.getInstance().getGlobalWhiteList()));
            requestBuilder.build().request(String.class, new WhiteListRequestCallback(this));
        }
    }

    /**
     * Returns false when it shows the dialog because usage-stats access is missing on a release
     * newer than Lollipop, and true otherwise, including when the check itself throws. exit
     * chooses whether declining or cancelling also finishes the activity; 去开启 opens the usage
     * access settings and an image hint through the current PermissionGuide strategy.
     */
    public final boolean promptUsagePermission(boolean exit) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !UsageTracker.getInstance().hasUsageStatsPermission()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.ic_launcher;
                final DialogInterface.OnClickListener listener = exit? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                } : null;
                builder.negativeText = "不用了";
                builder.negativeListener = listener;
                builder.cancelListener = exit? new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                } : null;
                builder.positiveText = "去开启";
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionGuide guide = PermissionHelper.getInstance().strategy;
                        guide.openUsageAccessSettings();
                        guide.showImageToast(R.drawable.guide_asset, false);
                    }
                };
                builder.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能使用白名单功能，是否去开启权限？";
                builder.customView = null;
                builder.title = "温馨提示";
                builder.create().show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean c(f_2 adapter, View view, int position) {
        // Flips the touched shortcut, stores the new state under its own key and redraws the whole
        // list; events from any other adapter are ignored.
        if (this.adapter == adapter) {
            SystemWhiteModel model = (SystemWhiteModel) this.adapter.l(position);
            model.isSelected = !model.isSelected;
            DeviceUtils.putConfigBoolean(model.sharedPreferencesKey, model.isSelected);
            this.adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        // Same toggle as c, without a return value.
        if (this.adapter == adapter) {
            SystemWhiteModel model = (SystemWhiteModel) this.adapter.l(position);
            model.isSelected = !model.isSelected;
            DeviceUtils.putConfigBoolean(model.sharedPreferencesKey, model.isSelected);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled; every click falls to default.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid sees every result first. The QQ SDK gets it only when its API object exists,
        // and handleResultData also runs only for request code 10100 with one of the three listed
        // result codes.
        chooseGrid.onActivityResult(requestCode, resultCode, data);
        QqShareManager qqShare = QqShareManager.getInstance();
        Tencent api = qqShare.tencentApi;
        if (api != null) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqShare.uiListener);
            if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
                com.tencent.tauth.Tencent.handleResultData(data, qqShare.uiListener);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_white_list;
    }
}
