/*
 * Builds a two-page quiz screen: a tab strip with test and exam tabs, kept in step with a
 * ViewPager whose pages come from TabsQuizAdapter. Page swipes move the tab indicator through
 * TabLayoutOnPageChangeListener, and tab taps move the pager, so each control drives the other.
 * The static TOKEN_NUM picks the starting page each time the view is created.
 */
package com.lanmedex.followapp_core.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.TabsAdapter.TabsQuizAdapter;
import com.google.android.material.tabs.TabLayout;

public class TestFragment extends Fragment {
    /**
     * Read in onCreateView: a value of 4 opens the exam page, and any other value, including the
     * initial -1, opens the test page.
     */
    public static int TOKEN_NUM = -1;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private Context context;
    private TabsQuizAdapter tabsQuizAdapter;

    private Toolbar mToolbar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_test, container, false);
        mToolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        final TabLayout tabLayout = root.findViewById(R.id.tabs);
        // Elevation is set from API 21 up; on API 19 and below the tab strip gets the toolbar
        // color as its background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tabLayout.setElevation(8);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        final ViewPager viewPager = root.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_test), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_exam), 1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        tabsQuizAdapter = new TabsQuizAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsQuizAdapter);
        viewPager.setCurrentItem((TOKEN_NUM == 4) ? 1 : 0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match pager indices, because the tabs were added at 0 and 1 in
                // page order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return root;
    }
}
