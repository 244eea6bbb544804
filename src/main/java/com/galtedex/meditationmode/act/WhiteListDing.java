/*
 * Runs the whitelist screen, which has three parts: a chooser grid of apps read from DingSettings,
 * a four-column grid of built-in toggles, and an optional daily window outside which editing is
 * refused. Each toggle is stored as a boolean under its own preference key. initView builds all
 * three parts and loads the window from preferences. showEditTimeDialog uses isInRestrictedPeriod
 * to decide whether the window may be edited. Back navigation finishes only once usage access is
 * granted. onDestroy uploads the app list when needSave is true and a user is logged in.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.AppContext;
import common.app.AppUtils;
import common.ding.feature.white.DingSettings;
import common.ding.ui.BaseActivity;
import common.ding.ui.CommonDialog;
import common.meditation.main.adapter.WhiteAppAdapter;
import common.meditation.main.dialog.TimeRangeDialog;
import common.meditation.main.listener.ConfirmTimeListener;
import common.meditation.main.listener.DismissPermissionListener;
import common.meditation.main.listener.FinishOnCancelListener;
import common.meditation.main.listener.KeepFriendListener;
import common.meditation.main.listener.OpenUsageSettingsListener;
import common.meditation.main.listener.PreloadWhiteTask;
import common.meditation.main.listener.ReleaseRestrictionListener;
import common.meditation.main.listener.SaveWhiteListCallback;
import common.meditation.main.listener.ShowSettingsListener;
import common.meditation.main.listener.VideoTestListener;
import common.meditation.main.listener.WhiteChooseCallback;
import common.net.HttpRequest;
import common.quick.library.adapter.base.ItemAdapter;
import common.usage.UsageAccessHelper;
import common.user.UserSession;

import com.yl.ding_ui.WhiteChooseGridView;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.SystemWhiteModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

public class WhiteListDing extends BaseActivity 
		implements View.OnClickListener,
		ItemAdapter.OnItemClickListener, ItemAdapter.OnItemLongClickListener {

	public WhiteAppAdapter adapter;
	public RecyclerView appRecyclerView;
	public WhiteChooseGridView chooseGridView;

	/**
	 * When true and a user is logged in, onDestroy uploads the comma-joined white app list.
	 */
	public boolean needSave;
	/**
	 * Start and end of the editable window, read from whiteEditStart and whiteEditEnd; both zero
	 * means no window is set.
	 */
	public long startTime;
	public long endTime;
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public static final int NONE = 0;

	/**
	 * 说明：判断当前时间是否处于可修改时段，未设置时段时总是可修改
	 */
	public final boolean isInRestrictedPeriod() {
		// Returns true when there is no window, or when now lies strictly inside it; both ends are
		// exclusive.
		long now = AppUtils.millisOfDay();
		if (endTime == 0 && startTime == 0) {
			return true;
		}
		// Normal window with start before end: now must be between the two bounds.
		if (startTime < endTime && now > startTime && now < endTime) {
			return true;
		}
		// Start after end means the window wraps past midnight, so either side counts. For a 22:00
		// to 06:00 window, 23:00 and 05:00 pass but 12:00 does not. If start equals end and is
		// nonzero, every branch fails and this returns false.
		return startTime > endTime && (now > startTime || now < endTime);
	}

	/**
	 * 说明：判断用户是否开启了使用情况权限
	 */
	public final boolean checkUsageAccess(boolean listener) {
		try {
			// The check runs only above API 21. If access is missing, the dialog is shown and
			// false is returned so callers stay on the screen.
			if (Build.VERSION.SDK_INT > 21
				&& !UsageAccessHelper.getInstance().hasUsageAccess()) {
				CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
				builder.iconRes = R.drawable.ic_launcher;
				// With listener false, as from onPostCreate, neither the negative nor the cancel
				// action gets a handler. With true, as from back navigation, both get handlers
				// bound to this activity.
				DismissPermissionListener dismissListener = listener
						? new DismissPermissionListener(this) : null;
				builder.negativeText = "不用了";
				builder.negativeListener = dismissListener;
				builder.cancelListener = listener
						? new FinishOnCancelListener(this) : null;
				builder.positiveText = "去开启";
				builder.positiveListener = OpenUsageSettingsListener.INSTANCE;
				builder.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>"
						+ "权限才能使用白名单功能，是否去开启权限？";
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


	public void showEditTimeDialog() {
		// Outside the editable window, the user only gets a notice showing the window, plus an
		// option to release the restriction, and the range dialog is not opened.
		if (!isInRestrictedPeriod()) {
			CommonDialog.AlertDialogBuilder builder =
					new CommonDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
			builder.iconRes = R.drawable.ic_launcher;
			builder.positiveText = "知道了";
			builder.positiveListener = null;
			builder.negativeText = "解除限制";
			builder.negativeListener = ReleaseRestrictionListener.INSTANCE;
			builder.setMessage(String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong>"
					+ "</big>时间段修改。", timeFormat.format(startTime), timeFormat.format(endTime)));
			builder.title = "温馨提示";
			builder.create().show();
			return;
		}

		long start = startTime;
		long end = this.endTime;
		// 未设置时段时，结束时间默认取一整天
		if (start == 0 && end == 0) {
			// With no window set, the end defaults to 24 × 3600 × 1000 = 86,400,000 ms, so the
			// dialog prefills a full day.
			end = 24 * 3600 * 1000;
		}
		TimeRangeDialog.TimeRangeDialogBuilder timeRangeDialogBuilder =
				new TimeRangeDialog.TimeRangeDialogBuilder(this);
		timeRangeDialogBuilder.title = "设置可修改时段";
		timeRangeDialogBuilder.startTimeText = timeFormat.format(start);
		timeRangeDialogBuilder.endTimeText = timeFormat.format(end);
		TimeRangeDialog.OnConfirmListener confirmListener = new TimeRangeDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Dialog dialog, String startTime, String endTime) {
				try {
					long start = timeFormat.parse(startTime).getTime();
					long end = timeFormat.parse(endTime).getTime();
					// Returning here skips dialog.dismiss(), so the range dialog stays open for
					// the user to correct an equal start and end.
					if (end == start) {
						WhiteListDing.this.showToast("限制开始时间不能等于结束时间");
						return;
					}
					CommonDialog.AlertDialogBuilder builder =
							new CommonDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
					builder.iconRes = R.drawable.ic_launcher;
					builder.negativeText = "取消";
					builder.negativeListener = null;
					// The first argument is this anonymous OnConfirmListener, not the activity.
					// Both the parsed millis and the original texts are handed over, so storing
					// the window is left to the second confirmation.
					ConfirmTimeListener confirmTimeListener =
							new ConfirmTimeListener(this, start, end, startTime, endTime);
					builder.positiveText = "确定";
					builder.positiveListener = confirmTimeListener;
					builder.setMessage(String.format("你确定设置%s-%s时段才可修改吗，请谨慎选择。", startTime, endTime));
					builder.title = "温馨提示";
					builder.create().show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
		timeRangeDialogBuilder.positiveText = "确定";
		timeRangeDialogBuilder.positiveListener = confirmListener;
		timeRangeDialogBuilder.negativeText = "取消";
		timeRangeDialogBuilder.negativeListener = null;
		timeRangeDialogBuilder.build().show();
	}

	@Override
	public boolean handleBack() {
		// Returning true consumes the back event even when access is missing, so the screen stays
		// open while the permission dialog shows.
		if (checkUsageAccess(true)) {
			finish();
		}
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.white_list;
	}

	@Override
	public void initView() {
		setTitle("白名单");
		initToolbar();
		this.chooseGridView = (WhiteChooseGridView) findViewById(R.id.choose_gv);
		this.appRecyclerView = (RecyclerView) findViewById(R.id.action_rv);
		appRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		findViewById(R.id.add_btn).setOnClickListener(this);

		// 选择区域
		Set<String> black = DingSettings.getInstance().getWhiteApps();
		ArrayList<String> whiteList = new ArrayList<String>(black);
		// The same limit of 20 feeds both the chooser grid and the advert label.
		int max = 20;
		boolean vip = UserSession.getInstance().isVip();
		chooseGridView.setupAdapter(vip, whiteList, max,
				new WhiteChooseCallback(this));
		TextView advertView = (TextView) findViewById(R.id.advert);
		// The free quota shown is 3 when the whiteapp_share flag is set and 2 otherwise, for
		// example FREE 2 / VIP 20.
		advertView.setText(AppUtils.getBoolean("whiteapp_share", false)
				? "FREE 3 / VIP " + max : "FREE 2 / VIP " + max);

		// 系统自带
		ArrayList<SystemWhiteModel> list
				= new ArrayList<SystemWhiteModel>();
		// titles, selected, unselected and keys are parallel arrays read with the same index, so
		// an entry added or reordered in one must change in all four. The loop is bounded by
		// titles.length.
		String[] titles = {
				"相机", "电话", "WIFI", "亮度", "网络",
				"热点", "蓝牙", "手电筒", "定位", "闹钟", "好友监督", "皮肤广场"
		};
		int[] selected = {
				R.drawable.ic_camera_selected,
				R.drawable.ic_call_selected,
				R.drawable.ic_wifi_selected,
				R.drawable.ic_bright_selected,
				R.drawable.ic_network_selected,
				R.drawable.ic_hotspot_selected,
				R.drawable.ic_bluetooth_selected,
				R.drawable.ic_torchlight_selected,
				R.drawable.ic_gps_selected,
				R.drawable.ic_clock_selected,
				R.drawable.ic_friend_selected,
				R.drawable.ic_theme_selected
		};
		int[] unselected = {
				R.drawable.ic_camera_unselected,
				R.drawable.ic_call_unselected,
				R.drawable.ic_wifi_unselected,
				R.drawable.ic_bright_unselected,
				R.drawable.ic_network_unselected,
				R.drawable.ic_hotspot_unselected,
				R.drawable.ic_bluetooth_unselected,
				R.drawable.ic_torchlight_unselected,
				R.drawable.ic_gps_unselected,
				R.drawable.ic_clock_unselected,
				R.drawable.ic_friend_unselected,
				R.drawable.ic_theme_unselected
		};
		String[] keys = {
				"photo", "phone", "wifi", "display", "mobileData",
				"hot", "bluetooth", "flash_light", "local_server",
				"alarm", "friend", "theme"
		};
		for (int i = 0; i < titles.length; i++) {
			SystemWhiteModel model = new SystemWhiteModel();
			model.name = titles[i];
			model.selectedIcon = selected[i];
			model.unSelectedIcon = unselected[i];
			model.sharedPreferencesKey = keys[i];
			// Camera, phone, friend and theme default to on when never saved; every other toggle
			// defaults to off.
			boolean num = "photo".equals(model.sharedPreferencesKey)
					|| "phone".equals(model.sharedPreferencesKey)
					|| "friend".equals(model.sharedPreferencesKey)
					|| "theme".equals(model.sharedPreferencesKey);
			model.isSelected = AppUtils.getBoolean(model.sharedPreferencesKey, num);
			list.add(model);
		}
		adapter = new WhiteAppAdapter(list);
		adapter.onItemClickListener = this;
		adapter.onItemLongClickListener = this;
		appRecyclerView.setAdapter(adapter);

		// 预加载数据
		AppUtils.executor.execute(PreloadWhiteTask.INSTANCE);
		setRightButton("侦测", new VideoTestListener(this));

		// 顶部
		this.startTime = AppUtils.getLong("whiteEditStart", 0L);
		this.endTime = AppUtils.getLong("whiteEditEnd", 0L);
		String title = " 限制修改 ";
		if (startTime != 0 || this.endTime != 0) {
			title = " 限制在" + timeFormat.format(startTime) + "-"
					+ timeFormat.format(endTime) + "可改 ";
			// Passes whether now is inside the window, so the chooser grid can reflect the
			// restriction on open.
			chooseGridView.setTimeRestriction(isInRestrictedPeriod(), startTime, endTime);
			((TextView) findViewById(R.id.title)).setTextSize(11.0F);
		}
		setRightIconButton(title, R.drawable.ic_setting, new ShowSettingsListener(this));
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Checks access on open with no finishing handlers; finishing is left to back navigation,
		// which uses the listener variant.
		checkUsageAccess(false);
	}

	@Override
	public void onBackPressed() {
		if (checkUsageAccess(true)) {
			finish();
		}
	}
	
	@Override
	public boolean onItemClick(ItemAdapter adapter,
							   View view, int position) {
		// Only clicks from the built-in toggle adapter are handled. The new state is saved under
		// that item's key at once, so there is no separate save step.
		if (this.adapter == adapter) {
			SystemWhiteModel model = (SystemWhiteModel) this.adapter.getItem(position);
			model.isSelected = !model.isSelected;

			// 保存
			AppUtils.putBoolean(model.sharedPreferencesKey,
					model.isSelected);
			this.adapter.notifyDataSetChanged();
		}
		// Returns false for every click, handled or not.
		return false;
	}

	@Override
	public void onItemLongClick(ItemAdapter adapter,
								View view, int position) {
		if (this.adapter == adapter) {
			SystemWhiteModel model = (SystemWhiteModel) this.adapter.getItem(position);
			// Turning off a selected friend-supervision toggle needs confirmation, and
			// KeepFriendListener receives the model to act on. Turning it on, or any other toggle,
			// flips directly, the same as a short click.
			if (model.sharedPreferencesKey.equals("friend")
					&& model.isSelected) {
				try {
					CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
					builder.iconRes = R.drawable.ic_launcher;
					KeepFriendListener keepFriendListener = new KeepFriendListener(this, model);
					builder.positiveText = "不需要它";
					builder.positiveListener = keepFriendListener;
					builder.negativeText = "留着";
					builder.negativeListener = null;
					builder.cancelable = true;
					builder.message = "好友监督是在禅定状态需要<strong><font color='#F45075'>应急退出</font></strong>时，向多个好友寻求应急" +
							"解锁帮助，介而实现了好友互相监督的功能，您能走多远，关键在于与谁同行。是否确认要取消此功能？";
					builder.customView = null;
					builder.title = "友情提醒";
					builder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				model.isSelected = !model.isSelected;
				// 保存
				AppUtils.putBoolean(model.sharedPreferencesKey,
						model.isSelected);
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_btn) { // 黑色应用
			// Started through the application context rather than this activity.
			AppContext.context.startActivity(new Intent(
					AppContext.context, BlackAppAct.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the chooser grid after the base handling.
		chooseGridView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (needSave && UserSession.getInstance().isLoggedIn()) {
			HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
			requestBuilder.url = "/saveWhiteList";
			// The upload reads the app set from DingSettings at destroy time, not the grid's
			// in-memory list.
			requestBuilder.addParam("data", TextUtils.join(
					",", DingSettings.getInstance().getWhiteApps()));
			requestBuilder.build().execute(String.class,
					new SaveWhiteListCallback(this));
		}
	}

}
