/*
 * Shows TackPicture, View_Offline_Data and View_Offline_Save_Data as swipeable pages under a
 * sliding tab strip, with tab titles from string resources. The inflated view is kept, so the
 * pager and tabs are set up once.
 */
package com.evdebex.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdebex.Adapter.ViewPagerAdapter;
import com.evdebex.Other_class.SlidingTabLayout;
import com.evdebex.R;

public class Online_Home extends Fragment {
    private View view = null;


    public Online_Home() {

    }


    /**
     * Delegates to initUI.
     */
    private void iniUI(View view) {
        initUI(view);


    }
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private void initUI(View view) {

        viewPager = view.findViewById(R.id.pagerMyAccount);
        // The adapter is set first, so the pager already holds its pages when the tab strip is
        // bound to it.
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabLayoutMyAccount);
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(viewPager);

        // With three pages, a limit of 3 keeps every page alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(3);






    }
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes this fragment, not the activity, own the pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        adapter.addFragment(new TackPicture(),getString(R.string.title_home));
        adapter.addFragment(new View_Offline_Data(),getString(R.string.title_dashboard));
        adapter.addFragment(new View_Offline_Save_Data(),getString(R.string.title_notifications));


        viewPager.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and sets up the pager only on the first call; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.f_online_home, container, false);
            iniUI(view);


        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
