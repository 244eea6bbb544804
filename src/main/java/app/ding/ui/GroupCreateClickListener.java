/*
 * Single shared click listener, exposed as INSTANCE, that opens GroupCreateBi from the application
 * context for whichever view is clicked.
 */
package app.ding.ui;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.GroupCreateBi;

public final class GroupCreateClickListener implements View.OnClickListener {
    public static final GroupCreateClickListener INSTANCE = new GroupCreateClickListener();

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(AppContext.context, GroupCreateBi.class);
        AppContext.context.startActivity(intent);
    }
}
