/*
 * Click handler that opens StarInfoKK for the activity's room, passing the room as the "model"
 * extra.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.act.StarInfoKK;

public final class StarDetailClickListener implements View.OnClickListener {
    public final StarDetailBi activity;

    public StarDetailClickListener(StarDetailBi starDetailBi) {
        this.activity = starDetailBi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StarDetailBi starDetailBi = this.activity;
        starDetailBi.getClass();
        Intent intent = new Intent(starDetailBi, StarInfoKK.class);
        intent.putExtra("model", starDetailBi.room);
        // It is started for a result with request code 101, so StarDetailBi's result handling has
        // to match 101.
        starDetailBi.startActivityForResult(intent, 101);
    }
}
