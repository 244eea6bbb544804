/*
 * Click handler that opens the HabitSetBi screen: it builds the Intent with the fragment's host
 * activity as context and starts it through the stored HabitFragment.
 */
package app.ding.ui;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.HabitSetBi;
import com.galtedex.meditationmode.frag.HabitFragment;

public final class HabitFragmentSetClickListener implements View.OnClickListener {
    public final HabitFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), HabitSetBi.class));
    }

    public HabitFragmentSetClickListener(HabitFragment habitFragment) {
        this.fragment = habitFragment;
    }
}
