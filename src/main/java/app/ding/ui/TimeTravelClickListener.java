package app.ding.ui;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.TimeTravelBi;

/**
 * Footer of the room group grid (the time capsule card): opens the time capsule screen.
 */
public final class TimeTravelClickListener implements View.OnClickListener {
    public final GroupListFragment fragment;

    public TimeTravelClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), TimeTravelBi.class));
    }
}
