package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ding.ui.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of BaseFragment instances. getItem returns the stored fragment
 * for a position instead of building a new one, and a null list gives zero pages.
 */
public class MainTabAdapter extends FragmentStatePagerAdapter {
    public List<BaseFragment> fragments;

    public MainTabAdapter(FragmentManager fragmentManager, List<BaseFragment> list) {
        super(fragmentManager);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        List<BaseFragment> list = this.fragments;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
