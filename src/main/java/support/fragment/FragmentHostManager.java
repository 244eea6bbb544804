package support.fragment;

import androidx.fragment.app.FragmentManager;

/**
 * The fragment manager of a host activity.
 */
public class FragmentHostManager {
    public final FragmentManager fragmentManager;

    public FragmentHostManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
