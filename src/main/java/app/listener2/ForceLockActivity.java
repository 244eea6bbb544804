/*
 * Base activity for screens that stay locked while a ding runs. When lockEnabled is set and either
 * accessibility or floating-window permission is available, resuming re-shows the running ding
 * overlay. Back presses and touch-downs then call DingOverlay.handleDingTick instead of normal
 * handling. ForceQuitReceiver closes the screen on finish or force-quit broadcasts. onPostCreate
 * shows a first-launch guide pager, applies the recents setting and ends the process when a
 * signature check fails. onWindowFocusChanged picks immersive or plain fullscreen flags from the
 * current ding.
 */
package app.listener2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.GuidePagerAdapter;
import app.ding.alarm.DingSettings;
import app.guard.DingOverlay;
import app.guard.InstalledAppCache;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.prefs.FirstLaunchTask;
import app.prefs.PermissionUtil;
import app.prefs.SignatureChecker;
import app.privacy.PrivacyPolicyActivity;
import app.splash.SplashController;
import app.util.DeviceUtils;

public class ForceLockActivity extends PrivacyPolicyActivity {
    /** 锁定开关 */
    public boolean lockEnabled = false;

    /**
     * onDestroy hands this to ReceiverUnregisterTask on DeviceUtils.executor only when it is
     * non-null.
     */
    public BroadcastReceiver forceQuitReceiver;
    
    /**
     * An open count of 0 from AppContext selects the first-launch guide in onPostCreate.
     */
    public static final int NONE = 0;

    /**
     * Handles two actions and ignores empty or other ones. ding_finish stops an ordered broadcast
     * from reaching later receivers, records the finished ding and closes the screen.
     * ACTION_FORCE_QUIT closes the screen and force-quits the overlay if it is shown.
     */
    public class ForceQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("ding_finish".equals(action)) {
                try {
                    abortBroadcast();
                    WallpaperGuardController.recordFinishedDing();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("ACTION_FORCE_QUIT".equals(action)) {
                finish();
                if (DingOverlay.isOverlayShown()) {
                    DingOverlay.getInstance().forceQuitDing();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // This screen is registered as current before the lock check, so callers of
        // getCurrentActivity see it.
        AppContext.context.setCurrentActivity(this);
        try {
            if (lockEnabled && isLockRequired()) {
                // The overlay is shown again only when a ding is running but its overlay is not on
                // screen.
                if (DingOverlay.isDingRunning() && !DingOverlay.isOverlayShown()) {
                    DingOverlay.getInstance().showCurrentDing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Lock mode needs accessibility or floating-window permission; with neither, lockEnabled has
     * no effect on resume, back or touch.
     */
    public final boolean isLockRequired(){
        return PermissionUtil.isAccessibilityEnabled() || PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context);
    }

    

    @Override
    public void onBackPressed() {
        // While locked with a ding running, a back press counts as a tick and never navigates.
        // With no ding running or no lock, backHandler handles it as usual.
        if (lockEnabled && isLockRequired()) {
            if (!DingOverlay.isDingRunning()) {
                backHandler.handle();
                return;
            }
            DingOverlay.handleDingTick();

        } else {
            backHandler.handle();
        }
    }

    @Override
    public void exitOnError() {
        throw null;
    }

    @Override
    public void onDestroy() {
        if (forceQuitReceiver != null) {
            // Unregistering is queued on the executor instead of running inline.
            DeviceUtils.executor.execute(new ReceiverUnregisterTask(this));
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The static splash delay is assigned before the superclass's onPostCreate runs.
        SplashController.startDelay = 100;
        super.onPostCreate(savedInstanceState);
        
        final int cc = AppContext.context.getOpenCount();
        // On first launch the R.id.empty container is stretched to full screen and filled with a
        // three-page guide pager. The splash is kept from advancing by marking it handled and
        // removing pending message 1.
        if(cc == NONE){
            final ViewGroup vg = (ViewGroup) this.findViewById(R.id.empty);
            
            if(vg != null){
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) vg.getLayoutParams();
                l.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                l.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                vg.setLayoutParams(l);
            }
            
            // Any exception while building the guide falls back to splashController.proceed(); the
            // handled flag and message removal below still run afterwards.
            try {
                vg.setVisibility(View.VISIBLE);
                ViewPager vp = new ViewPager(AppContext.context);
                ArrayList<Integer> drawables = new ArrayList<Integer>();
                drawables.add(R.drawable.guide_bg1);
                drawables.add(R.drawable.guide_bg2);
                drawables.add(R.drawable.guide_bg3);
                GuidePagerAdapter adapter = new GuidePagerAdapter(this.getApplicationContext(), false, drawables);
                vp.setAdapter(adapter);
                // A limit of 4 is above the three pages, so every guide page stays loaded.
                vp.setOffscreenPageLimit(4);
                vg.addView(vp, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                
                adapter.notifyDataSetChanged();
                
                splashController.handled = true;
                if (splashController.handler != null) {
                    splashController.handler.removeMessages(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                splashController.proceed();
            }
            
            splashController.handled = true;
            if (splashController.handler != null) {
                splashController.handler.removeMessages(1);
            }
            
            // First-launch work runs on the background executor.
            DeviceUtils.executor.execute(FirstLaunchTask.INSTANCE);
        }
        
        try {
            // getAppTasks needs API 21. The first app task's excludeFromRecents is set to the
            // value of isAppShowRecent. Failures go to analytics only when reporting is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    appTasks.get(0).setExcludeFromRecents(DingSettings.getInstance().isAppShowRecent());
                }
            }
        } catch (Exception e) {
            if (AppContext.context.isReportEnabled()) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        }

        // Two signature checks follow; failing either one finishes the activity and ends the
        // process.
        if (!MeditationHelper.getInstance().verifySignature()) {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        SignatureChecker checker = new SignatureChecker(this,
                "F9:30:5F:DF:22:59:97:41:E0:07:6A:7C:6A:04:E9:07:6E:2D:0B:BC");
        // 签名不可读或与预期指纹不一致时退出
        boolean signatureMatches = false;
        // Both fingerprints are trimmed before an exact, case-sensitive string comparison.
        if (checker.actual != null) {
            checker.expected = checker.expected.trim();
            checker.actual = checker.actual.trim();
            signatureMatches = checker.expected.equals(checker.actual);
        }
        if (!signatureMatches) {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The config refresh is queued only once the installed-app cache exists.
        if (InstalledAppCache.instance != null) {
            DeviceUtils.executor.execute(ConfigRefreshTask.INSTANCE);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so one tap gives one tick however long the gesture lasts. Any
        // failure calls exitOnError.
        if (lockEnabled && isLockRequired()) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (DingOverlay.isDingRunning()) {
                        DingOverlay.handleDingTick();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                exitOnError();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags are applied again on every focus change.
        super.onWindowFocusChanged(hasFocus);

        try {
            Ding ding = DingSettings.getInstance().getCurrentDing();
            // A ding with a positive getDingOffsetOutTime gets sticky immersive mode that hides
            // the status and navigation bars. Otherwise content is only laid out behind the bars,
            // which stay visible.
            if (ding != null && ding.getDingOffsetOutTime() > 0) {
                try {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (AppContext.context.isReportEnabled()) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        }

    }
}
