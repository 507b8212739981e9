/*
 * Supplies the two quiz pages to a ViewPager; each call to getItem builds a new fragment, which
 * the pager then keeps.
 */
package com.lanmedex.followapp_core.adapter.TabsAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanmedex.followapp_core.fragment.tabs.ExamFragment;
import com.lanmedex.followapp_core.fragment.tabs.QuizFragment;

/**
 * The quiz tabs: 0 quiz, 1 exam.
 */
public class TabsQuizAdapter extends FragmentPagerAdapter {

    public TabsQuizAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the exam tab, which fits getCount returning 2.
        return position == 0 ? new QuizFragment() : new ExamFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
