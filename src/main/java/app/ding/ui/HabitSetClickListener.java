/*
 * Starts the settings activity using the held fragment as the launcher and its host activity as
 * the Intent context.
 */
package app.ding.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galtedex.meditationmode.act.HabitSetBi;

/**
 * Opens the habit settings screen from the habit fragment.
 */
public final class HabitSetClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public HabitSetClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must be attached, because startActivity on a detached fragment throws.
        fragment.startActivity(new Intent(fragment.getActivity(), HabitSetBi.class));
    }
}
