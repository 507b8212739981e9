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
import com.lanmedex.followapp_core.adapter.TabsAdapter.TabsAttendeeAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts a two-tab pager whose pages come from TabsAttendeeAdapter on the child fragment manager.
 * Page swipes update the tab strip through TabLayoutOnPageChangeListener, and tab taps move the
 * pager through the selection listener, so the two stay in step. The static TOKEN_NUM chooses the
 * page shown first.
 */
public class AttendeeFragment extends Fragment {

    private Context context;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TabsAttendeeAdapter tabsAttendeeAdapter;
    private Toolbar mToolbar;

    private static final int UNDEFINED=-1;
    /**
     * Public and static, so it is shared by every instance and can be set before the fragment is
     * created; the default -1 opens the first tab.
     */
    public static     int TOKEN_NUM =UNDEFINED;

    @Override
    public View  onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendee, container, false);

        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        //mToolbar
        mToolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0.0f);
        //TabsAttendee_
        final TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        final ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_absence),0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_late),1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // View elevation only exists from Lollipop on; older devices get the toolbar colour as the
        // tab background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tabLayout.setElevation(8f);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        }
        // The child fragment manager ties the tab pages to this fragment rather than to the
        // activity.
        tabsAttendeeAdapter = new TabsAttendeeAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsAttendeeAdapter);
        int pos= 0;
        // Only the value 2 opens the second tab; -1, 1 or any other value opens position 0.
        if (TOKEN_NUM == 2) {
            pos =1;
        }
        viewPager.setCurrentItem(pos);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return rootView;
    }
}
