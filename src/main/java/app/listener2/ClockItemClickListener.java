/*
 * Item click handler for the clock list: it opens the clock editing screen for the tapped entry,
 * passing that clock serialized to JSON under the "data" extra.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.ClockListBi;
import com.galtedex.meditationmode.act.ClockSetBi;

import app.prefs.AppContext;
import c.f.a.a.a.f_2;

public class ClockItemClickListener implements f_2.c_2 {
    public final ClockListBi clockListBi;

    public ClockItemClickListener(ClockListBi clockListBi) {
        this.clockListBi = clockListBi;
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        Intent intent = new Intent(AppContext.context, ClockSetBi.class);
        // position indexes clockListBi.clocks directly, so the adapter rows must stay in the same
        // order as that list.
        intent.putExtra("data", new com.google.gson.Gson().toJson(clockListBi.clocks.get(position)));
        clockListBi.startActivity(intent);
        // Marks the list for saving once the editor has been started.
        clockListBi.needsSave = true;
    }
}
