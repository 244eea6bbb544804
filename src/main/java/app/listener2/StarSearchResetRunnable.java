/*
 * Task that clears the loading flag and sets page to 0 on the search activity, then calls
 * loadRooms with that state in place.
 */
package app.listener2;

import com.galtedex.meditationmode.act.StarSearchBi;

public final class StarSearchResetRunnable implements Runnable {

    public final StarSearchBi activity;

    public StarSearchResetRunnable(StarSearchBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loading = false;
        activity.page = 0;
        activity.loadRooms();
    }
}
