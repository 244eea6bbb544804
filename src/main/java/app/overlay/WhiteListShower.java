/*
 * Main-thread step of the first expand. It builds the WhiteListAdapter for the loaded list, stores
 * the panel in the adapter's f and g, adds a grey hint text through b and slides the grid open.
 */
package app.overlay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import java.util.List;

public final class WhiteListShower implements Runnable {

    public final WhiteListPanel panel;
    public final List whiteList;

    public WhiteListShower(WhiteListPanel panel, List whiteList) {
        this.panel = panel;
        this.whiteList = whiteList;
    }

    @Override
    public final void run() {
        panel.adapter = new WhiteListAdapter(whiteList, AppContext.context);
        panel.adapter.f = panel;
        panel.adapter.g = panel;
        panel.recyclerView.setAdapter(panel.adapter);
        TextView textView = new TextView(AppContext.context);
        textView.setText("长按可临时移除白名单");
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dpToPx(10);
        textView.setPadding(padding, padding, padding, padding);
        panel.adapter.b(textView, -1, 1);
        // These steps repeat the open branch of expand, which was skipped because the adapter was
        // still null on the first call.
        panel.recyclerView.setTag(true);
        panel.recyclerView.startAnimation(panel.showAnimation);
        panel.recyclerView.setVisibility(View.VISIBLE);
    }

}
