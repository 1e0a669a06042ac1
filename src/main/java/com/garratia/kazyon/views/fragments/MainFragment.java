/*
 * Hosts a three-page ViewPager with clickable tab headers and places a custom toolbar view inside
 * the activity's toolbar while this fragment is resumed. Swipes and tab taps both end in
 * tabSelected through onPageSelected. tabSelected activates one header, and only on the offers
 * page does it show the filter icon and unlock the activity's drawer. onResume and onClick rely on
 * the pager, headers and drawer that onCreateView sets up, so that method must run first. Pager
 * scrolls also turn off the activity's top refresh and send a local broadcast when the pager
 * settles on the locations page.
 */
package com.garratia.kazyon.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.adapters.TabsAdapter;

public class MainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Page positions in the pager, also used as indexes into tabViews; onClick, tabSelected and
     * the scroll listener all rely on this one numbering.
     */
    private static final int OFFERS_TAB = 0, LOCATIONS_TAB = 1, DELIVERIES_TAB = 2;
    private View[] tabViews;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private View mCustomToolbar;
    private DrawerLayout mDrawer;
    private View filterImg;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.fragment_main, container, false);
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) frag.findViewById(R.id.viewpager_main);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so moving
        // between these three tabs does not tear a page down.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mTabsAdapter);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // Header views are stored by page index, so tabSelected can reach a header from a pager
        // position.
        tabViews = new View[3];
        tabViews[OFFERS_TAB] = frag.findViewById(R.id.tab_offers);
        tabViews[LOCATIONS_TAB] = frag.findViewById(R.id.tab_locatoins);
        tabViews[DELIVERIES_TAB] = frag.findViewById(R.id.tab_deliveries);
        for (View tabView : tabViews) {
            // Every header sends its clicks to this fragment's onClick, which turns the view id
            // into a page change.
            tabView.setOnClickListener(this);
            ((TextView) tabView).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        }

        // The drawer belongs to the activity's layout, not to this fragment's view; tabSelected
        // and onStop change its lock mode.
        mDrawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // getActivity() is null once the fragment is detached, so the refresh toggle is
                // skipped then.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).enableTopRefresh(false);
                // This fires once the pager rests on the locations tab, not while a swipe moves
                // away from it.
                if (position == LOCATIONS_TAB && positionOffset == 0) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("BRANCHES_TAB_PRESSED"));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tab clicks only call setCurrentItem, so both clicks and swipes reach tabSelected
                // through this callback.
                tabSelected(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Inflated without a parent because onResume attaches it to the activity's toolbar and
        // onPause removes it again, so it shows only while this fragment is resumed.
        mCustomToolbar = inflater.inflate(R.layout.toolbar_main, null, false);
        mCustomToolbar.findViewById(R.id.img_info).setOnClickListener(this);
        mCustomToolbar.findViewById(R.id.img_filter).setOnClickListener(this);

        // Kept so that tabSelected can hide the filter icon on pages other than offers.
        filterImg = mCustomToolbar.findViewById(R.id.img_filter);
        tabSelected(mViewPager.getCurrentItem());
        return frag;
    }

    @Override
    public void onPause() {
        if (mCustomToolbar != null) {
            ((MainActivity) getActivity()).mToolbar.removeView(mCustomToolbar);
        }
        super.onPause();
    }

    /**
     * Marks the header for the given page and sets the filter icon and drawer to match. For
     * example, position 1 activates the locations header, hides the filter icon and locks the
     * drawer closed. The position must be 0, 1 or 2, because it indexes tabViews.
     */
    private void tabSelected(int position) {

        for (View tab : tabViews) {
            tab.setActivated(false);
        }
        tabViews[position].setActivated(true);
        if (position == OFFERS_TAB) {
            filterImg.setVisibility(View.VISIBLE);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            filterImg.setVisibility(View.GONE);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onResume() {
        if (mCustomToolbar != null) {
            ((MainActivity) getActivity()).mToolbar.addView(mCustomToolbar);
        }
        // onStop locked the drawer; the current tab sets it again.
        tabSelected(mViewPager.getCurrentItem());
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A header tap only moves the pager, so the change reaches tabSelected through
        // onPageSelected; the two toolbar icons act directly.
        switch (view.getId()) {
            case R.id.tab_offers:
                mViewPager.setCurrentItem(OFFERS_TAB);
                break;
            case R.id.tab_locatoins:
                mViewPager.setCurrentItem(LOCATIONS_TAB);
                break;
            case R.id.tab_deliveries:
                mViewPager.setCurrentItem(DELIVERIES_TAB);
                break;

            case R.id.img_info:
                ((MainActivity) getActivity()).replaceFragment(InfoFragment.newInstance(), true);
                break;

            case R.id.img_filter:
                // The filter icon is visible only on the offers page, where tabSelected has
                // unlocked this right-edge drawer.
                mDrawer.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Locks the drawer closed so it cannot be swiped open once this screen is no longer
        // visible; onResume sets it again from the current tab.
        if (mDrawer != null)
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
