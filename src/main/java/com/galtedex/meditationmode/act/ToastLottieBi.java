/*
 * Shows the same tip layout as ToastBi with a Lottie animation in place of the static image, and
 * closes on any touch. The animation is the asset named by the lottie extra, or a bundled default.
 * The type extra only narrows the played range, and onDestroy cancels the animation so it stops
 * with the activity.
 */
package com.galtedex.meditationmode.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.permission.MiuiPermission;
import app.permission.PermissionHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.galtedex.meditationmode.R;

public class ToastLottieBi extends Activity {

    /**
     * Kept as a field so onDestroy can cancel the animation; it stays null until onPostCreate
     * runs.
     */
    public LottieAnimationView lottieView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.lottieView != null) {
            this.lottieView.cancelAnimation();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String lottieUrl = getIntent().getStringExtra("lottie");
        String type = getIntent().getStringExtra("type");

        View toastView = View.inflate(getApplicationContext(), R.layout.dialog_tip, null);
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Unlike the image toast, the tip is aligned to the parent's right edge rather than its
        // bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(toastView, layoutParams);

        setContentView(relativeLayout);

        // The layout's static image is hidden and the ring and animation views are shown instead.
        findViewById(R.id.image).setVisibility(View.GONE);
        findViewById(R.id.iniRing).setVisibility(View.VISIBLE);
        lottieView = (LottieAnimationView) findViewById(R.id.ring);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAnimation(lottieUrl == null ? "wuzhangai.json" : lottieUrl);


        // Outside the MIUI strategy the accessibility animation skips its first quarter
        if ("accessibility".equals(type)&&!(PermissionHelper.getInstance().strategy instanceof MiuiPermission)) {
            lottieView.setMinProgress(0.25f);
            lottieView.setMaxProgress(1);
        }
        lottieView.playAnimation();

        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }
}
