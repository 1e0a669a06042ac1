/*
 * Shows delivery entries by city: a spinner picks a city, and the list below shows that city's
 * deliveries, or the deliveries of every city when the adapter returns null for the chosen
 * position. setData requests cities, keeps only those that have deliveries, chooses a spinner
 * position and refills the lists shared with both adapters. notifyDeliveriesData rebuilds the
 * delivery list for a position and shows or hides the error layout. A local token broadcast
 * cancels pending requests and reloads. Pull-to-refresh and the reload button both call
 * MainActivity.setCurrentUser.
 */
package com.garratia.kazyon.views.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.Utility;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.CitiesManager;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.datastructures.City;
import com.garratia.kazyon.models.datastructures.Delivery;
import com.garratia.kazyon.models.responses.CitiesReponse;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.adapters.CitiesAdapter;
import com.garratia.kazyon.views.adapters.DeliveryAdapter;
import com.garratia.kazyon.views.libs.refreshlayout.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DeliveryFragment extends Fragment {

    public static final String TAG = DeliveryFragment.class.getSimpleName();
    private Spinner mCitiesSpinner;
    private ListView mDelviryList;
    private CitiesAdapter citiesSpinnerAdapter;
    private DeliveryAdapter deliveryListAdapter;
    /**
     * This list and deliveryData are the same instances handed to the two adapters. The code only
     * clears and refills them, and never reassigns them after onCreate.
     */
    private List<City> mCitiesData;
    private List<Delivery> deliveryData;
    private TextView mErrorMessageTextView;
    private View errorLayout;
    /**
     * Set once the spinner has been moved to the city nearest the user's location, so onResume
     * does not pick it again over a later manual choice.
     */
    private boolean locationUpdated;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cancels requests still tagged TAG before reloading, so only the new request's response
     * refills the lists.
     */
    private BroadcastReceiver mAccessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("com.broadcast", "get access token in delivery fragment");
            NetworkManager.cancelAllRequests(TAG);
            setData();
        }
    };


    public DeliveryFragment() {
    }

    public static DeliveryFragment newInstance() {
        DeliveryFragment fragment = new DeliveryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and not in onCreateView, so they survive view recreation. A
        // recreated view that already has cities skips the request at the check further down.
        deliveryData = new ArrayList<>();
        mCitiesData = new ArrayList<>();
        locationUpdated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frag = inflater.inflate(R.layout.fragment_delivery, container, false);

        mDelviryList = (ListView) frag.findViewById(R.id.list_deleviry);
        deliveryListAdapter = new DeliveryAdapter(deliveryData, getActivity());
        mDelviryList.setAdapter(deliveryListAdapter);

        mCitiesSpinner = (Spinner) frag.findViewById(R.id.spinner_cities);
        citiesSpinnerAdapter = new CitiesAdapter(mCitiesData, getActivity());
        citiesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCitiesSpinner.setAdapter(citiesSpinnerAdapter);
        mCitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                notifyDeliveriesData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mDelviryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ((TextView) frag.findViewById(R.id.txt_deleviry_title)).setTypeface(Constants.ARABIC_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_fail)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        ((TextView) frag.findViewById(R.id.txt_error)).setTypeface(Constants.ARABIC_REGULAR_FONT);

        errorLayout = frag.findViewById(R.id.layout_error);
        mErrorMessageTextView = (TextView) frag.findViewById(R.id.txt_error);
        mErrorMessageTextView.setTypeface(Constants.ARABIC_REGULAR_FONT);


        // The refresh layout is looked up in the activity and not in this fragment's view.
        mSwipeRefreshLayout = (MySwipeRefreshLayout) getActivity().findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).setCurrentUser();
            }
        });

        frag.findViewById(R.id.img_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).setCurrentUser();
            }
        });

        ((MainActivity) getActivity()).enableTopRefresh(false);

        mDelviryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is at its very top, meaning
                // position 0 is first and its top is at 0. For example, a first child with top -12
                // disables it. With no children the state is left as set just above, which is
                // disabled.
                if (absListView.getChildCount() > 0) {
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;

                    boolean enableRefresh = firstItemVisible && topOfFirstItemVisible;

                    ((MainActivity) getActivity()).enableTopRefresh(enableRefresh);
                }

            }
        });

        /*
          refresh if we don't have data
         */
        if (mCitiesData.isEmpty()) {
            // The request is asynchronous, so the check below always runs before any response.
            // With no cached cities it shows the connection error until notifyDeliveriesData hides
            // it.
            setData();
        }


        if (mCitiesData.size() > 0) {
            errorLayout.setVisibility(View.INVISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            mErrorMessageTextView.setText(getString(R.string.error_connection));
        }
        return frag;
    }

    /**
     * Each call sends a new request tagged TAG. Both callbacks return early once the fragment has
     * no activity, and both stop the refresh spinner.
     */
    private synchronized void setData() {

        CitiesManager.requestCitiesDelivries(getActivity(), TAG, new Response.Listener<CitiesReponse>() {
            @Override
            public void onResponse(CitiesReponse response) {
                if(getActivity()==null) return;
                Log.d("com.delivery", "response succeed");
                mSwipeRefreshLayout.setRefreshing(false);

                // Cities whose delivery list is null or empty are dropped. For example, 5 cities
                // of which 2 have no deliveries give 3 spinner entries.
                List<City> tmpCities = new ArrayList<City>();
                for (City city : response.getCities()) {
                    if (city.getDeliveries() != null && !city.getDeliveries().isEmpty()) {
                        tmpCities.add(city);
                    }
                }

                int selectedIndexSpinner = 0;

                // On a reload the current selection is kept. On the first load with a known user
                // and location, the nearest city's index plus one is used and locationUpdated is
                // set; for example, nearest index 2 gives position 3. Otherwise position 0 is
                // used.
                if (mCitiesData.size() > 0) {
                    selectedIndexSpinner = citiesSpinnerAdapter.selectedIndex;
                } else {
                    if (MainActivity.currentUser != null && MainActivity.mLastLocation != null) {
                        selectedIndexSpinner = Utility.getNearestCityIndex(MainActivity.currentUser.getUser(), tmpCities) + 1;
                        locationUpdated = true;
                    } else {
                        selectedIndexSpinner = 0;
                    }
                }

                // Cleared and refilled in place because the spinner adapter was built with this
                // same list.
                mCitiesData.clear();
                Log.d("com.delivery", "delivery succeed");
                Log.d("com.delivery", tmpCities.size() + " ><<<<<< size >>>>");
                mCitiesData.addAll(tmpCities);
                citiesSpinnerAdapter.notifyDataSetChanged();


                // Deliveries are rebuilt before setSelection. The selection can also fire
                // onItemSelected, which rebuilds them again for the same position.
                notifyDeliveriesData(selectedIndexSpinner);
                mCitiesSpinner.setSelection(selectedIndexSpinner);

                Log.d("com.test", "size >>> " + mCitiesData.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request leaves the current cities and deliveries as they are; it only
                // stops the refresh and shows a short toast.
                if(getActivity()==null) return;
                Log.d("com.delivery", "response fail");

                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null adapter item means the union of all cities' deliveries, skipping null lists;
     * otherwise the chosen city's list is used. The position is saved as the adapter's
     * selectedIndex so that setData keeps it on reload. An empty result shows the connection error
     * when there are no cities at all, and the delivery error when cities exist but the selection
     * has none.
     */
    private void notifyDeliveriesData(int position) {
        deliveryData.clear();
        if (citiesSpinnerAdapter.getItem(position) == null) {
            for (City city : mCitiesData) {
                if (city.getDeliveries() != null)
                    deliveryData.addAll(city.getDeliveries());
            }
        } else {
            deliveryData.addAll(citiesSpinnerAdapter.getItem(position).getDeliveries());
        }
        citiesSpinnerAdapter.selectedIndex = position;
        citiesSpinnerAdapter.notifyDataSetChanged();
        deliveryListAdapter.notifyDataSetChanged();
        if (deliveryData.size() > 0) {
            errorLayout.setVisibility(View.INVISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (mCitiesData.isEmpty()) {
                mErrorMessageTextView.setText(getString(R.string.error_connection));
            } else {
                mErrorMessageTextView.setText(getString(R.string.error_delivery));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a location that arrives after the first load: the nearest city is selected once.
        // The index must be at least 0 for the shifted value to exceed 0. Otherwise
        // locationUpdated stays false and the next resume tries again.
        if (!locationUpdated && MainActivity.mLastLocation != null && MainActivity.currentUser != null) {
            int selectedCityIndex = Utility.getNearestCityIndex(MainActivity.currentUser.getUser(), mCitiesData) + 1;
            if (selectedCityIndex > 0) {
                mCitiesSpinner.setSelection(selectedCityIndex);
                locationUpdated = true;
            }
        }
        // Token broadcasts trigger a reload only between onResume and onStop. onStop also cancels
        // requests still tagged TAG. A pause without a stop keeps the earlier registration, which
        // is dropped first so that each broadcast reloads once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mAccessTokenReceiver,
                        new IntentFilter("ACCESS_TOKEN_RECIEVED_EVENT"));

        // Logs a screen view each time the fragment resumes, not only on first display.
        Analytics.viewScreen(getActivity(), "Delivery View");
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkManager.cancelAllRequests(TAG);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
    }
}
