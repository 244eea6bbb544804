package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ding.alarm.DingSettings;
import app.ding.ui.BaseFragment;
import app.ding.ui.IndexFragment;
import app.guard.CountdownOverlay;
import app.guard.DingOverlay;
import app.links.PrivacyLinkHelper;
import app.listener2.APPMainExitListener;
import app.listener2.BottomNavClickListener;
import app.listener2.FinishOnCancelListener;
import app.listener2.ForceLockActivity;
import app.listener2.HideBannerClickListener;
import app.listener2.VipAgainCancelListener;
import app.listener2.VipExpireListener;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.QuitCountManager;
import app.meditation.prompt.VersionCheckTask;
import app.meditation.prompt.WallpaperGuardController;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.BottomView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class APPMainBi extends ForceLockActivity implements View.OnClickListener {
    public static final int DEFAULT_TAB = 0;
    public HashMap<String, BaseFragment> fragments = new HashMap<>();
    public BaseFragment currentFragment;
    public BottomView bottomView;
    public PrivacyLinkHelper homeAlert;
    public View mainContainer;
    public View bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mainContainer = findViewById(R.id.container);
        bottomBar = findViewById(R.id.bottom_nav);
    }
    
    @Override
    public void exitOnError() {
    	Ding currentDingConfig = DingSettings.getInstance().getCurrentDing();
        // 有进行中的任务且专注页面在显示时，监听强制退出与专注完成的广播
    	if(isLockRequired() && currentDingConfig != null && currentDingConfig.getDingOffsetOutTime()>0 && DingOverlay.isOverlayShown()) {
    		lockEnabled = true;

	        try {
	            if(forceQuitReceiver!=null){
	            	AppContext.context.unregisterReceiver(forceQuitReceiver);
	            	forceQuitReceiver = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();   
	        }
	        try {
	        	forceQuitReceiver = new ForceQuitReceiver();
				 // 注册广播
				 IntentFilter filter = new IntentFilter();
				 filter.addAction("ACTION_FORCE_QUIT");
				 filter.addAction("ding_finish");
				 DeviceUtils.registerPermissionReceiver(forceQuitReceiver, filter);
	        } catch (Exception e) {
	            e.printStackTrace();
	            if(AppContext.context.isMainProcess())
	            	MobclickAgent.reportError(AppContext.context, e);
	        }
    	}
        try {
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.filter);
            if(viewGroup!=null)
              viewGroup.removeAllViews();   
        } catch (Exception e) {
            e.printStackTrace();   
    	}
        // 正式进入App
        initialized = true;
        if(mainContainer.getVisibility() != View.VISIBLE) {
        	try {
    			getWindow().getDecorView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_activity_bg));
    		} catch (Exception e) {
    			e.printStackTrace();
    			MobclickAgent.reportError(AppContext.context, e);
    		}
        	mainContainer.setVisibility(View.VISIBLE);
        	bottomBar.setVisibility(View.VISIBLE);
        	initHome();
        }
    }

    private void initHome() {
		try {
			// 底部导航
			bottomView = (BottomView) findViewById(R.id.bottom_nav);
			bottomView.setBottomOnClick(new BottomNavClickListener(this));

			// 显示首页
			BaseFragment fragment = new IndexFragment();
			fragments.put("main", fragment);
			fragment.onBecomeVisible();
			switchFragment(fragment);

	        // 非官方版本提示
	        if(!MeditationHelper.getInstance().verifySignature()) {
	        	try {
					CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
					builder.iconRes = R.drawable.ic_warn;
					builder.cancelListener = new FinishOnCancelListener(this);
					builder.hideTopButton = true;
					APPMainExitListener confirmAction = new APPMainExitListener(this);
					builder.negativeText = "知道了";
					builder.negativeListener = confirmAction;
					builder.message = "你使用的APP<big><strong><font color='#F45075'>非官方版本</font></strong></big>，请去官方渠道下载正版软件！";
					builder.messageClickListener = null;
	                builder.title = "警告提示";
	                builder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        } else if(MeditationHelper.getInstance().showRatingDialog(this)) {
	        	MeditationHelper helper = MeditationHelper.getInstance();
	        	WeakReference reference = new WeakReference<>(this);
	        	Handler handler = new Handler();
	        	new Thread(new VersionCheckTask(helper, handler, reference)).start();
	        	MeditationHelper.getInstance().showRatingPrompt(this);
	        }

	        // 倒计时浮层在显示且即将结束时关闭
			CountdownOverlay quitView = CountdownOverlay.getInstance();
			RelativeLayout overlayView = CountdownOverlay.overlayView;
			if(overlayView != null && overlayView.getParent() != null) {
				Ding overlayDing = quitView.ding;
				if(overlayDing != null && overlayDing.getDingOffsetOutTime()<=1000L)
					CountdownOverlay.dismiss();
			}

	    	// 距上次获取超过30分钟，刷新用户信息
	        UserSession userSession = UserSession.getInstance();
	        if(System.currentTimeMillis() - AppContext.getPreferences().getLong("getCurrentUserInfo", 0L) >= 30*60*1000L) {
	        	userSession.refreshUserInfo(null);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // 提醒
        try {
        	 homeAlert = new PrivacyLinkHelper();
        	 homeAlert.showAlert("home_alert", findViewById(R.id.tips_ll), (ImageView) findViewById(R.id.tips_img), null, this, null, false, 500L, new HideBannerClickListener(this), 0);
        	 // 点击隐藏banner
        	 findViewById(R.id.close_hint).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
	    	MobclickAgent.reportError(AppContext.context, e);
		}
		
		// 续费提示
		try {
			 if(UserSession.getInstance().user!=null) {
				 String vipEndTime = UserSession.getInstance().user.getVipEndTime();
				 if(!TextUtils.isEmpty(vipEndTime) && !vipEndTime.equals(DeviceUtils.getConfigString("vip_again"))) {
					 long endDateTime = QuickActions.parseDateToMillis("yyyy-MM-dd HH:mm", vipEndTime);
					 long currentTime = System.currentTimeMillis();
					 if(currentTime>endDateTime) {
						 MobclickAgent.onEvent(AppContext.context, "vip_again_show");
						 CustomDialog.Builder builder = new CustomDialog.Builder(this);
						 builder.iconRes = R.drawable.ic_tips;
						 VipExpireListener confirmAction = new VipExpireListener(this, vipEndTime);
						 builder.positiveText = "去开通";
						 builder.positiveListener = confirmAction;
						 VipAgainCancelListener cancelAction = new VipAgainCancelListener(vipEndTime);
						 builder.negativeText = "取消";
						 builder.negativeListener = cancelAction;
						 builder.hideTopButton = true;
						 builder.message = "您的<strong><font color='#F45075'>会员已到期</font></strong>，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
						 builder.messageClickListener = null;
						 builder.title = "友情提醒";
						 builder.create().show();
					 }
				 }
			 }
		} catch (Exception e) {
	    	MobclickAgent.reportError(AppContext.context, e);
		}
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = currentFragment;
		if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	public void refreshUnreadCount() {
		long gotTimeHome = DeviceUtils.getConfigLong("getAllMessageNewCount", 0L);
		// 如果距上次获取不足10分钟，就不再获取了，使用之前获取的信息
		if(System.currentTimeMillis()-gotTimeHome<10*60*1000L) {
			return;
		}
		if(UserSession.getInstance().user!=null) {
			ApiClient.RequestBuilder requestBuilderNew2 = new ApiClient.RequestBuilder();
			requestBuilderNew2.url = "/getAllMessageNewCount";
			ApiClient apiNewClientParam = requestBuilderNew2.build();
			apiNewClientParam.request(String.class, new ActivityCallback(this) {
				@Override
				public void onSuccess(Object result) {
					String countText = (String) result;
					// 记录获得数据成功的时间；
					DeviceUtils.putConfigLong("getAllMessageNewCount", System.currentTimeMillis());
					// 保存到本地；
					if(!TextUtils.isEmpty(countText)) {
						DeviceUtils.putConfigInt("unReadCount", Integer.parseInt(countText));
					} else {
						DeviceUtils.putConfigInt("unReadCount", 0);
					}
					// 刷新底部导航的未读数
					BottomView navView = APPMainBi.this.bottomView;
					if(navView.unreadText != null) {
						int count = AppContext.context.getSharedPreferences("config", 0).getInt("unReadCount", 0);
						if(count > 0) {
							navView.unreadText.setVisibility(View.VISIBLE);
							navView.unreadText.setText(count > 99 ? "99" : "" + count);
						} else {
							navView.unreadText.setVisibility(View.GONE);
						}
					}
				}
				@Override
				public void onError(int code, String error) {}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
		Fragment fragment = currentFragment;
        if(fragment!=null)
        	fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void switchFragment(Fragment fragment) {
        currentFragment = (BaseFragment) fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, null);
        transaction.commitAllowingStateLoss();
    }

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.close_hint) {
			try {
				findViewById(R.id.tips_ll).setVisibility(View.GONE);
				homeAlert.dismissAlert("home_alert");
				MobclickAgent.onEvent(AppContext.context, "home_alert_close_click");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        if(AppContext.context.isMainProcess()) {
        	// 有权限且专注进行中，进入直播页面
        	boolean hasPermission = PermissionUtil.isAccessibilityEnabled() || PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context);
			if(hasPermission && DingOverlay.isDingRunning()) {
				try {
        			startActivity(new Intent(this, DingLiveBi.class));
        			return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	        try {
	        	WallpaperGuardController.recordFinishedDing();
	        	MeditationHelper.getInstance().startBackgroundTasks();
		        refreshUnreadCount();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	MobclickAgent.reportError(AppContext.context, e);
	        }
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        QuitCountManager.getInstance().refreshQuitCount();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        if(AppContext.context.isMainProcess()) {
            if(AppContext.getPreferences().getInt("waitAd", 0)==1) {
            	// 等待广告时先隐藏主界面
            	mainContainer.setVisibility(View.GONE);
            	bottomBar.setVisibility(View.GONE);
            } else {
    			try {
    				getWindow().getDecorView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_activity_bg));
    			} catch (Exception e) {
    				e.printStackTrace();
    				MobclickAgent.reportError(AppContext.context, e);
    			}
            	initHome();
            }
        } else {
        	mainContainer.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppContext.context.exitApp(null);
	}
}
