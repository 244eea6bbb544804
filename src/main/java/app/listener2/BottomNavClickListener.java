/*
 * Switches the main screen's content when a bottom tab is clicked. Each of the four tab view ids
 * maps to a key in the activity's fragments map. The fragment is created on first use and cached
 * under that key, so later clicks reuse the same instance. Each handled click logs an analytics
 * event, then shows the fragment through switchFragment and tells it that it is visible.
 */
package app.listener2;

import android.view.View;

import app.ding.ui.BaseFragment;
import app.ding.ui.DiscoverFragment;
import app.ding.ui.IndexFragment;
import app.ding.ui.MineFragment;
import app.ding.ui.StatsFragment;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;

public final class BottomNavClickListener implements View.OnClickListener {

    public final APPMainBi activity;

    public BottomNavClickListener(APPMainBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        APPMainBi mainBi = activity;
        int id = v.getId();
        // Stays null for any view id not listed below, and then nothing is switched or logged.
        BaseFragment fragment = null;
        switch (id) {
            case R.id.tab1_view: {
                // On the first tap on this tab, IndexFragment is built and stored under "main";
                // later taps find it in the map. The other three tabs follow the same pattern with
                // their own keys.
                fragment = mainBi.fragments.get("main");
                if (fragment == null) {
                    fragment = new IndexFragment();
                    mainBi.fragments.put("main", fragment);
                }
                MobclickAgent.onEvent(AppContext.context, "bottom_click_main");
            }
            break;
            case R.id.papileo: {
                fragment = mainBi.fragments.get("dis");
                if (fragment == null) {
                    fragment = new DiscoverFragment();
                    mainBi.fragments.put("dis", fragment);
                }
                MobclickAgent.onEvent(AppContext.context, "bottom_click_discover");
            }
            break;
            case R.id.tab3_view: {
                fragment = mainBi.fragments.get("data");
                if (fragment == null) {
                    fragment = new StatsFragment();
                    mainBi.fragments.put("data", fragment);
                }
                MobclickAgent.onEvent(AppContext.context, "bottom_click_data");
            }
            break;
            case R.id.tab4_view: {
                fragment = mainBi.fragments.get("set");
                if (fragment == null) {
                    fragment = new MineFragment();
                    mainBi.fragments.put("set", fragment);
                }
                MobclickAgent.onEvent(AppContext.context, "bottom_click_mine");
            }
            break;
        }
        if (fragment != null) {
            mainBi.switchFragment(fragment);
            // Runs after switchFragment on every handled click, including a tap on the tab already
            // showing.
            fragment.onBecomeVisible();
        }

    }
}
