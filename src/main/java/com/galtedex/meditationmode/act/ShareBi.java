/*
 * Shows the result of a finished focus session, lets the user pick or edit an activity label, and
 * then either submits a record to the server or renders a share card to a bitmap. onTitleBarReady
 * reads the current Ding and the stored label list, fills the header and builds the label chips.
 * Click listeners in other classes change modes and rely on refreshModeViews to redraw. Sharing
 * runs shareCard, then work on a background executor. Storage permission is asked through
 * checkStoragePermission, and onRequestPermissionsResult sends the screenshot to QQ once both
 * permissions are granted.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ding.alarm.DingSettings;
import app.listener2.AddTextClickListener;
import app.listener2.AppSettingsDialogListener;
import app.listener2.ModeRemoveClickListener;
import app.listener2.ShareModeSelectClick;
import app.listener2.NeverShareClickListener;
import app.listener2.DingRecordSubmitCallback;
import app.listener2.ShareCaptureRunnable;
import app.listener2.ShareCommentPromptTask;
import app.listener2.ShareImageDialogTask;
import app.listener2.ShareResetRunnable;
import app.meditation.prompt.QuitCountManager;
import app.permission.PermissionGuide;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.request.ApiClient;
import app.session.QqShareManager;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareBi extends BaseActivity implements View.OnClickListener {
	/**
	 * Written to the "ding_finish" config entry each time the activity is created.
	 */
	public static final int DEFAULT_FLAG = 0;
	public TextView timeText;
	public TextView modeNameText;
	public TextView minutesText;
	public TextView notifyText;
	public TextView countText;
	public TextView neverShareView;
	public List<ModeModel> modes;
	public Gson gson = new Gson();
	/**
	 * Config key holding the label list as Gson JSON. It is read in onTitleBarReady and written
	 * there on first run.
	 */
	public String storageKey = "thingsData";
	public FlowLayout mFlowLayout;
	/**
	 * Whole minutes of the session, truncated, used by both the header and the share card.
	 */
	public int minutes;
	/**
	 * Kept in a field so onDestroy can remove it from the main handler.
	 */
	public ShareCommentPromptTask commentPrompt;

	@Override
	public int getLayoutId() {
		return R.layout.new_feelings_card;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate, so the flag is reset before the base class sets anything
		// up.
		DeviceUtils.putConfigInt("ding_finish", DEFAULT_FLAG);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		commentPrompt = new ShareCommentPromptTask(this);
		// Runs 500 ms later on the main handler. onDestroy removes it, so a quick exit before then
		// cancels it.
		DeviceUtils.mainHandler.postDelayed(commentPrompt, 500);
	}

	@Override
	public void onTitleBarReady() {
		// With no current Ding there is nothing to show, so the activity closes before any view is
		// looked up.
		if (DingSettings.getInstance().getCurrentDing() == null) {
			finish();
			return;
		}
		Ding ding = DingSettings.getInstance().getCurrentDing();
		long l = ding.originDuration;
		ding.isAlreadyRecord = true;
		// Integer division truncates, for example 125000 ms / 60000 = 2 minutes.
		minutes = (int) (l / (60 * 1000));
		timeText = (TextView) findViewById(R.id.time_text);
		modeNameText = (TextView) findViewById(R.id.mode_name);
		minutesText = (TextView) findViewById(R.id.mode_minutes);
		notifyText = (TextView) findViewById(R.id.share_notify);
		countText = (TextView) findViewById(R.id.share_count);
		neverShareView = (TextView) findViewById(R.id.share_never);
		timeText.setText("在暂别手机" + minutes + "分钟里，我在 ");
		countText.setText(DingSettings.getInstance().getDingCount() + "次");
		minutesText.setText(minutes + "分钟");
		notifyText.setText(DeviceUtils.getConfigInt("notify_count", 0) + "条");
		findViewById(R.id.share_zone).setOnClickListener(this);
		findViewById(R.id.share_save).setOnClickListener(this);
		findViewById(R.id.finish_close).setOnClickListener(this);
		findViewById(R.id.finish_back).setOnClickListener(this);
		neverShareView.setOnClickListener(this);
		// Once the user has opted out, the opt-out link is hidden.
		if (DeviceUtils.getConfigBoolean("neverShare", false)) {
			neverShareView.setVisibility(View.GONE);
		}
		modeNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		modeNameText.getPaint().setAntiAlias(true);
		modes = new ArrayList<>();
		String s = DeviceUtils.getConfigString(storageKey);
		// First run: six labels with the first one selected, plus a trailing "add" entry that
		// refreshModeViews draws as the add icon. The list is saved at once, so later runs take
		// the else branch.
		if (TextUtils.isEmpty(s)) {
			modes.add(new ModeModel("thing", true, "休息"));
			modes.add(new ModeModel("thing", false, "学习"));
			modes.add(new ModeModel("thing", false, "睡觉"));
			modes.add(new ModeModel("thing", false, "数学"));
			modes.add(new ModeModel("thing", false, "英语"));
			modes.add(new ModeModel("thing", false, "语文"));
			modes.add(new ModeModel("add", false, "add"));
			try {
				DeviceUtils.putConfigString(storageKey, gson.toJson(modes));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			modes = (List<ModeModel>) gson.fromJson(s, new TypeToken<List<ModeModel>>() {
			}.getType());
		}
		// The header shows the last selected entry. If none is selected, the text keeps the
		// layout's default.
		for (int i = 0; i < modes.size(); i++) {
			if (modes.get(i).select) {
				modeNameText.setText(modes.get(i).name);
			}
		}
		mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
		mFlowLayout.setHorizontalSpacing(DeviceUtils.dpToPixels(10));
		mFlowLayout.setVerticalSpacing(DeviceUtils.dpToPixels(10));
		refreshModeViews();
	}

	/**
	 * Rebuilds every chip from modes, so call it after any change to the list or to the
	 * selection. "add" entries become a 30 dp icon. Every other entry becomes a 30 dp high chip.
	 */
	public void refreshModeViews() {
		mFlowLayout.removeAllViews();
		for (int i = 0; i < modes.size(); i++) {
			View v;
			ViewGroup.LayoutParams layoutParams;
			ModeModel model = modes.get(i);
			if ("add".equals(model.type)) {
				ImageView imageView = new ImageView(this);
				v = imageView;
				imageView.setImageResource(R.drawable.mode_add_icon);
				layoutParams = new ViewGroup.LayoutParams(DeviceUtils.dpToPixels(30), DeviceUtils.dpToPixels(30));
				v.setOnClickListener(new AddTextClickListener(this));
			} else {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPixels(30));
				// Inflated without a parent, so the layout params are set explicitly further down.
				v = LayoutInflater.from(this).inflate(R.layout.item_text_item, null);
				// A selected chip hides its remove control, so the current label can't be removed
				// from its own chip. Only unselected chips get a ModeRemoveClickListener.
				if (model.select) {
					v.findViewById(R.id.remove_view).setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.mode_name_select);
				} else {
					v.findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.mode_name_bg);
					v.findViewById(R.id.remove_view).setOnClickListener(new ModeRemoveClickListener(this, model));
				}
				((TextView) v.findViewById(R.id.item_name)).setText(model.name);
				v.setOnClickListener(new ShareModeSelectClick(this, model));
			}
			v.setLayoutParams(layoutParams);
			mFlowLayout.addView(v);
		}
	}

	/**
	 * Clears every select flag but does not redraw, so callers must follow with refreshModeViews.
	 * The null check makes it safe to call before onTitleBarReady.
	 */
	public void clearModeSelection() {
		if (modes != null) {
			for (int i = 0; i < modes.size(); i++) {
				modes.get(i).select = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			// Only the request code used by checkStoragePermission is handled. Before Android M
			// nothing happens here, and any exception is reported to analytics.
			if (PermissionGuide.notificationRequestCode == requestCode) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						try {
							if (screenshot != null) {
								QqShareManager.getInstance().shareImageToQqFlagged(ShareBi.this, screenshot);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// If either storage permission is still missing, a dialog offers to open
						// app settings through AppSettingsDialogListener.
						CustomDialog.Builder builder = new CustomDialog.Builder(this);
						builder.positiveText = "去开启";
						builder.positiveListener = AppSettingsDialogListener.INSTANCE;
						builder.cancelable = true;
						builder.title = "权限提醒";
						builder.iconRes = R.drawable.dialog_tip_icon;
						builder.negativeText = "取消";
						builder.negativeListener = null;
						builder.message = "由于您未开启存储权限，将无法使用图片分享功能！";
						builder.cancelListener = null;
						builder.create().show();
					}
				}
			}
		} catch (Exception e) {
			MobclickAgent.reportError(AppContext.context, e);
		}
	}

	// Returns true when storage access is already granted; otherwise requests it and returns false.
	public static boolean checkStoragePermission(ShareBi act) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			ArrayList<String> perms = new ArrayList<>();
			if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (perms.size() != 0) {
				String[] dangerous = new String[perms.size()];
				for (int i = 0; i < perms.size(); i++) {
					dangerous[i] = perms.get(i);
				}
				androidx.core.app.ActivityCompat.requestPermissions(act, dangerous, PermissionGuide.notificationRequestCode);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Cancels any open share dialog when the activity stops.
			if (shareDialog != null) {
				shareDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceUtils.mainHandler.removeCallbacks(commentPrompt);
		QuitCountManager.getInstance().refreshQuitCount();
		try {
			// The isRecycled check stops a second recycle of a bitmap that is already freed.
			if (screenshot != null && !screenshot.isRecycled()) {
				screenshot.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_never: {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.positiveText = "确定";
				builder.positiveListener = new NeverShareClickListener(v);
				builder.cancelable = true;
				builder.title = "温馨提示";
				builder.iconRes = R.drawable.dialog_tip_icon;
				builder.negativeText = "取消";
				builder.negativeListener = null;
				builder.message = "是否在记录后不再提示分享？";
				builder.cancelListener = null;
				builder.create().show();
				break;
			}
			// Back and close both finish the activity.
			case R.id.finish_back:
			case R.id.finish_close: {
				finish();
				MobclickAgent.onEvent(AppContext.context, "finish_share_click_close");
				break;
			}
			case R.id.share_zone: {
				MobclickAgent.onEvent(AppContext.context, "finish_click_share");
				shareCard(false);
				break;
			}
			case R.id.share_save: {
				MobclickAgent.onEvent(AppContext.context, "finish_click_record");
				// The label sent is the one shown in the header, which is the selected mode.
				String modeName = modeNameText.getText().toString();
				// When offline, only a toast is shown and no loading dialog opens.
				if (DeviceUtils.isNetworkAvailable(AppContext.context)) {
					showLoadingDialog(true);
					Ding ding = DingSettings.getInstance().getCurrentDing();
					// Sends the chosen label, the raw duration in milliseconds and the end time,
					// all as strings. DingRecordSubmitCallback handles the reply.
					ApiClient.RequestBuilder builder2 = new ApiClient.RequestBuilder();
					builder2.url = "/submitDingRecord";
					builder2.addString("name", modeName);
					builder2.addString("duration", ding.originDuration + "");
					builder2.addString("endTime", ding.dingOutTime + "");
					builder2.build().request(String.class, new DingRecordSubmitCallback(this, this));
				} else {
					showToast("网络不可用，请检查网络后重试");
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first press sets the flag, shows a hint and posts ShareResetRunnable after 2000 ms.
		// A press while the flag is still true finishes the activity.
		if (this.backPressedOnce) {
			this.finish();
		} else {
			this.backPressedOnce = true;
			this.showToast("再按一下，退出该页面");
			DeviceUtils.mainHandler.postDelayed(new ShareResetRunnable(this), 2000L);
		}
	}

	public Bitmap screenshot;
	public boolean backPressedOnce;
	public ShareDialog shareDialog;

	// Fills the hidden share card and renders it to a bitmap on a background thread.
	public final void shareCard(final boolean isSaveRecord) {
		this.showLoadingDialog(true);
		ShareImageDialogTask shareImageDialogTask = new ShareImageDialogTask(this, isSaveRecord);

		// share_container is a separate copy of the card. It is filled from the same sources as
		// the header, plus the current time, so the image can be rendered from it.
		View currentView = findViewById(R.id.share_container);
		TextView timeText = (TextView) currentView.findViewById(R.id.time_text);
		TextView minutesText = (TextView) currentView.findViewById(R.id.mode_minutes);
		TextView modeNameText = (TextView) currentView.findViewById(R.id.mode_name);
		modeNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		modeNameText.getPaint().setAntiAlias(true);
		TextView notifyText = (TextView) currentView.findViewById(R.id.share_notify);
		TextView mCountText = (TextView) currentView.findViewById(R.id.share_count);
		TextView shareTime = (TextView) currentView.findViewById(R.id.share_time);
		// Local time to the minute, year first.
		shareTime.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date()));
		timeText.setText("在暂别手机" + minutes + "分钟里，我在 ");
		mCountText.setText(DingSettings.getInstance().getDingCount() + "次");
		minutesText.setText(minutes + "分钟");
		// Copies the label from the visible header, not from modes.
		modeNameText.setText(ShareBi.this.modeNameText.getText().toString());
		notifyText.setText(DeviceUtils.getConfigInt("notify_count", 0) + "条");

		// The drawing cache is built here on the UI thread before the view is handed to the
		// background runnable.
		currentView.setDrawingCacheEnabled(true);
		currentView.buildDrawingCache(true);

		ShareCaptureRunnable shareBitmapRunnable = new ShareCaptureRunnable(this, currentView, shareImageDialogTask);
		// ShareCaptureRunnable runs on DeviceUtils.executor and is given the ShareImageDialogTask,
		// which carries isSaveRecord. onClick always passes false.
		DeviceUtils.executor.execute(shareBitmapRunnable);
	}
}
