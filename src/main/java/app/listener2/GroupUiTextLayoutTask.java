/*
 * Deferred layout step for one text in the group UI editor. It binds the text config to the view
 * and then positions it. Unlike the image tasks, it sets no size.
 */
package app.listener2;

import android.widget.TextView;

import com.yl.model.DingTextConfigModel;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public class GroupUiTextLayoutTask implements Runnable {
   public final DingTextConfigModel configModel;
   public final TextView textView;
   public final GroupUiSetBi mActivity;

    public GroupUiTextLayoutTask(GroupUiSetBi activity, TextView textView, DingTextConfigModel configModel) {
        this.mActivity = activity;
        this.textView = textView;
        this.configModel = configModel;
    }

    @Override
    public void run() {
        this.mActivity.bindTextView(this.textView, this.configModel);
        // relX 0.1 with screenWidth 1080 gives x 108.
        this.mActivity.placeView(this.textView, this.configModel.relX * this.mActivity.screenWidth, this.configModel.relY * this.mActivity.screenHeight);
    }
}
