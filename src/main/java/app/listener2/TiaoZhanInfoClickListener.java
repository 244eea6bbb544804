/*
 * Click listener that opens the challenge info screen from the detail screen, passing the current
 * challenge serialized to JSON under "data" and isJoin set to true.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.TiaoZhanDetailAct;
import com.galtedex.meditationmode.act.TiaoZhanInfoAct;

import com.google.gson.Gson;
import app.prefs.AppContext;

public final class TiaoZhanInfoClickListener implements View.OnClickListener {
    public final TiaoZhanDetailAct activity;

    public TiaoZhanInfoClickListener(TiaoZhanDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TiaoZhanDetailAct activity = this.activity;
        Intent intent = new Intent(AppContext.context, TiaoZhanInfoAct.class);
        // Serialized at click time, so the info screen receives the challenge's state as it is
        // now.
        intent.putExtra("data", new Gson().toJson(activity.challenge));
        intent.putExtra("isJoin", true);
        AppContext.context.startActivity(intent);
    }
}
