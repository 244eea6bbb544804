/*
 * Reuses the overlay layout of the image toast but hides its image and loads a Lottie animation in
 * its place. The animation asset comes from the "lottie" extra and defaults to
 * "accessibility.json". The view is pinned to the right edge, and a touch anywhere finishes the
 * activity. onDestroy calls into lottieView only when it has been set.
 */
package com.galtedex.meditationmode.activty;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.BaseActivity;
import app.permission.AltPermissionGuide;
import app.permission.PermissionManager;

import com.airbnb.lottie.LottieAnimationView;

public class ToastLottieAct extends BaseActivity
{
    /**
     * Assigned in onAfterTitleBar and read in onDestroy; it stays null if the activity is
     * destroyed before the view is found, which is why onDestroy checks it.
     */
    public LottieAnimationView lottieView;
    
    // The content view is built by hand in onAfterTitleBar
    @Override
    public int getLayoutId() {
        return 0;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.lottieView != null) {
            this.lottieView.c();
        }
    }
    
    @Override
    public void onAfterTitleBar() {
        final String lottie = this.getIntent().getStringExtra("lottie");
        final String type = this.getIntent().getStringExtra("type");
        final View view = View.inflate(this.getApplicationContext(), 2131427578, (ViewGroup)null);
        final RelativeLayout layout = new RelativeLayout(this.getApplicationContext());
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // ALIGN_PARENT_RIGHT
        params.addRule(11);
        layout.addView(view, (ViewGroup.LayoutParams)params);
        this.setContentView((View)layout);
        final ImageView imgView = (ImageView)this.findViewById(2131231073);
        // 8 is GONE and 0 is VISIBLE, so the image slot drops out of the layout and the other view
        // and the Lottie view are shown instead.
        imgView.setVisibility(8);
        this.findViewById(2131231440).setVisibility(0);
        (this.lottieView = (LottieAnimationView)this.findViewById(2131231176)).setVisibility(0);
        this.lottieView.setAnimation((lottie == null) ? "accessibility.json" : lottie);
        // For the "accessibility" type, unless the permission guide delegate is an
        // AltPermissionGuide, playback is limited to progress 0.25 through 1.0, the last three
        // quarters of the animation.
        if ("accessibility".equals(type) && !(PermissionManager.getInstance(this.getApplicationContext()).delegate instanceof AltPermissionGuide)) {
            this.lottieView.setMinProgress(0.25f);
            this.lottieView.setMaxProgress(1.0f);
        }
        this.lottieView.f();
        this.getWindow().getDecorView().setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                ToastLottieAct.this.finish();
                return true;
            }
        });
    }
}
