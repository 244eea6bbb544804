/*
 * Screen listing the scheduled alarm entries. onTitleBarReady prepares the RecyclerView, and each
 * onResume reloads the list from AlarmScheduler. The reload toggles the empty view, may raise an
 * accessibility warning, and creates or reuses the adapter. Opening the setting screen sets
 * alarmChanged. onDestroy uploads the full list to "/saveAlarmList" only when that flag is set and
 * the user is logged in. permissionHelper is created with the warning dialog and then receives the
 * activity and permission results.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AlarmDingAdapter;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.listener2.AlarmDingConfirmListener;
import app.listener2.AlarmDingItemClickListener;
import app.listener2.AlarmDingListCallback;
import app.listener2.AlarmDingLongClickListener;
import app.listener2.AlarmListClickListener;
import app.listener2.DailyStats;
import app.listener2.VipAgainCancelListener2;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.privacy.BaseActivity;
import app.request.ApiClient;
import app.session.UserSession;

import com.yl.model.AlarmDing;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.List;

public class AlarmDingListBi extends BaseActivity implements View.OnClickListener {
	public static final int DEFAULT_ITEM = 0;
	public RecyclerView recyclerView;
	public AlarmDingAdapter adapter;
	public List<AlarmDing> dingList;
	/**
	 * Null until the accessibility warning is shown; the result callbacks check for null before
	 * forwarding.
	 */
	public WallpaperGuardController permissionHelper;
	/**
	 * In the shown code only openAlarmSetting sets this, and only onDestroy reads it.
	 */
	public boolean alarmChanged;

	@Override
	public int getLayoutId() {
		return R.layout.alarm_ding_layout;
	}
	
	@Override
	public void onTitleBarReady() {
		setTitleBarTitle("定时自动");
		setTitleBarLeftButton(R.drawable.ic_back, new AlarmListClickListener(this));

		// 列表
		recyclerView = (RecyclerView) findViewById(R.id.content_rv);
		// Vertical, not reversed, so entries appear in the order AlarmScheduler returns them.
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 发生变化，同步到服务器
		if(alarmChanged && UserSession.getInstance().isLoggedIn()) {
			// The whole current list is sent as JSON under "data", not just the changed entries.
			ApiClient.RequestBuilder requestBuilderNew2 = new ApiClient.RequestBuilder();
			requestBuilderNew2.url = "/saveAlarmList";
			requestBuilderNew2.addString("data", AlarmScheduler.getInstance().getNotifyListJson());
			ApiClient apiNewClientParam = requestBuilderNew2.build();
			// The response is handled by AlarmDingListCallback, which is given this activity.
			apiNewClientParam.request(String.class, new AlarmDingListCallback(this));
		}
	}

    @Override
    public void onResume() {
        // The list is reloaded on every resume, so edits made in AlarmDingSetBi show up when
        // returning here.
        super.onResume();
        // 1. 获取数据
        dingList = AlarmScheduler.getInstance().getAlarmDings();
        // 2. 更新界面
        if(!updateEmptyState()) {
        	// 辅助权限被关闭且有开启的定时，提示开启权限
        	boolean hasPermission = PermissionUtil.isAccessibilityEnabled();
    		// The warning needs all three conditions: accessibility off, the force-accessibility
    		// setting on, and at least one open alarm.
    		if(!hasPermission) {
    			if(DingSettings.getInstance().isForceAcc()) {
    				// The loop stops at the first open alarm, so several open alarms still raise
    				// only one dialog.
    				for(int i=0; i<dingList.size(); ++i) {
    					if(dingList.get(i).isOpen) {
    				        try {
    							// Created before the dialog so that results from any permission
    							// flow it starts reach onActivityResult and
    							// onRequestPermissionsResult.
    							permissionHelper = new WallpaperGuardController();
    							CustomDialog.Builder builder = new CustomDialog.Builder(this);
    							builder.iconRes = R.drawable.ic_warn;
    							AlarmDingConfirmListener onClickListener = new AlarmDingConfirmListener(this);
    							builder.positiveText = "确认";
    							builder.positiveListener = onClickListener;
    							builder.negativeText = "取消";
    							builder.negativeListener = null;
    							builder.message = "检测到您的辅助权限被关闭，这将导致定时无法生效，开启app首页右上角的【加固权限】中的所有权限，可以避免该问题总是发生！！是否立即开启辅助权限？";
    							builder.messageClickListener = null;
    							builder.title = "权限提醒";
    							builder.create().show();
    					        break;
    				        } catch (Exception e) {
    				        	e.printStackTrace();
    				        	// A failure also ends the loop, so no second attempt is made on
    				        	// this resume.
    				        	break;
    				        }
    		            }
    				}
    			}
    		}
        }
        // 3. 创建或者更新 adapter
		if(adapter==null) {
			// The adapter is built once, even for an empty list. Later resumes reuse it and call
			// it with the newly loaded list.
			adapter = new AlarmDingAdapter(dingList);
			adapter.q = false;
			adapter.x = true;
			adapter.f = new AlarmDingItemClickListener(this);
			adapter.g = new AlarmDingLongClickListener(this);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.w(dingList);
		}
    }

	/**
	 * Returns true when the list is null or empty, and false when it is shown. The add button's
	 * listener is attached only in the empty branch.
	 */
	public final boolean updateEmptyState() {
	    // 根据数据情况，设置展示界面：无数据展示空页面；有数据，展示列表
	    if(dingList!=null && !dingList.isEmpty()) {
	    	recyclerView.setVisibility(View.VISIBLE);
	    	findViewById(R.id.empty_view).setVisibility(View.GONE);
	    	return false;
	    } else {
	    	recyclerView.setVisibility(View.GONE);
	    	findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
	        findViewById(R.id.add_btn).setOnClickListener(this);
	        return true;
	    }
	}

	@Override
	public void onClick(View view) {
		// Only the add button is handled; clicks on any other view do nothing.
		if(view.getId()==R.id.add_btn) {
			openAlarmSetting();
		}
	}
	
	public void openAlarmSetting() {
		// VIP users skip the limit check. A non-VIP user also passes when the adapter does not
		// exist yet.
		if(!UserSession.getInstance().checkVip()) {
			if(adapter!=null && adapter.u.size()>3) {
		        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
		        builder.iconRes = R.drawable.ic_warn;
		        DailyStats onClickListener = DailyStats.INSTANCE;
		        builder.positiveText = "去开通";
		        builder.positiveListener = onClickListener;
		        VipAgainCancelListener2 onClickListener2 = VipAgainCancelListener2.INSTANCE;
		        builder.negativeText = "取消";
		        builder.negativeListener = onClickListener2;
		        builder.hideTopButton = true;
		        builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，暂仅能设置3个定时禅定，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
		        builder.messageClickListener = null;
		        builder.title = "友情提醒";
		        builder.create().show();
				// Returning here skips both starting the setting screen and setting alarmChanged,
				// so declining the offer triggers no upload.
				return;
			}
		}
		// 是会员不限制，非会员未到限制数量,设置
		startActivity(new Intent(this, AlarmDingSetBi.class));
		// 定时列表发生了变化
		alarmChanged = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is forwarded; resultCode and data are not passed on.
		if(permissionHelper!=null)
			permissionHelper.onPermissionResult(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(permissionHelper!=null) {
			// Only the request code is forwarded; permissions and grantResults are not passed on.
			permissionHelper.onPermissionResult(requestCode);
		}
	}
}
