/*
 * Moves the selected state from the previously selected tab to the clicked one, records it, then
 * forwards the click to the bottom view's listener. selectedTab must be non-null before the first
 * click.
 */
package app.monitor;

import android.view.View;

import com.galtedex.meditationmode.widget.BottomView;

public class TabSelectListener implements View.OnClickListener {

    public final BottomView bottomView;

    public TabSelectListener(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View v) {
        bottomView.selectedTab.setSelected(false);
        v.setSelected(true);
        bottomView.selectedTab = v;
        bottomView.bottomClickListener.onClick(v);
    }
}
