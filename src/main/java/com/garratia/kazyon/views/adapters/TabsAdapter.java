/*
 * Supplies MainFragment's pager with three fresh fragments; FragmentPagerAdapter keeps each page
 * it has created in the fragment manager, so getItem runs only the first time a position is
 * needed.
 */
package com.garratia.kazyon.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garratia.kazyon.views.fragments.DeliveryFragment;
import com.garratia.kazyon.views.fragments.LocationsFragment;
import com.garratia.kazyon.views.fragments.OffersFragment;

/**
 * The pages of MainFragment: offers, locations and deliveries, in that order.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OffersFragment.newInstance();
            case 1:
                return LocationsFragment.newInstance();
            // Every position from 2 up gives the delivery page; getCount keeps the pager to
            // positions 0 to 2.
            default:
                return DeliveryFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
