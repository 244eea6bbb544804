/*
 * Applies one text item's config to a TextView: visibility, content, color, and a font size
 * multiplied by the owning DingView's scale, so size 16 at scale 0.5 becomes 8. It then centers
 * the view at relX times scaleX and relY times scaleY.
 */
package app.ding;

import android.view.View;
import android.widget.TextView;

import com.yl.model.DingTextConfigModel;

public final class DingTextTask implements Runnable {
    public final DingLayoutTask layoutTask;
    public final TextView textView;
    public final DingTextConfigModel config;

    @Override
    public final void run() {

        DingView dv = layoutTask.view;

        textView.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        textView.setText(config.content);
        textView.setTextSize(config.fontSize * dv.scale);
        textView.setTextColor(config.color);

        layoutTask.view.moveView(textView, config.relX * layoutTask.view.scaleX, config.relY * layoutTask.view.scaleY);
    }

    public DingTextTask(DingLayoutTask layoutTask, TextView textView, DingTextConfigModel config) {
        this.layoutTask = layoutTask;
        this.textView = textView;
        this.config = config;
    }
}
