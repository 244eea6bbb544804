package com.yl.ding_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Handle of the whitelist panel. It rocks a little from side to side while attached, so the user
 * sees it can be pulled.
 */
public class RockView extends AppCompatImageView {

    public RockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateAnimation rock = new RotateAnimation(-8, 8, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rock.setDuration(600);
        rock.setRepeatCount(Animation.INFINITE);
        rock.setRepeatMode(Animation.REVERSE);
        startAnimation(rock);
    }

    @Override
    public void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
