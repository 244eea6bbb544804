/*
 * Click handler that opens the time travel list screen from the time travel activity it was built
 * with. The clicked view is not used.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.TimeTravelBi;
import com.galtedex.meditationmode.act.TimeTravelListBi;

public final class OpenTimeTravelListListener implements View.OnClickListener {
   public final TimeTravelBi activity;

   @Override
   public final void onClick(View view) {
      activity.startActivity(new Intent(activity, TimeTravelListBi.class));
   }

    public OpenTimeTravelListListener(TimeTravelBi activity) {
        this.activity = activity;
    }
}
