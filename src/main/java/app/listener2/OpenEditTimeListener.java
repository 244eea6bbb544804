/*
 * Shared, stateless click handler that opens the edit time screen. It uses the application-wide
 * context from AppContext rather than the clicked view's context.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.EditTimeBi;

public final class OpenEditTimeListener implements View.OnClickListener {
   public static final OpenEditTimeListener instance = new OpenEditTimeListener();

    @Override
    public final void onClick(View view) {
       Intent intent = new Intent(AppContext.context, EditTimeBi.class);
       AppContext.context.startActivity(intent);
    }
}
