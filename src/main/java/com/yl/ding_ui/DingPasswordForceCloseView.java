package com.yl.ding_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.overlay.ForceCloseClickListener;

import com.galtedex.meditationmode.R;

/**
 * The hint the whitelist panel inflates after many taps on its scroll text, telling how a ding can
 * be quit. Its close button hides it for good.
 */
public class DingPasswordForceCloseView extends LinearLayout {

    public DingPasswordForceCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.force_close).setOnClickListener(new ForceCloseClickListener(this));
    }
}
