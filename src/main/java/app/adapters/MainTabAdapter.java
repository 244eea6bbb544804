package app.adapters;

import app.ding.ui.BaseFragment;

import java.util.List;

/**
 * Pages over the given fragments; a null list gives a count of zero.
 */
public class MainTabAdapter extends b.k.b.u {
    public List<BaseFragment> fragments;

    public MainTabAdapter(b.k.b.p fragmentManager, List<BaseFragment> list) {
        super(fragmentManager);
        this.fragments = list;
    }

    @Override
    public int c() {
        List<BaseFragment> list = this.fragments;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
