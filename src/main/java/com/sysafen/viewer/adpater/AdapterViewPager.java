/*
 * Backs the main pager with a fragment list supplied by the caller: the page count and the pages
 * come from that list, while the titles come from a fixed two-entry array.
 */
package com.sysafen.viewer.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the main screen, titled Home and Recent in that order.
 */
public class AdapterViewPager extends FragmentPagerAdapter {
    /**
     * Indexed by the same position as the fragment list, so position 0 is titled Home and position
     * 1 Recent.
     */
    private static final String[] TITLES = {"Home", "Recent"};
    private List<Fragment> lstFragment;

    public AdapterViewPager(FragmentManager manager, List<Fragment> lstFragment) {
        super(manager);
        this.lstFragment = lstFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return lstFragment.get(position);
    }

    @Override
    public int getCount() {
        return lstFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
