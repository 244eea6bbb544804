package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoSetCloseListener2 implements View.OnClickListener {
    public final TomatoSetAct activity;

    public TomatoSetCloseListener2(TomatoSetAct tomatoSetAct) {
        this.activity = tomatoSetAct;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Closes without setting a result, so the caller gets RESULT_CANCELED unless a result was
        // set elsewhere.
        this.activity.finish();
    }
}
