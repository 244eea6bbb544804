/*
 * Click handler that opens the star search screen from the groups screen without a transition
 * animation.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.GroupsBi;
import com.galtedex.meditationmode.act.StarSearchBi;

/**************************
 * @说明 搜索点击事件监听器
 *************************/
public final class GroupsStarSearchClickListener implements View.OnClickListener {

    public final GroupsBi activity;

    public GroupsStarSearchClickListener(GroupsBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(this.activity, StarSearchBi.class));
        // Passing 0 for both animations suppresses the transition; it must follow startActivity to
        // apply to that launch.
        this.activity.overridePendingTransition(0, 0);
    }
}
