/*
 * Hosts the app's main tabbed screen and runs a chain of start-up checks and prompts. onPostCreate
 * sets whether the task shows in recents and fetches config in the background if no URL is stored.
 * It builds the fragment list, with the discover tab only when the planet setting is on, and shows
 * the first fragment. It then shows either a signature warning or a rating or version prompt, and
 * registers the "ding_finish" receiver. After that it may remove a stale overlay, show the top
 * banner, offer an invite dialog based on the clipboard, and show a VIP-expired dialog.
 * setCurrentTab swaps the fragment shown in the container and lazily loads it. onResume either
 * sends the user to DingLiveAct or runs the morning clock-in request and the throttled
 * unread-message request. Activity results and permission results are passed on to every fragment.
 */
package com.galtedex.meditationmode.activty;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.k.b.p;

import ui.splash.AdManager;
import app.context.AppConfig;
import app.context.AppContext;
import app.context.ConfigFetcher;
import app.base.BaseActivity;
import app.overlay.DingOverlayView;
import app.overlay.TimeUtils;
import app.ding.DingSettings;
import app.share.UserManager;
import app.meditation.ui.fragment.BaseFragment;
import app.fragment.GroupFragment;
import app.meditation.ui.fragment.HomeFragment;
import app.fragment.SettingsFragment;
import app.fragment.StatisticsFragment;
import app.dialog.DialogManager;
import app.dialog.FeedbackClickListener;
import app.dialog.GuardSetupFlow;
import app.dialog.MarketRateClick;
import app.dialog.QuitCountManager;
import app.meditation.ui.helper.RateCancelListener;
import app.dialog.VersionChecker;
import app.listener.ClockInSuccessCallback;
import app.listener.HideBannerClickListener;
import app.listener.IgnorePromoteClickListener;
import app.listener.LoginRedirectClick;
import app.listener.MainCancelListener;
import app.listener.MainExitDialogClick;
import app.listener.MainTabRefreshTask;
import app.listener.MainVipAgainClick;
import app.listener.UnreadMessageCallback;
import app.listener.VipAgainCancelListener2;
import app.net.HttpClient;
import app.util.common.AppUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding.YAccessibilityService;
import com.yl.model.Ding;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.BottomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, BottomView.OnBottomClickListener, ViewPager.OnPageChangeListener {
    public static final int initialTab = 0;
    /**
     * Its order sets the tab indexes: Home, then Group only when showDiscover is true, then
     * Statistics and Settings. It therefore holds 3 or 4 entries, and index 1 means Group or
     * Statistics depending on the setting.
     */
    public ArrayList<BaseFragment> fragments;
    public BottomView bottomView;
    public AdManager homeAlert;
    /**
     * Read once in onPostCreate from isOpenPlanet(); it is not updated later.
     */
    public boolean showDiscover;
    /**
     * Registered in onPostCreate and unregistered in onDestroy. On "ding_finish" it calls
     * abortBroadcast(), which stops an ordered broadcast from reaching later receivers, then
     * submits the finished ding. Any exception is sent to analytics instead of crashing the
     * receiver.
     */
    public BroadcastReceiver dingFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("ding_finish".equals(intent.getAction())) {
                    abortBroadcast();
                    GuardSetupFlow.submitFinishedDing();
                }
            } catch (Exception e) {
                MobclickAgent.reportError(context, e);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onPreCreate() {
        AppUtils.setStatusBarTransparent(this, true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // getAppTasks() exists only from API 21, so older devices skip this step. Only the
            // first task gets the recents flag, and isAppShowRecent() is passed directly as the
            // exclude value.
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> taskList = am.getAppTasks();
                if (taskList != null && taskList.size() > 0) {
                    ActivityManager.AppTask task = taskList.get(0);
                    task.setExcludeFromRecents(DingSettings.getInstance().isAppShowRecent());
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.app, e);
        }
        AppConfig config = AppConfig.getInstance();
        // The config fetch runs on its own thread and nothing waits for it, so config.url can
        // still be empty for the rest of this method.
        if (TextUtils.isEmpty(config.url)) {
            new Thread(new ConfigFetcher(config)).start();
        }
        showDiscover = DingSettings.getInstance().isOpenPlanet();
        bottomView = (BottomView) findViewById(R.id.home_bottom);
        bottomView.setBottomOnClick(this);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new HomeFragment());
        if (this.showDiscover) {
            fragments.add(new GroupFragment());
        }
        fragments.add(new StatisticsFragment());
        fragments.add(new SettingsFragment());
        // The first entry, HomeFragment, is shown at start-up using the same transaction steps as
        // setCurrentTab.
        Fragment fragment = fragments.get(0);
        p fragmentManager = k();
        b.k.b.a transaction = new b.k.b.a(fragmentManager);
        transaction.d(R.id.container, fragment, null, 2);
        transaction.h();
        // When the signature check fails, only the warning dialog appears; the rating prompt and
        // version check are skipped, but the rest of onPostCreate still runs.
        if (!DialogManager.getInstance().isSignatureValid()) {
            try {
                // Built on AppContext.app.currentActivity rather than on this activity.
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.app.currentActivity);
                builder.iconRes = R.drawable.icon_warning1;
                builder.cancelListener = new MainCancelListener(this);
                builder.cancelable = true;
                MainExitDialogClick exitClick = new MainExitDialogClick(this);
                builder.negativeText = "知道了";
                builder.negativeListener = exitClick;
                builder.message = "你使用的APP<big><strong><font color='#F45075'>非官方版本</font></strong></big>，请去官方渠道下载正版软件！";
                builder.contentView = null;
                builder.title = "警告提示";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Ask for a rating once the app has been opened often enough, otherwise check for a new version
            DialogManager dialogManager = DialogManager.getInstance();
            boolean checkVersion;
            try {
                // For example, a launch count of 4 with no rating yet shows the rating dialog.
                // Whenever that dialog is shown, the version check is skipped; an exception here
                // falls back to the version check.
                if (AppContext.app.getLaunchCount() >= 4 && !AppContext.app.isRated()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    MarketRateClick rateClick = new MarketRateClick(dialogManager, this);
                    builder.positiveText = "五星好评";
                    builder.positiveListener = rateClick;
                    FeedbackClickListener feedbackClick = new FeedbackClickListener(dialogManager, this);
                    builder.negativeText = "吐槽一下";
                    builder.negativeListener = feedbackClick;
                    builder.cancelListener = new RateCancelListener(dialogManager);
                    builder.setTitleRes(2131558489);
                    builder.iconRes = 2131165374;
                    builder.setMessageRes(2131558488);
                    builder.create().show();
                    checkVersion = false;
                } else {
                    checkVersion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.app, e);
                checkVersion = true;
            }
            if (checkVersion) {
                DialogManager versionManager = DialogManager.getInstance();
                // The checker thread holds the activity only through a WeakReference, so it does
                // not keep a closed activity in memory. The Handler is created on the main thread
                // here, so posts made through it run on the main looper.
                WeakReference reference = new WeakReference<>(this);
                Handler handler = new Handler();
                new Thread(new VersionChecker(versionManager, handler, reference)).start();
            }
        }
        try {
            IntentFilter intent = new IntentFilter();
            intent.addAction("ding_finish");
            AppUtils.registerReceiver(dingFinishReceiver, intent);
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.app, e);
        }
        // Remove a shown ding overlay whose remaining time is at most one second
        DingOverlayView overlayView = DingOverlayView.getInstance();
        RelativeLayout overlayLayout = DingOverlayView.overlayLayout;
        // The overlay is checked only while its layout is attached to a parent; a null ding leaves
        // it in place.
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            Ding overlayDing = overlayView.ding;
            if (overlayDing != null && overlayDing.getDingOffsetOutTime() <= 1000L) {
                DingOverlayView.removeOverlay();
            }
        }
        UserManager.getInstance().refreshUser();
        try {
            homeAlert = new AdManager();
            // The "home_alert" banner fills rl_top_ad_content; the iv_close button set below is
            // handled in onClick, which hides that container and closes the ad.
            homeAlert.showAd("home_alert", findViewById(R.id.rl_top_ad_content), (ImageView) findViewById(2131231105), null, this, null, false, 500L, new HideBannerClickListener(this), 0);
            findViewById(R.id.iv_close).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.app, e);
        }
        try {
            // The clipboard check runs only for non-VIP users who have not set "ignorePromote".
            if (!UserManager.getInstance().isVip() && !AppUtils.getBoolean("ignorePromote", false)) {
                ClipboardManager clipboard = (ClipboardManager) AppContext.app.getSystemService(Context.CLIPBOARD_SERVICE);
                String copyString;
                // Any missing clipboard, clip or item gives an empty string. String.valueOf on an
                // item with null text gives "null", which never contains the package name, so it
                // is ignored too.
                if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() <= 0
                        || TextUtils.isEmpty(copyString = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()))) {
                    copyString = "";
                }
                if (!TextUtils.isEmpty(copyString) && copyString.contains("com.galtedex.meditationmode")) {
                    // Only the segment after the first colon is stored. For example,
                    // "com.galtedex.meditationmode:ABC" stores "ABC"; a text with no colon stores
                    // nothing and shows no dialog.
                    final String[] strings = copyString.split(":");
                    if (strings.length > 1) {
                        AppUtils.putString("promoteCode", strings[1]);
                        showInviteDialog();
                    }
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.app, e);
            e.printStackTrace();
        }
        try {
            if (UserManager.getInstance().userInfo != null) {
                final String vipEndTime = UserManager.getInstance().userInfo.getVipEndTime();
                if (!TextUtils.isEmpty(vipEndTime)) {
                    // The dialog is skipped when the stored "vip_again" value equals this end
                    // time, so it is shown again only for an expiry time not yet stored there.
                    if (!vipEndTime.equals(AppUtils.getString("vip_again"))) {
                        // Parsed with the pattern "yyyy-MM-dd HH:mm"; the dialog appears only once
                        // the current time is past this instant.
                        final long vipEndDate = TimeUtils.parseDateToMillis("yyyy-MM-dd HH:mm", vipEndTime);
                        if (System.currentTimeMillis() > vipEndDate) {
                            MobclickAgent.onEvent(AppContext.app, "vip_again_show");
                            CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.iconRes = R.drawable.icon_warning3;
                            MainVipAgainClick vipAgainClick = new MainVipAgainClick(this, vipEndTime);
                            builder.positiveText = "去开通";
                            builder.positiveListener = vipAgainClick;
                            VipAgainCancelListener2 vipAgainCancel = new VipAgainCancelListener2(vipEndTime);
                            builder.negativeText = "取消";
                            builder.negativeListener = vipAgainCancel;
                            builder.cancelable = true;
                            builder.message = "您的<strong><font color='#F45075'>会员已到期</font></strong>，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
                            builder.contentView = null;
                            builder.title = "友情提醒";
                            builder.create().show();
                        }
                    }
                }
            }
        } catch (Exception e2) {
            MobclickAgent.reportError(AppContext.app, e2);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the banner's close button is handled; clicks from any other view do nothing.
        if (v.getId() == R.id.iv_close) {
            try {
                findViewById(R.id.rl_top_ad_content).setVisibility(View.GONE);
                homeAlert.closeAd("home_alert");
                MobclickAgent.onEvent(AppContext.app, "home_alert_close_click");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after a promote code from the clipboard has been saved. Declining uses the shared
     * IgnorePromoteClickListener.INSTANCE, and the positive button goes through
     * LoginRedirectClick.
     */
    public void showInviteDialog() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.iconRes = R.drawable.icon_warning;
            IgnorePromoteClickListener ignoreClick = IgnorePromoteClickListener.INSTANCE;
            builder.negativeText = "残忍拒绝";
            builder.negativeListener = ignoreClick;
            LoginRedirectClick loginClick = new LoginRedirectClick(this);
            builder.positiveText = "立即登录";
            builder.positiveListener = loginClick;
            builder.message = "应您好友邀请，新用户在登录后可立即获得<font color='#F45075'>VIP</font>体验资格。";
            builder.contentView = null;
            builder.title = "送人玫瑰，收留余香";
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTab(int index) {
        // The index refers to the fragments list, so its meaning depends on showDiscover; an index
        // at or past the list size throws IndexOutOfBoundsException.
        BaseFragment f = fragments.get(index);
        p fragmentManager = k();
        b.k.b.a transaction = new b.k.b.a(fragmentManager);
        transaction.d(R.id.container, f, null, 2);
        transaction.h();
        // lazyLoaded is set on the first visit even when the view is not ready yet; in that case
        // onLazyLoad() is not called from here.
        if (!f.lazyLoaded) {
            f.lazyLoaded = true;
            if (f.viewReady) {
                f.onLazyLoad();
            }
        }
        if (f instanceof HomeFragment) {
            MobclickAgent.onEvent(AppContext.app, "bottom_click_main");
        } else if (f instanceof GroupFragment) {
            MobclickAgent.onEvent(AppContext.app, "bottom_click_discover");
        } else if (f instanceof StatisticsFragment) {
            MobclickAgent.onEvent(AppContext.app, "bottom_click_data");
        } else if (f instanceof SettingsFragment) {
            MobclickAgent.onEvent(AppContext.app, "bottom_click_mine");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives the result, including fragments that have never been shown.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called here; AppContext.app.currentActivity is cleared
        // after e.a().
        e.a();
        AppContext.app.currentActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, which the catch below absorbs.
            if (dingFinishReceiver != null) {
                AppContext.app.unregisterReceiver(dingFinishReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the receiver has been removed, on every destroy of this activity.
        QuitCountManager.getInstance().syncQuitCount();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the bottom bar in step with the page, then posts MainTabRefreshTask to the main
        // handler 500 ms later.
        bottomView.selectTab(i);
        MainTabRefreshTask runnable = new MainTabRefreshTask(this, i);
        AppUtils.mainHandler.postDelayed(runnable, 500L);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Ding ding = DingSettings.getInstance().getCurrentDing();
        // The redirect happens only when the current ding still has time left, the accessibility
        // service instance exists and ignoreRecord is false; return skips every later step. If
        // startActivity throws, the method continues with the normal flow.
        if (ding != null && ding.getDingOffsetOutTime() > 0L && YAccessibilityService.instance != null && !ding.ignoreRecord) {
            try {
                Intent intent = new Intent(this, DingLiveAct.class);
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GuardSetupFlow.submitFinishedDing();
        DialogManager.getInstance().startBackgroundCheck();
        final String activityPlanId = AppUtils.getString("joinHelloPlanId", "");
        // Both a non-empty "joinHelloPlanId" and a non-zero "activityId" are required.
        if (!TextUtils.isEmpty(activityPlanId) && AppUtils.getInt("activityId", 0) != 0) {
            Calendar c = Calendar.getInstance();
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);
            // Morning clock-in window: 05:00 to 07:30
            if (h <= 7 && h >= 5 && (h != 7 || m <= 30)) {
                String nowDate = TimeUtils.formatToday("yyyy-MM-dd");
                String date = AppUtils.getString("ClockInDate", "");
                // Skipped when the stored "ClockInDate" already equals today's "yyyy-MM-dd"
                // string.
                if (!nowDate.equals(date)) {
                    HttpClient.Builder builder = new HttpClient.Builder();
                    builder.path = "/submitActivitySignIn";
                    builder.addParam("id", "" + AppUtils.getInt("activityId", 0));
                    builder.build().request(String.class, new ClockInSuccessCallback(this, this));
                }
            }
        }
        // 10 * 60 * 1000 = 600000 ms, so this runs at most once per ten minutes based on the
        // stored timestamp. With no stored value the default 0 always passes, and it runs only
        // when user info is loaded.
        if (System.currentTimeMillis() - AppUtils.getLong("getAllMessageNewCount", 0L) >= 10 * 60 * 1000L && UserManager.getInstance().userInfo != null) {
            HttpClient.Builder builder = new HttpClient.Builder();
            builder.path = "/getAllMessageNewCount";
            builder.build().request(String.class, new UnreadMessageCallback(this, this));
        }
    }
}
