/*
 * Shows a short overlay screen built from toast_fit and filled from intent extras. When layoutId
 * is given, a custom layout slides in inside fl_container; otherwise the Lottie animation named by
 * lottie plays. With neither extra, the activity finishes at once. Any touch on the window closes
 * it, and onDestroy stops the animation. showDelayed queues a DelayedToast for a layout.
 */
package com.zenberix;

import com.galtedex.meditationmode.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.permission.HuaweiPermissionHelper;
import app.permission.MeizuPermission;
import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;

public class ToastAct extends Activity {

    /**
     * Default for the layoutId extra. 0 is never a valid Android resource ID, so it means "no
     * custom layout".
     */
    public static final int NO_LAYOUT = 0;
    /**
     * Set only in the lottie branch, so it stays null when a custom layout is shown.
     */
    public LottieAnimationView animationView;

    public static void showDelayed(int layoutId){
        DelayedToast delayedToast=new DelayedToast(layoutId);
        // The DelayedToast is queued on mainHandler for 500 ms rather than run at once.
        DeviceUtils.mainHandler.postDelayed(delayedToast,500L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            // Stops playback once the activity is being destroyed.
            animationView.cancelAnimation();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String lottie = getIntent().getStringExtra("lottie");
        String type = getIntent().getStringExtra("type");
        int layoutId = getIntent().getIntExtra("layoutId", NO_LAYOUT);

        // The inflated root is wrapped in a RelativeLayout at full width and content height,
        // aligned right. The findViewById calls below search this tree.
        View view = View.inflate(getApplicationContext(), R.layout.toast_fit, null);
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(view, params);
        setContentView(layout);

        // A layoutId takes precedence: when both it and lottie are given, the animation is
        // ignored.
        if (layoutId != NO_LAYOUT) {
            ViewGroup frameLayout = (ViewGroup) findViewById(R.id.fl_container);
            frameLayout.setVisibility(View.VISIBLE);
            View customView = View.inflate(AppContext.context, layoutId, null);
            // Custom content fills the container's width at its own height.
            frameLayout.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.slide_out_right);
            frameLayout.startAnimation(animation);

            // For too_usage, the tv_avg and tv_too views are hidden unless the device guide is the
            // Huawei or the Meizu one.
            if (R.layout.too_usage == layoutId) {
                PermissionGuide guide = PermissionHelper.getInstance().strategy;
                if (!(guide instanceof HuaweiPermissionHelper || guide instanceof MeizuPermission)) {
                    customView.findViewById(R.id.tv_avg).setVisibility(View.GONE);
                    customView.findViewById(R.id.tv_too).setVisibility(View.GONE);
                }
            }


        } else if (lottie != null) {

            // The toast container and the animation view are made visible only in this branch.
            findViewById(R.id.toast).setVisibility(View.VISIBLE);
            animationView = (LottieAnimationView) findViewById(R.id.lottie_toast);
            animationView.setVisibility(View.VISIBLE);
            // The lottie extra is passed to setAnimation as an asset name.
            animationView.setAnimation(lottie);
            // For the accessibility type, on a non-Meizu device without the overlay permission the
            // animation plays only from 25% to the end.
            if ("accessibility".equals(type) && !(PermissionHelper.getInstance().strategy instanceof MeizuPermission) && !PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context)) {

                animationView.setMinProgress(.25f);
                animationView.setMaxProgress(1.0f);
            }
            animationView.playAnimation();
        } else if (layoutId == NO_LAYOUT) {
            // With nothing to show, the activity closes before any touch listener is set.
            finish();
            return;
        }


        // Any touch on the window closes the activity and consumes the event.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }
}
