/*
 * Lays out the ding theme editing canvas once its width is known. It sizes the canvas to the
 * screen's aspect ratio, derives a scale from the canvas diagonal, and places the built-in views
 * at their saved positions. It then creates, tags and registers one view for each custom text,
 * image and count entry. Positions are stored as fractions of canvas width and height, so one
 * saved layout maps onto canvases of any size. Each custom view is bound and placed in a callback
 * posted to that view after it has been added to the canvas.
 */
package app.listener2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ding.DingCountView;
import app.ding.DingDragImageView;
import app.util.DeviceUtils;
import com.yl.ding_theme.DragTextView;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupUiSetBi;

import java.util.ArrayList;

public class DingViewLayoutTask implements Runnable {
    @Override
    public void run() {
        // Give the canvas the screen's aspect ratio at the canvas width
        activity.screenWidth = activity.canvasLayout.getWidth();
        // Example: a 1080 by 2340 screen gives a ratio of 2340/1080 ≈ 2.1667, so a 900 px canvas
        // becomes (int)(2.1667 × 900) = 1950 px tall.
        float ratio = DeviceUtils.getRealScreenHeight() * 1.0F / DeviceUtils.getRealScreenWidth();
        float canvasWidth = activity.screenWidth;
        activity.screenHeight = (int) ((float) ((int) (ratio * canvasWidth)));
        View canvasLayout = activity.canvasLayout;
        ViewGroup.LayoutParams layoutParams = canvasLayout.getLayoutParams();
        layoutParams.width = (int) canvasWidth;
        layoutParams.height = activity.screenHeight;
        canvasLayout.setLayoutParams(layoutParams);

        double widthSquared = Math.pow(activity.screenWidth, 2);
        double heightSquared = Math.pow(activity.screenHeight, 2);
        // Canvas diagonal in density-independent units
        double diagonal = Math.sqrt(heightSquared + widthSquared) / DeviceUtils.getDensity();
        double saved = activity.config.configRL;

        // configRL keeps the diagonal the layout was saved at.
        // scale is this diagonal over the saved one. A zero saved diagonal sets exactly 1 and
        // stores this diagonal.
        if (saved == 0.0D) {
            activity.scale = 1F;
            activity.config.configRL = (float) diagonal;
        } else {
            // Example: a 900 by 1950 px canvas at density 3 has a diagonal of sqrt(900² + 1950²)/3
            // ≈ 715.9, so a saved 700 gives a scale of about 1.023.
            activity.scale = (float)(diagonal / saved);
        }
        // screenWidth, screenHeight and scale are all set before refreshViews and before the
        // placements below, which compute positions from screenWidth and screenHeight.
        activity.refreshViews();
        // Only the animation view takes its size from config here; the system time, time and
        // declare views keep their own size and are only moved.
        activity.setViewSize(activity.animationView, (activity.config.animal).width, (activity.config.animal).height);
        // relX 0.5 on a 900 px wide canvas places the view at x = 450.
        activity.placeView(activity.animationView, activity.config.animal.relX * (float)activity.screenWidth, activity.config.animal.relY * (float)activity.screenHeight);
        activity.placeView(activity.systemTimeView, activity.config.systemTime.relX * (float)activity.screenWidth, activity.config.systemTime.relY* (float)activity.screenHeight);
        activity.placeView(activity.timeView, activity.config.time.relX * (float)activity.screenWidth, activity.config.time.relY * (float)activity.screenHeight);
        activity.placeView(activity.declareView, activity.config.declare.relX * (float)activity.screenWidth, activity.config.declare.relY * (float)activity.screenHeight);
        // A null or empty list adds no views and leaves customTextViews as it was, which may be
        // null.
        if ((activity.config.customTextList) != null && (activity.config.customTextList).size() > 0) {
            for (int i = 0; i < (activity.config.customTextList).size(); i++) {
                DingTextConfigModel dingTextConfigModel = activity.config.customTextList.get(i);
                TextView textView = new DragTextView(activity);
                // setTag with a key requires an application resource id as that key, so a drawable
                // id serves as the key under which each custom view stores its config entry's tag.
                textView.setTag(R.drawable.icon_tuxiang, dingTextConfigModel.tag);
                // Text and image views pass their clicks to the activity; count views get no click
                // listener.
                textView.setOnClickListener(activity);
                activity.canvasLayout.addView(textView);
                // Binding and placement run later on the main thread, after this method returns
                // and after the view has been added to the canvas.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.bindTextView(textView, dingTextConfigModel);
                        activity.placeView(textView, dingTextConfigModel.relX * (float)activity.screenWidth, dingTextConfigModel.relY * (float)activity.screenHeight);
                    }
                });
                if (activity.customTextViews == null) {
                    activity.customTextViews = new ArrayList<>();
                }
                activity.customTextViews.add(textView);
            }
        }
        if (activity.config.customImageList != null && activity.config.customImageList.size() > 0) {
            for (int j = 0; j < activity.config.customImageList.size(); j++) {
                final DingImageConfigModel dingImageConfigModel = activity.config.customImageList.get(j);
                final ImageView imageView = new DingDragImageView(activity);
                imageView.setTag(R.drawable.icon_tuxiang, dingImageConfigModel.tag);
                imageView.setOnClickListener(activity);
                activity.canvasLayout.addView(imageView);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.bindImageView(imageView, dingImageConfigModel);
                        // Like the animation view, image views get their saved width and height
                        // before they are placed.
                        activity.setViewSize(imageView, dingImageConfigModel.width, dingImageConfigModel.height);
                        activity.placeView(imageView, dingImageConfigModel.relX * (float)activity.screenWidth, dingImageConfigModel.relY * (float)activity.screenHeight);
                    }
                });
                if (activity.customImageViews == null) {
                    activity.customImageViews = new ArrayList<>();
                }
                activity.customImageViews.add(imageView);
            }
        }
        if (activity.config.customCountList != null && activity.config.customCountList.size() > 0) {
            for (int k = 0; k < activity.config.customCountList.size(); k++) {
                DingCountConfigModel dingCountConfigModel = activity.config.customCountList.get(k);
                final DingCountView dingCountView = new DingCountView(activity);
                dingCountView.setTag(R.drawable.icon_tuxiang, dingCountConfigModel.tag);
                activity.canvasLayout.addView(dingCountView);
                dingCountView.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.bindCountView(dingCountView, dingCountConfigModel);
                        activity.placeView(dingCountView, dingCountConfigModel.relX * (float)activity.screenWidth, dingCountConfigModel.relY * (float)activity.screenHeight);
                    }
                });
                if (activity.customCountViews == null) {
                    activity.customCountViews = new ArrayList<>();
                }
                activity.customCountViews.add(dingCountView);
            }
        }
    }

    public DingViewLayoutTask(GroupUiSetBi activity) {
        this.activity = activity;
    }

    public final GroupUiSetBi activity;

}
