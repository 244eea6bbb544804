/*
 * Shows the summary screen after a focus session ends. setupViews reads the current Ding from
 * DingSettings, fills the duration, session and notification counters, and loads the mode list
 * from the string stored under thingsKey, seeding seven defaults when nothing is stored.
 * refreshModeViews turns modes into tag views in thingsLayout, and onClick routes the share, save,
 * close and never-prompt buttons. Sharing refills the layout's text views, builds the drawing
 * cache and hands the view to CaptureRunnable on AppUtils.executor. A 500 ms DelayedInitRunnable
 * is posted after creation and removed on destroy.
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

import c.h.AppContext;
import c.h.AppUtils;
import c.h.NetworkUtils;
import c.j.b.i;
import c.j.b.b0.a;
import c.l.HttpRequest;
import c.m.FloatWindowManager;
import c.p.ImageSaver;
import c.q.f.r2.DingSettings;
import c.q.m.BaseActivity;
import c.q.m.CommonDialog;
import c.q.m.LoadingDialog;
import c.r.a.d0.StatsManager;
import c.r.a.x.AddModeClickListener;
import c.r.a.x.DelayedInitRunnable;
import c.r.a.x.ModeClickListener;
import c.r.a.x.ModeDeleteClickListener;
import c.r.a.x.PermissionExitListener;
import c.r.a.x.PermissionSettingsListener;
import c.r.a.x.ResetBackPressedRunnable;
import c.r.a.x.ShareCaptureCallback;
import c.r.a.x.CaptureRunnable;
import c.r.a.x.ShareConfirmListener;
import c.r.a.x.SubmitRecordCallback;

import com.yl.model.Ding;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分享定
 */
public class ShareDing extends BaseActivity implements View.OnClickListener {
	/**
	 * Whole minutes of the current Ding's originDuration, truncated by integer division in
	 * setupViews; e.g. 1,500,000 ms gives 25.
	 */
	public int focusMinutes;
	/**
	 * Views filled by setupViews; selectedThingText also supplies the mode name that save submits
	 * and that share copies into the captured layout.
	 */
	public TextView focusTimeText, selectedThingText, minutesText,
			notifyCountText, sessionCountText;
	/**
	 * Saved when storage permission is granted and passed to b.t.x.v0 in onDestroy; it may still
	 * be null at either point.
	 */
	public Bitmap screenshot;
	public i gson = new i();
	/**
	 * Cancelled in onStop, with the null check covering a screen that never showed loading.
	 */
	public LoadingDialog loadingDialog;
	public TextView shareButton;
	/**
	 * Kept so onDestroy can remove the callback that onPostCreate posted.
	 */
	public DelayedInitRunnable delayedInit;

	/*
	 * 模式列表数据及其存储键
	 */
	public List<ModeModel> modes;
	/**
	 * Preference key for the modes list; setupViews writes the defaults under it when it is empty.
	 */
	public String thingsKey = "thingsData";
	public FlowLayout thingsLayout;
	/**
	 * Written to the ding_finish preference at the start of onCreate.
	 */
	public static final int DEFAULT_STATE = 0;

	@Override
	public int getLayoutId() {
		return R.layout.share_ding_new;
	}

	/**
	 * Rebuilds every tag view from modes in list order, so it needs modes and thingsLayout set
	 * first, as setupViews does; an entry of type add becomes a 30dp square icon, any other entry
	 * an inflated chip of wrap_content width and 30dp height.
	 */
	public void refreshModeViews(){
		thingsLayout.removeAllViews();
		for (int i = 0; i < modes.size(); i++) {
			// 在modes数组中获取每个模式实例
			final ModeModel m = modes.get(i);
			View itemView = null;
			android.view.ViewGroup.LayoutParams params = null;
			// Putting the literal first avoids a NullPointerException when type is null; any other
			// type, including thing, takes the chip branch.
			if ("add".equals(m.type)) {
				{
					// 是添加类型
					ImageView imageView = new ImageView(ShareDing.this);
					itemView = imageView;
					imageView.setImageResource(R.drawable.mode_add_icon_selector);
					params = new ViewGroup.LayoutParams(
							AppUtils.dp2px(30), AppUtils
							.dp2px(30));
					itemView.setOnClickListener(new AddModeClickListener(ShareDing.this));
				}
			} else {
				// 普通模式
				// 创建LayoutParams对象，以规定FlowLayout中的布局
				params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils
								.dp2px(30));
				itemView = LayoutInflater.from(ShareDing.this).inflate(
						R.layout.ding_mode_item_blue, null);
				// A selected chip hides its delete button and gets no delete listener, so the mode
				// currently in use cannot be removed from here.
				if (m.select) {
					// 被选中
					itemView.findViewById(R.id.ding_mode_delete)
							.setVisibility(View.GONE);
					itemView.setBackgroundResource(R.drawable.ding_mode_active);
				} else {
					// 没被选中
					itemView.findViewById(R.id.ding_mode_delete)
							.setVisibility(View.VISIBLE);
					itemView.setBackgroundResource(R.drawable.ding_mode_normal);
					// 给删除按钮设置点击事件
					itemView.findViewById(R.id.ding_mode_delete)
							.setOnClickListener(new ModeDeleteClickListener(ShareDing.this,m));
				}
				// 显示模式名称
				((TextView) itemView.findViewById(R.id.ding_mode_name))
						.setText(m.name);
				// 给每个模式设立点击事件
				itemView.setOnClickListener(new ModeClickListener(ShareDing.this,m));
			}
			// Params are set before addView so FlowLayout measures each child with the 30dp
			// height.
			itemView.setLayoutParams(params);
			thingsLayout.addView(itemView);
		}
	}


	/**
	 * 取消选中任务模式
	 */
	public void clearSelection() {
		// A null list is left alone; only the select flags change, so the chips reflect this only
		// after refreshModeViews runs.
		if (modes != null) {
			// 遍历任务模式数组，将每项的select赋值为false
			for (int i = 0; i < modes.size(); i++) {
				modes.get(i).select = false;
			}
		}
	}


	/**
	 * 分享
	 */
	public final void captureShareImage(final boolean trySend) {
		// The loading dialog goes up before the capture starts; onStop cancels it if the screen
		// leaves first.
		showLoading();
		// trySend is passed through to the callback; the share button in onClick passes false.
		final ShareCaptureCallback callback = new ShareCaptureCallback(ShareDing.this,trySend);
		View view = findViewById(R.id.activity_share_ding);
		// 挨个儿设置对象
		TextView textView = (TextView) view.findViewById(R.id.share_ding_info);
		TextView textView2 = (TextView) view.findViewById(R.id.share_ding_duration);
		TextView textView3 = (TextView) view.findViewById(R.id.share_ding_things);
		// setFlags replaces all paint flags with underline only, which is why anti-aliasing is
		// switched back on next.
		textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView3.getPaint().setAntiAlias(true);
		TextView textView4 = (TextView) view.findViewById(R.id.share_ding_notify_count);
		TextView textView5 = (TextView) view.findViewById(R.id.share_ding_session_count);
		TextView textView6 = (TextView) view.findViewById(R.id.share_ding_time);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		textView6.setText(dateFormat.format(new Date()));

		// These texts repeat setupViews so the captured image shows current values, including a
		// mode picked after setup.
		textView.setText("在暂别手机" + focusMinutes + "分钟里，我在 ");
		textView5.setText(DingSettings.getInstance().getDingCount() + "次");
		textView2.setText(focusMinutes + "分钟");
		textView3.setText(selectedThingText.getText().toString());
		textView4.setText(AppUtils.getInt("notify_count", 0) + "条");
		// 生成图片
		view.setDrawingCacheEnabled(true);
		// The drawing cache is built here on the UI thread before the view is handed to the
		// executor task.
		view.buildDrawingCache(true);
		// 打开子线程处理图片
		CaptureRunnable runnable = new CaptureRunnable(this,view,callback);
		AppUtils.executor.execute(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
		// Both btn_start and finish just close the screen, without submitting anything.
		case R.id.finish:
			{finish();}
			break;
		case R.id.share:
			{
            captureShareImage(false);
        }

			break;
		case R.id.share_ding_never_remaind_dialog:
			{// 出现一个对话框。是否不再提示分享
            CommonDialog.Builder builder = new CommonDialog.Builder(
                    ShareDing.this);
            // The confirm listener receives the clicked view; the cancel button gets no listener.
            ShareConfirmListener listener = new ShareConfirmListener(v);
            builder.positiveText = "确定";
            builder.positiveListener = listener;
            builder.cancelable = true;
            builder.title = "温馨提示";
            builder.iconRes = R.drawable.ic_dialog_tip;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.message = "是否在记录后不再提示分享？";
            builder.dismissListener = null;
            builder.create().show();
        }

			break;
		case R.id.share_ding_save:
			{
        	// 提交服务器保存记录
            String modeName = selectedThingText.getText().toString();
            // Without a network only a toast shows, so no loading dialog is opened that would need
            // closing.
            if (NetworkUtils.isNetworkAvailable(AppContext.context)) {
            	showLoading();
            	// Not null-checked here; click listeners are only attached after setupViews has
            	// seen a non-null current Ding.
            	Ding ding = DingSettings.getInstance().getCurrentDing();
            	HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
				requestBuilder.path = ("/submitDingRecord");
				requestBuilder.addParam("name", modeName);
				// Duration and end time go out as decimal strings of the Ding's long fields, e.g.
				// 1500000 for a 25-minute session.
				requestBuilder.addParam("duration", ding.originDuration+"");
				requestBuilder.addParam("endTime", ding.dingOutTime+"");
				// The response is read as String and handed to SubmitRecordCallback, which takes
				// this activity as both arguments.
				requestBuilder.build().execute(String.class,new SubmitRecordCallback(this,this));
            } else {
            	showToast("网络不可用，请检查网络连接");
            }}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Written before super.onCreate, so it is stored before any base-class setup runs.
		AppUtils.putInt("ding_finish", DEFAULT_STATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing delayedInit keeps it from running after destroy when the screen closes within
		// 500 ms.
		AppUtils.handler.removeCallbacks(delayedInit);
		StatsManager.getInstance().release();
		b.t.x.v0(screenshot);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		{
		delayedInit = new DelayedInitRunnable(this);
		// Runs 500 ms after onPostCreate on AppUtils.handler unless onDestroy removes it first.
		AppUtils.handler.postDelayed(delayedInit, 500);}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		try {
			// Only results for FloatWindowManager.permissionRequestCode are handled; the outer
			// catch also covers a failure when that Integer is read.
			if (FloatWindowManager.permissionRequestCode.intValue() == requestCode) {
				// Below API 23 storage permission is granted at install, so no check or dialog is
				// needed there.
				if (Build.VERSION.SDK_INT >= 23) {
					// Both read and write storage must be granted; refusing either one leads to
					// the settings dialog.
					boolean granted = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
							checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (granted) {// 如果允许了。则保存图片
						try {
							// Nothing is saved while screenshot is still null.
							if (screenshot != null){
								ImageSaver.getInstance().save(this, screenshot);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							CommonDialog.Builder builder = new CommonDialog.Builder(this);
							builder.positiveText = "去设置";
							builder.positiveListener = PermissionSettingsListener.INSTANCE;
							builder.negativeText = "退出";
							builder.negativeListener = new PermissionExitListener(
									this);
							builder.cancelable = true;
							builder.title = "权限提醒";
							builder.iconRes = R.drawable.ic_dialog_tip;
							builder.message = "由于您拒绝了存储权限，无法保存图片到存储中，将无法使用分享功能";
							builder.dismissListener = null;
							builder.create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Cancelling here keeps the loading dialog from staying up after the screen is no
			// longer visible.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Set by the first back press; a second press while it is true finishes the screen.
	 */
	public boolean backPressed;

	@Override
	public void onBackPressed() {
		if (!backPressed){
			backPressed = true;
			showToast("再按一下，退出该页面");
			ResetBackPressedRunnable runnable = new ResetBackPressedRunnable(this);
			// ResetBackPressedRunnable is posted to run 2000 ms after the first press.
			AppUtils.handler.postDelayed(runnable, 2000);
		}else {
			finish();
		}
	}

	@Override
	public void setupViews() {
		// Without a current Ding there is nothing to show, so the screen finishes before any view
		// or listener is set up.
		if (DingSettings.getInstance().getCurrentDing() == null){
			finish();
			return;
		}
		Ding ding = DingSettings.getInstance().getCurrentDing();
		long duration = ding.originDuration;
		// Marked as recorded as soon as the summary opens, whether or not a later save succeeds.
		ding.isAlreadyRecord = true;
		// Integer division truncates: 89,999 ms gives 1 minute, and anything under 60,000 ms gives
		// 0.
		focusMinutes = (int)(duration/60000);
		focusTimeText = (TextView) this.findViewById(R.id.share_ding_info);
		selectedThingText = (TextView) this.findViewById(R.id.share_ding_things);
		minutesText = (TextView) this.findViewById(R.id.share_ding_duration);
		notifyCountText = (TextView) this.findViewById(R.id.share_ding_notify_count);
		sessionCountText = (TextView) this.findViewById(R.id.share_ding_session_count);
		shareButton = (TextView) this.findViewById(R.id.share_ding_never_remaind_dialog);

		focusTimeText.setText("在暂别手机" + focusMinutes + "分钟里，我在 ");
		sessionCountText.setText(DingSettings.getInstance().getDingCount() + "次");
		minutesText.setText(focusMinutes + "分钟");
		notifyCountText.setText(AppUtils.getInt("notify_count", 0) + "条");

		this.findViewById(R.id.share).setOnClickListener(this);
		this.findViewById(R.id.share_ding_save).setOnClickListener(this);
		this.findViewById(R.id.btn_start).setOnClickListener(this);
		this.findViewById(R.id.finish).setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// Once neverShare is stored as true, the never-prompt button stays hidden on later visits.
		if (AppUtils.getBoolean("neverShare", false)) {
			// 如果设置了不再分享。则不显示
			shareButton.setVisibility(View.GONE);
		}
		selectedThingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		selectedThingText.getPaint().setAntiAlias(true);// 抗锯齿

		modes = new ArrayList<>();
		// 读取保存的模式数据
		String json = AppUtils.getString(thingsKey);
		// isEmpty covers both a missing key and an empty string; the defaults are written back so
		// later launches take the else branch.
		if (TextUtils.isEmpty(json)) {
			// 存储中还没有模式数据（空或""）。则创建默认模式
			modes.add(new ModeModel("thing", true, "休息"));
			modes.add(new ModeModel("thing", false, "学习"));
			modes.add(new ModeModel("thing", false, "睡觉"));
			modes.add(new ModeModel("thing", false, "数学"));
			modes.add(new ModeModel("thing", false, "英语"));
			modes.add(new ModeModel("thing", false, "语文"));
			// 添加一个自定义模式
			modes.add(new ModeModel("add", false, "add"));
			// 将刚创建好的对象化为json字符串并保存
			try {
				// A failed write is only logged; the in-memory list is still used for this visit.
				AppUtils.putString(thingsKey, gson.g(modes));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 解析已保存的模式数据
			modes = gson.c(json, new a<List<ModeModel>>() {
			}.b);
		}
		// 默认你使用当前保存的模式，所以读取最后一个被选择的模式

		for (int i = 0; i < modes.size(); i++) {
			// 遍历所有模式
			if (modes.get(i).select) {
				// 此模式被选中，显示出选中的模式
				selectedThingText.setText(modes.get(i).name);
			}
		}
		// 获得FlowLayout对象，来自xml中定义
		thingsLayout = (FlowLayout) this.findViewById(R.id.thingslayout);
		// 设置每个标签的之间的水平间距
		thingsLayout.setHorizontalSpacing(AppUtils.dp2px(10));
		// 设置每个标签之间的垂直间距
		thingsLayout.setVerticalSpacing(AppUtils.dp2px(10));

		// If several stored modes are selected, the loop above leaves the last one's name shown;
		// if none is, the text keeps what the layout set.
		refreshModeViews();
	}
}
