/*
 * Shows a full-width overlay pinned to the bottom of the screen. Its image comes from the "imgRes"
 * intent extra, with a default drawable when the extra is absent. An animation is started on that
 * image, and the first touch anywhere in the window closes the activity.
 */
package com.galtedex.meditationmode.activty;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.BaseActivity;

public class ToastKk extends BaseActivity
{
    // The content view is built by hand in onAfterTitleBar
    @Override
    public int getLayoutId() {
        return 0;
    }
    
    @Override
    public void onAfterTitleBar() {
        final View view = View.inflate(this.getApplicationContext(), 2131427578, (ViewGroup)null);
        final RelativeLayout layout = new RelativeLayout(this.getApplicationContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated view spans the width and
        // keeps its own height.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // ALIGN_PARENT_BOTTOM
        params.addRule(12);
        layout.addView(view, (ViewGroup.LayoutParams)params);
        this.setContentView((View)layout);
        final int res = this.getIntent().getIntExtra("imgRes", 2131165462);
        final ImageView imgView = (ImageView)this.findViewById(2131231073);
        imgView.setImageResource(res);
        imgView.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), 2130772005));
        // A touch of any kind on the decor view finishes the activity, whether it is a press, a
        // move or a release, and returning true consumes it.
        this.getWindow().getDecorView().setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                ToastKk.this.finish();
                return true;
            }
        });
    }
}
