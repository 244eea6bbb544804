/*
 * Lays out a DingView's content inside a RelativeLayout when run. It reads the layout's pixel size
 * into the view's scale fields and derives a uniform scale from the layout diagonal and
 * uiConfig.configRL. It then sizes and places the built-in views at relative positions and creates
 * one child for each custom text, image and count entry. Each new child is added to the layout,
 * and its own DingTextTask, DingImageTask or DingCountTask is posted to it, so that child's sizing
 * runs later on the view's queue.
 */
package app.ding;

import com.galtedex.meditationmode.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;

import java.util.ArrayList;

import app.util.DeviceUtils;

/**
 * @Description 布局处理
 */
public class DingLayoutTask implements Runnable {

    public final RelativeLayout layout;
    public final DingView view;

    public DingLayoutTask(DingView dingView, RelativeLayout layout) {
        this.view = dingView;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            //先初始化计算缩放比例
            view.scaleX = layout.getWidth();
            view.scaleY = layout.getHeight() - DeviceUtils.getNavigationBarHeight();
            if (view.uiConfig.configRL == 0) {
                view.scale = 1;
            } else {
                // The layout diagonal in pixels is divided by DeviceUtils.getDensity() and then by
                // configRL. For 1080 by 1920 the diagonal is about 2203; if getDensity() returns 3
                // this gives about 734, and a configRL of 367 then yields a scale of about 2.
                double rlCurrent = Math.sqrt(Math.pow(view.scaleX, 2) + Math.pow(view.scaleY, 2)) / DeviceUtils.getDensity();
                view.scale = (float) (rlCurrent / view.uiConfig.configRL);
            }
            //应用配置
            view.applyConfig();
            //进行模板内容布局
            view.setScaledSize(view.animationView, view.uiConfig.animal.width, view.uiConfig.animal.height);
            // moveView receives absolute pixel positions, built from the relative fractions in
            // uiConfig.
            view.moveView(view.animationView, view.uiConfig.animal.relX * view.scaleX, view.uiConfig.animal.relY * view.scaleY);
            // circleProgress may be null, and in that case progressView is neither sized nor
            // placed here.
            if (view.uiConfig.circleProgress != null) {
                view.setScaledSize(view.progressView, view.uiConfig.circleProgress.width, view.uiConfig.circleProgress.height);
                view.moveView(view.progressView, view.uiConfig.circleProgress.relX * view.scaleX, view.uiConfig.circleProgress.relY * view.scaleY);
            }
            view.moveView(view.systemTimeView, view.uiConfig.systemTime.relX * view.scaleX, view.uiConfig.systemTime.relY * view.scaleY);
            view.moveView(view.timeView, view.uiConfig.time.relX * view.scaleX, view.uiConfig.time.relY * view.scaleY);
            view.moveView(view.declareView, view.uiConfig.declare.relX * view.scaleX, view.uiConfig.declare.relY * view.scaleY);
            if (view.uiConfig.customTextList != null && view.uiConfig.customTextList.size() > 0) {
                for (int i = 0; i < view.uiConfig.customTextList.size(); i++) {
                    DingTextConfigModel config = view.uiConfig.customTextList.get(i);
                    TextView textView = new TextView(view.getContext());
                    layout.addView(textView);
                    // The text task is posted, not run, so it executes after this run returns. It
                    // receives this task so it can reach the view and the layout.
                    textView.post(new DingTextTask(this, textView, config));
                }
            }
            if (view.uiConfig.customImageList != null && view.uiConfig.customImageList.size() > 0) {
                for (int i = 0; i < view.uiConfig.customImageList.size(); i++) {
                    DingImageConfigModel config = view.uiConfig.customImageList.get(i);
                    ImageView imageView = new ImageView(view.getContext());
                    //绑定图片内容
                    try {
                        imageView.setVisibility(config.visible ? View.VISIBLE : View.GONE);
                        // An empty or null resource shows the ic_thumb_down drawable. Otherwise
                        // Glide loads the resource with the configured scale type, and any failure
                        // is only printed.
                        if (TextUtils.isEmpty(config.resource)) {
                            imageView.setImageResource(R.drawable.ic_thumb_down);
                        } else {
                            try {
                                imageView.setScaleType(config.bgScaleType);
                                Glide.with(view).load(config.resource).into(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    layout.addView(imageView);
                    imageView.post(new DingImageTask(this, imageView, config));
                }
            }
            if (view.uiConfig.customCountList != null && view.uiConfig.customCountList.size() > 0) {
                for (int i = 0; i < view.uiConfig.customCountList.size(); i++) {
                    DingCountConfigModel config = view.uiConfig.customCountList.get(i);
                    DingCountView countView = new DingCountView(view.getContext());
                    // The config tag is stored under the ic_thumb_down id, used here as a key.
                    countView.setTag(R.drawable.ic_thumb_down, config.tag);
                    // Only count views with showDateType 1, the day-hour-minute form, are
                    // collected in view.countViews, and that list is created on first use.
                    if (config.showDateType == 1) {
                        if (view.countViews == null) {
                            view.countViews = new ArrayList<>();
                        }
                        view.countViews.add(countView);
                    }
                    layout.addView(countView);
                    countView.post(new DingCountTask(this, countView, config));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
