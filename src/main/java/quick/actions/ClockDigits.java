/*
 * Shows hour, minute and second digits in a layout picked by screen shape, and changes a digit's
 * text with a flip animation. initViews inflates the layout into this view, binds the three digit
 * fields, gives them a bundled font and applies the saved "clockConfig" JSON that
 * ConfirmClickListener writes: it hides units that are not checked and sets type. initViews runs
 * from the constructor, on a configuration change and from onFinishInflate, and each run replaces
 * the old children and rebinds the fields.
 */
package quick.actions;

import com.galtedex.meditationmode.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import org.json.JSONObject;

/** 
 * @Signature: 时钟数字显示视图
 * 
 */
public class ClockDigits extends LinearLayout {
    
    /** 开始计时时间 */
    public long startTime = -1;
    /** 结束计时时间 */
    public long endTime = -1;
    /** 计时时间流逝时间 */
    public long elapsedTime = -1;
    
    /** 类型[计时&时间系统] */
    public String type;
    
    /** 小时数字*/
    public TextView hourView;
    /** 分钟数字*/
    public TextView minuteView;
    /** 秒数数字*/
    public TextView secondView;
    
    public ClockDigits() {
        super(AppContext.context);
        initViews();
    }
    
    public void initViews() {
        // The landscape layout is used only when the real width is strictly greater than the
        // height: 1920x1080 gives clock_age_land, while 1080x1920 and a square screen give
        // clock_age.
        int viewID = DeviceUtils.getRealScreenWidth() > DeviceUtils.getRealScreenHeight() ? R.layout.clock_age_land : R.layout.clock_age;
        // A second run (a configuration change) replaces the views of the first.
        removeAllViews();
        inflate(AppContext.context, viewID, this);

        final Typeface numberFont = Typeface.createFromAsset(AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf");
        hourView = (TextView) findViewById(R.id.hour);
        minuteView = (TextView) findViewById(R.id.minute);
        secondView = (TextView) findViewById(R.id.second);
        hourView.setTypeface(numberFont);
        minuteView.setTypeface(numberFont);
        secondView.setTypeface(numberFont);
        
        try {
            String config = DeviceUtils.getConfigStringWithDefault("clockConfig", null);
            JSONObject jsonObject = new JSONObject(config);
            // optBoolean yields false for a missing key, so a unit absent from the saved JSON is
            // set to GONE and takes no space.
            findViewById(R.id.hour_layout).setVisibility(jsonObject.optBoolean ("hour") ? View.VISIBLE : View.GONE);
            findViewById(R.id.minute_layout).setVisibility(jsonObject.optBoolean ("minute") ? View.VISIBLE : View.GONE);
            findViewById(R.id.second_layout).setVisibility(jsonObject.optBoolean ("second") ? View.VISIBLE : View.GONE);
            // A missing type reads as timeUp, and ConfirmClickListener leaves type out when none
            // of the three type options is selected.
            type = jsonObject.optString("type", "timeUp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns the view from its current rotationX to -90 degrees over 500 ms and sets the new text
     * while it is edge-on. It then turns the view from 90 back to 0 over another 500 ms, so one
     * change takes about 1000 ms.
     */
    public void flipText(final TextView view, final String updateText) {
        final ObjectAnimator flipInAnimator = ObjectAnimator.ofFloat(view, "rotationX", 90.0f, 0.0f);
        flipInAnimator.setDuration(500);
        flipInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {}
            
            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        
        final ObjectAnimator flipOutAnimator = ObjectAnimator.ofFloat(view, "rotationX", -90.0f);
        flipOutAnimator.setDuration(500);
        flipOutAnimator.start();
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setText(updateText);
                flipInAnimator.start();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
        });
    }
    
    
    /**
     * view监听配置发生变化回调接口
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the children so that a rotation switches to the layout matching the new width
        // and height.
        super.onConfigurationChanged(newConfig);
        initViews();
    }
    
    /**
     * Repeats the constructor's setup, and removeAllViews in initViews keeps this second run from
     * stacking another copy of the layout.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
