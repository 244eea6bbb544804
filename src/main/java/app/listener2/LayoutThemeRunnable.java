/*
 * Lays out the theme editor once the content layout has a measured width. It resizes the layout to
 * the device's real screen aspect ratio and works out a scale from the layout's diagonal in
 * density units. It then refreshes and positions the fixed views from their relative coordinates,
 * and creates a draggable view for each custom text, image and count entry in the config. New
 * views are added to the layout at once, but bound and placed in a later post() on each view, and
 * they are collected in the activity's lists. Any exception is logged and reported to analytics.
 */
package app.listener2;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ding.DingCountView;
import app.ding.DingDragImageView;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding_theme.DragTextView;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ThemeSetBi;

import java.util.ArrayList;

/**
 * 等待获取当前页面大小后的代码
 */
public class LayoutThemeRunnable implements Runnable {

    public final ThemeSetBi activity;

    public LayoutThemeRunnable(ThemeSetBi bi) {
        activity = bi;
    }

    @Override
    public void run() {
        try {
            ThemeSetBi act = activity;
            // 根据真实屏幕宽度和高度的比例重新布置主页面的高度
            act.screenWidth = act.contentLayout.getWidth();
            // Height follows the real screen's shape: on a 1080×2400 screen the ratio is about
            // 2.222, so a 540 px wide layout gets a height of 1200.
            float ratio = (DeviceUtils.getRealScreenHeight() * 1.0f) / DeviceUtils.getRealScreenWidth();
            act.screenHeight = (int) (ratio * act.screenWidth);
            // Writing both sizes back makes the layout match the scaled screen shape instead of
            // its original height.
            ViewGroup.LayoutParams layoutParams = act.contentLayout.getLayoutParams();
            layoutParams.width = (int) act.screenWidth;
            layoutParams.height = (int) act.screenHeight;
            act.contentLayout.setLayoutParams(layoutParams);
            // 初始化scale
            double sw = Math.sqrt(Math.pow(act.screenWidth,2) + Math.pow(act.screenHeight,2));
            // sw is the layout diagonal in pixels, and dividing by density gives dp. For 540×1200
            // px that is about 1315.9 px, which at density 2.0 is about 658.
            double base = DeviceUtils.getDensity();
            double sh = sw / base;
            // A configRL of 0 means no reference diagonal is stored yet, so this layout becomes
            // the reference at scale 1. Otherwise the scale is the ratio, for example 658 now
            // against 1316 stored gives 0.5.
            if (act.uiConfig.configRL == 0) {
                act.scale = 1.0f;
                act.uiConfig.configRL = (float) sh;
            } else {
                act.scale = (float) (sh / act.uiConfig.configRL);
            }
            // Runs only after screenWidth, screenHeight, scale and configRL have all been set
            // above.
            act.refreshViews();
            // circleProgress may be absent. animal, systemTime, time and declare are used
            // directly; if one is null, the catch below ends the run before any custom view is
            // created.
            if (act.uiConfig.circleProgress != null) {
                act.setViewSize(act.circleProgressView, act.uiConfig.circleProgress.width, act.uiConfig.circleProgress.height);
                // relX and relY are fractions of the layout size: relX 0.25 on a 540 px width puts
                // the view at x = 135.
                act.placeView(act.circleProgressView,
                        act.uiConfig.circleProgress.relX * act.screenWidth, act.uiConfig.circleProgress.relY * act.screenHeight);
            }
            act.setViewSize(act.animalView, act.uiConfig.animal.width,act.uiConfig.animal.height);
            act.placeView(act.animalView, act.uiConfig.animal.relX * act.screenWidth,act.uiConfig.animal.relY * act.screenHeight);
            act.placeView(act.systemTimeView,
                    act.uiConfig.systemTime.relX * act.screenWidth, act.uiConfig.systemTime.relY * act.screenHeight);
            act.placeView(act.timeView,
                    act.uiConfig.time.relX * act.screenWidth, act.uiConfig.time.relY * act.screenHeight);
            act.placeView(act.declareTextView,
                    act.uiConfig.declare.relX * act.screenWidth, act.uiConfig.declare.relY * act.screenHeight);
            // 绘制自定义文字
            if (act.uiConfig.customTextList != null && act.uiConfig.customTextList.size() > 0) {
                for (int i=0; i<act.uiConfig.customTextList.size(); i++) {
                    final DingTextConfigModel model = act.uiConfig.customTextList.get(i);
                    // The model's tag is stored under the R.mipmap.img_advice key, and the image
                    // and count views below use the same key.
                    final TextView textView = new DragTextView(act);
                    textView.setTag(R.mipmap.img_advice, model.tag);
                    textView.setOnClickListener(act);
                    act.contentLayout.addView(textView);
                    // Binding and placing wait for a message posted to the view after it has been
                    // added to contentLayout. The model and view are captured as finals for that
                    // later run.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            act.bindTextView(textView, model);
                            act.placeView(textView, model.relX * act.screenWidth, model.relY * act.screenHeight);
                        }
                    });
                    // The list is created on first use; existing entries are kept and new views
                    // are appended.
                    if (act.customTextViews == null) {
                        act.customTextViews = new ArrayList<>();
                    }
                    act.customTextViews.add(textView);
                }
            }
            // 绘制自定义图片
            if (act.uiConfig.customImageList != null && act.uiConfig.customImageList.size() > 0) {
                for (int i=0; i<act.uiConfig.customImageList.size(); i++) {
                    final DingImageConfigModel model = act.uiConfig.customImageList.get(i);
                    final ImageView imageView = new DingDragImageView(act);
                    imageView.setTag(R.mipmap.img_advice, model.tag);
                    imageView.setOnClickListener(act);
                    act.contentLayout.addView(imageView);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            act.bindImageView(imageView, model);
                            // Unlike text views, image views are also given an explicit width and
                            // height from the model.
                            act.setViewSize(imageView, model.width, model.height);
                            act.placeView(imageView, model.relX * act.screenWidth, model.relY * act.screenHeight);
                        }
                    });
                    if (act.customImageViews == null) {
                        act.customImageViews = new ArrayList<>();
                    }
                    act.customImageViews.add(imageView);
                }
            }
            // 绘制自定义计数视图
            if (act.uiConfig.customCountList != null && act.uiConfig.customCountList.size() > 0) {
                for (int i=0; i<act.uiConfig.customCountList.size(); i++) {
                    final DingCountConfigModel model = act.uiConfig.customCountList.get(i);
                    // Count views get the tag but no click listener, unlike text and image views.
                    final DingCountView countView = new DingCountView(act);
                    countView.setTag(R.mipmap.img_advice, model.tag);
                    act.contentLayout.addView(countView);
                    countView.post(new Runnable() {
                        @Override
                        public void run() {
                            act.bindCountView(countView, model);
                            act.placeView(countView, model.relX * act.screenWidth, model.relY * act.screenHeight);
                        }
                    });
                    if (act.customCountViews == null) {
                        act.customCountViews = new ArrayList<>();
                    }
                    act.customCountViews.add(countView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // After an exception, views that were already added stay in place and the rest are
            // skipped.
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }
}
