package app.ding.ui;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.HabitSetBi;
import com.galtedex.meditationmode.frag.HabitClickHandler;

/**
 * Opens the habit settings screen from the handler's fragment.
 */
public final class HabitSetClickListener implements View.OnClickListener {
    public final HabitClickHandler clickHandler;

    public HabitSetClickListener(HabitClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onClick(View view) {
        HabitClickHandler handler = this.clickHandler;
        // getActivity() supplies the intent's context, so this needs the fragment to be attached.
        handler.fragment.startActivity(new Intent(handler.fragment.getActivity(), HabitSetBi.class));
    }
}
