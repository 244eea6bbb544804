/*
 * Main-thread step of the whitelist screen: it builds an AppListAdapter over the merged package
 * set, attaches a vertical layout manager and binds the adapter, with the saved preference set as
 * the checked items.
 */
package app.listener2;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galtedex.meditationmode.act.WhiteSenseBi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.adapters.AppListAdapter;

public final class WhiteSenseAdapterTask implements Runnable {
    public final WhiteSenseBi activity;
    public final HashSet whiteSet;
    public final Set prefSet;

    public WhiteSenseAdapterTask(WhiteSenseBi activity, HashSet whiteSet, Set prefSet) {
        this.activity = activity;
        this.whiteSet = whiteSet;
        this.prefSet = prefSet;
    }

    @Override
    public final void run() {
        // The set is copied into a list; HashSet order is unspecified, so item order is not fixed.
        activity.adapter = new AppListAdapter(new ArrayList<>(whiteSet));
        activity.senseList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        AppListAdapter adapter = activity.adapter;
        adapter.f = activity;
        // A null prefSet leaves checkedItems as the adapter set it.
        if (prefSet != null) {
            adapter.checkedItems = prefSet;
        }

        // The adapter is attached only after it is fully configured.
        activity.senseList.setAdapter(adapter);
    }
}
