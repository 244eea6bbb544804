/*
 * Deferred layout step for one text in the theme editor. It binds the text config to the view and
 * then positions it. Unlike the image tasks, it sets no size.
 */
package app.listener2;

import android.widget.TextView;

import com.yl.model.DingTextConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;

public class ThemeTextLayoutTask implements Runnable {
   public final DingTextConfigModel configModel;
   public final ThemeSetBi activity;
   public final TextView textView;

    public ThemeTextLayoutTask(ThemeSetBi activity, TextView textView, DingTextConfigModel configModel) {
        this.activity = activity;
        this.textView = textView;
        this.configModel = configModel;
    }

    @Override
    public void run() {
        this.activity.bindTextView(this.textView, this.configModel);
        // relY 0.5 with screenHeight 1920 places the view at y 960.
        this.activity.placeView(this.textView, this.configModel.relX * this.activity.screenWidth, this.configModel.relY * this.activity.screenHeight);
    }
}
