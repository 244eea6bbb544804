/*
 * Lets the user pick the clock type (count up, count down or system time), the orientation and
 * which of hour, minute and second to show. It starts from the saved "clockConfig" JSON or from
 * defaults. Each option is a TextView whose selected state holds the choice: the type and
 * orientation listeners keep one option per group selected, and the unit views toggle with a flip.
 * Separate listener classes read these public fields to save the choice or close the view.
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

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/** 
 * @Signature: 时钟设置视图页面
 */
public class ClockSettingView  extends LinearLayout {
    
    /** 时间递增*/
    public TextView timeUpView;
    /** 时间递减*/
    public TextView timeDownView;
    /** 系统时间*/
    public TextView timeSystemView;

    /** 水平布局方式*/
    public TextView horizontalView;
    /** 垂直布局方式*/
    public TextView verticalView;
    
    /** 当前小时显示开关*/
    public TextView hourView;
    /** 当前分钟显示开关*/
    public TextView minuteView;
    /** 当前秒数显示开关*/
    public TextView secondView;
    
    /**
     * This is set through the overridden setOnClickListener. ConfirmClickListener calls it with
     * this view only after a valid choice has been saved.
     */
    public OnClickListener clickListener;
    
    /**
     * Errors while building the children are printed and reported to Umeng analytics instead of
     * leaving the constructor.
     */
    public ClockSettingView() {
        super(AppContext.context);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
    
    public void initViews() {
        // The test is the reverse of the one in ClockDigits: the portrait layout is used only when
        // the height strictly exceeds the width, so a square screen gets clock_setting_land.
        int viewID = DeviceUtils.getRealScreenHeight() > DeviceUtils.getRealScreenWidth() ? R.layout.clock_setting : R.layout.clock_setting_land;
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
        
        timeDownView = (TextView) findViewById(R.id.time_down);
        timeSystemView = (TextView) findViewById(R.id.time_system);
        timeUpView = (TextView) findViewById(R.id.time_up);
        
        verticalView = (TextView) findViewById(R.id.vertical);
        horizontalView = (TextView) findViewById(R.id.horizontal);
        
        // Each of the three unit views flips its own selected state instead of toggling it
        // plainly.
        hourView.setOnClickListener(this::toggleSelectedFlip);
        minuteView.setOnClickListener(this::toggleSelectedFlip);
        secondView.setOnClickListener(this::toggleSelectedFlip);
        
        timeSystemView.setOnClickListener(new SystemTimeClickListener(this));
        timeUpView.setOnClickListener(new TimeUpClickListener(this));
        timeDownView.setOnClickListener(new TimeDownClickListener(this));
        horizontalView.setOnClickListener(new HorizontalClickListener(this));
        verticalView.setOnClickListener(new VerticalClickListener(this));
        
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this));
        
        // 恢复之前的配置
        String config = DeviceUtils.getConfigStringWithDefault("clockConfig", null);
        if (config != null) {
            try {
                final JSONObject json = new JSONObject(config);
                hourView.setSelected(json.optBoolean("hour"));
                minuteView.setSelected(json.optBoolean("minute"));
                secondView.setSelected(json.optBoolean("second"));
                
                // optString without a default gives an empty string for a missing type, which
                // matches no branch and leaves the three type views as the layout set them.
                final String type = json.optString("type");
                if ("timeUp".equals(type)) {
                    timeUpView.setSelected(true);
                    timeDownView.setSelected(false);
                    timeSystemView.setSelected(false);
                } else if ("timeDown".equals(type)){
                    timeUpView.setSelected(false);
                    timeDownView.setSelected(true);
                    timeSystemView.setSelected(false);
                } else if ("timeSystem".equals(type)) {
                    timeUpView.setSelected(false);
                    timeDownView.setSelected(false);
                    timeSystemView.setSelected(true);
                }
                // Anything other than "vertical", including a missing key, selects horizontal, so
                // after a successful parse exactly one orientation option is selected.
                final boolean isVertical = "vertical".equals(json.optString("orientation"));
                verticalView.setSelected(isVertical);
                horizontalView.setSelected(!isVertical);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 默认配置信息
            timeDownView.setSelected(true);
            // These defaults pass ConfirmClickListener's checks as they are, because minute is
            // selected.
            horizontalView.setSelected(true);
            hourView.setSelected(true);
            minuteView.setSelected(true);
            secondView.setSelected(true);
        }
    }
    
    
    /**
     * Turns the target to edge-on in 300 ms and inverts its selected state at that point, so the
     * change happens mid-turn. It then turns the target back from 90 to 0 degrees in another 300
     * ms.
     */
    public void toggleSelectedFlip(View target) {
        final ObjectAnimator flipInAnimator = ObjectAnimator.ofFloat(target, "rotationX", 90.0f, 0.0f);
        flipInAnimator.setDuration(300);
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
        
        final ObjectAnimator flipOutAnimator = ObjectAnimator.ofFloat(target, "rotationX", -90.0f);
        flipOutAnimator.setDuration(300);
        flipOutAnimator.start();
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setSelected(!target.isSelected());
                flipInAnimator.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
        });
    }

    
    /** 获取布局方向 */
    public int getOrientationInt() {
        // Returns 1 for vertical and 0 otherwise, so horizontal is assumed whenever the vertical
        // option is not selected.
        return verticalView.isSelected() ? 1 : 0;
    }
    
    /**
     * view监听配置发生变化回调接口
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilding re-reads the saved config, so choices that were not confirmed give way to the
        // saved ones.
        super.onConfigurationChanged(newConfig);
        initViews();
    }
    
    /**
     * Repeats the guarded setup from the constructor, and removeAllViews in initViews keeps the
     * children from being added twice.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept here and not passed to View, so ConfirmClickListener is the only
        // caller that invokes it.
        this.clickListener = listener;
    }
    
    /**
     * Attaches the listener to the background element. initViews must have built the children
     * first, so that the element exists.
     */
    public void setOnExitClickListener(View.OnClickListener listener) {
        findViewById(R.id.background).setOnClickListener(listener);
    }
}
