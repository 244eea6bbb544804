package app.ding.ui;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.GroupsBi;

/**
 * "去加入" of the empty planet list: opens the planets open for joining. Holds no state, so one
 * instance is shared.
 */
public final class GroupsClickListener implements View.OnClickListener {
    public static final GroupsClickListener INSTANCE = new GroupsClickListener();

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(AppContext.context, GroupsBi.class);
        AppContext.context.startActivity(intent);
    }
}
