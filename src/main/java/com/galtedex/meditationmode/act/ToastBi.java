/*
 * Shows a tip whose image animates at the bottom of the window and closes on any touch. The image
 * comes from the imgRes extra, or from a default drawable when that extra is absent, and the
 * layout is built in code in onPostCreate.
 */
package com.galtedex.meditationmode.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtedex.meditationmode.R;

public class ToastBi extends Activity {
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        View v = View.inflate(getApplicationContext(), R.layout.dialog_tip, null);

        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper fills the window and the inflated tip spans its width, anchored to the
        // bottom edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(v, layoutParams);

        setContentView(relativeLayout);


        int resId = getIntent().getIntExtra("imgRes", R.drawable.toast_ini);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(resId);


        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_style);
        imageView.startAnimation(animation);

        // Any touch dismisses the toast
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return true;
            }
        });
    }
}
