/*
 * Supplies the two attendance pages to a ViewPager; each call to getItem builds a new fragment,
 * which the pager then keeps.
 */
package com.lanmedex.followapp_core.adapter.TabsAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanmedex.followapp_core.fragment.tabs.AbsenceFragment;
import com.lanmedex.followapp_core.fragment.tabs.LateFragment;

/**
 * The attendance tabs: 0 absence, 1 late.
 */
public class TabsAttendeeAdapter extends FragmentPagerAdapter {

    public TabsAttendeeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the late tab, which fits getCount returning 2.
        return position == 0 ? new AbsenceFragment() : new LateFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
