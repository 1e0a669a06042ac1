/*
 * Shows branches grouped by city and area, either as a list or as markers on a Google map, and
 * lets the user narrow them with two spinners. setData fetches cities through CitiesManager and
 * keeps only cities that have areas. It then calls notifyAreaData, which rebuilds the area list
 * and calls fillLocations, which rebuilds the location list and calls addLocationsOnMap to place
 * markers and move the camera. In both spinners position 0 means every city or every area. The map
 * arrives later in onMapReady, so map code checks mMap for null and runs again once the map
 * exists. Local broadcasts trigger reloads and a one-time recentre, and analytics are sent on mode
 * switches, filter changes and zoom-ins.
 */
package com.garratia.kazyon.views.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.CitiesManager;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.datastructures.Area;
import com.garratia.kazyon.models.datastructures.City;
import com.garratia.kazyon.models.datastructures.Location;
import com.garratia.kazyon.models.responses.CitiesReponse;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.adapters.AreasAdapter;
import com.garratia.kazyon.views.adapters.CitiesAdapter;
import com.garratia.kazyon.views.adapters.LocationAdapter;
import com.garratia.kazyon.views.libs.MySupportFragment;
import com.garratia.kazyon.views.libs.refreshlayout.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LocationsFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    public static final String TAG = LocationsFragment.class.getSimpleName();
    /**
     * Inflated root view held statically, so it is shared by every instance of this class and
     * outlives any one of them; onCreateView detaches it from its old parent before returning it
     * again.
     */
    private static View frag;
    private GoogleMap mMap;
    private BitmapDescriptor markerIcon;


    private ListView mLocationList;
    private View mMapImg;
    private View mListImg;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private AreasAdapter areaSpinnerAdapter;
    private CitiesAdapter citiesSpinnerAdapter;
    private Spinner mCitiesSpinner;
    private Spinner mAreaSpinner;
    private LocationAdapter locationListAdapter;
    private List<Location> locationData;
    private List<City> mCitiesData;
    private List<Area> mAreasData;
    /**
     * Cities spinner position last applied; 0 means all cities, and a value p above 0 is read as
     * mCitiesData entry p - 1 when centring the map on a city.
     */
    private int selectedCityIndex;
    private boolean locationUpdated;
    /**
     * Zoom level seen at the last camera change, compared with the next one so that only zooming
     * in is reported to analytics.
     */
    private float zoomValue;


    private View mErrorLayout;
    private TextView mErrorMessageTextView;


    /**
     * Reloads the cities when an access token broadcast arrives, first cancelling any requests of
     * this fragment still in flight under TAG and then requesting the cities again.
     */
    private BroadcastReceiver mAccessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("com.broadcast", "get access token in locations fragment");
            NetworkManager.cancelAllRequests(TAG);
            setData();
        }
    };

    /**
     * Listens for the branches tab press, recentres the map on the last known user location and
     * then unregisters itself, so only the first press after onCreate moves the camera.
     */
    private BroadcastReceiver mUserLocationBroadCastRecieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moveToCurrentLocatoin();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserLocationBroadCastRecieReceiver);
        }
    };

    private View mMapLayout;

    public static LocationsFragment newInstance() {
        LocationsFragment fragment = new LocationsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created once per fragment and shared by reference with the adapters built
        // in onCreateView, so later code clears and refills them in place rather than replacing
        // them.
        mCitiesData = new ArrayList<>();
        mAreasData = new ArrayList<>();
        locationData = new ArrayList<>();
        locationUpdated = false;


        // Maps must be initialised before BitmapDescriptorFactory is used for the marker icon in
        // onCreateView, which runs before the map itself is ready.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUserLocationBroadCastRecieReceiver, new IntentFilter("BRANCHES_TAB_PRESSED"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the shared view is removed from the container it was
        // last added to before it can be returned for this fragment.
        if (frag != null) {
            ViewGroup parent = (ViewGroup) frag.getParent();
            if (parent != null) {
                parent.removeView(frag);
            }
        }
        try {
            frag = inflater.inflate(R.layout.fragment_location, container, false);
            mMapLayout = frag.findViewById(R.id.fragment_map);

            try {
                // If the pin drawable cannot be turned into a descriptor, markerIcon stays null
                // and addMarker falls back to the default marker.
                markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin);
            } catch (Exception error) {
                markerIcon = null;
            }

            MySupportFragment mapFragment = (MySupportFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
            // The map is delivered later through onMapReady; until then mMap is null and the map
            // calls below are skipped.
            mapFragment.getMapAsync(this);

            // Starts in list mode, with the map hidden and the list toggle selected; onMapReady
            // later switches to map mode.
            mMapLayout.setVisibility(View.INVISIBLE);

            mMapImg = frag.findViewById(R.id.img_map);
            mMapImg.setOnClickListener(this);
            mListImg = frag.findViewById(R.id.img_list);
            mListImg.setOnClickListener(this);


            mListImg.setSelected(true);
            mMapImg.setSelected(false);

        } catch (InflateException e) {
            // inflation failed; keep using the previously inflated view, with its map and list
            // toggles bound to this instance
            mMapLayout = frag.findViewById(R.id.fragment_map);
            mMapImg = frag.findViewById(R.id.img_map);
            mMapImg.setOnClickListener(this);
            mListImg = frag.findViewById(R.id.img_list);
            mListImg.setOnClickListener(this);
        }
        mLocationList = (ListView) frag.findViewById(R.id.list_location);


        // Seeds the area list with the areas of every city, matching the all-cities state of
        // position 0; on a first creation mCitiesData is still empty and nothing is added.
        for (City city : mCitiesData) {
            if (city.getAreas() != null) {
                mAreasData.addAll(city.getAreas());
            }
        }


        locationListAdapter = new LocationAdapter(locationData, getActivity());
        mLocationList.setAdapter(locationListAdapter);

        // spinner
        mCitiesSpinner = (Spinner) frag.findViewById(R.id.spinner_cities);
        mAreaSpinner = (Spinner) frag.findViewById(R.id.spinner_areas);

        // Both adapters wrap the same lists that notifyAreaData and fillLocations refill, so
        // notifyDataSetChanged is enough to show new content.
        citiesSpinnerAdapter = new CitiesAdapter(mCitiesData, getActivity());
        areaSpinnerAdapter = new AreasAdapter(mAreasData, getActivity());

        citiesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCitiesSpinner.setAdapter(citiesSpinnerAdapter);

        areaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaSpinner.setAdapter(areaSpinnerAdapter);

        // Choosing a city rebuilds the areas and, through notifyAreaData, resets the area to
        // position 0 and refreshes the locations and the map.
        mCitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyAreaData(position);
                sendActionAnalytics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Choosing an area rebuilds only the locations; position 0 collects the locations of all
        // areas currently listed.
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("com.spinner.areas", " >>> " + position);
                fillLocations(position);
                sendActionAnalytics();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        TextView titleTextView = (TextView) frag.findViewById(R.id.txt_location_title);
        // Every occurrence of the kazyon_word string in the title is wrapped in a font tag and
        // rendered through Html.fromHtml; replaceAll reads that word as a regular expression.
        titleTextView.setText(Html.fromHtml(getString(R.string.location_title).replaceAll(getString(R.string.kazyon_word), "<font color='#f3701e'>" + getString(R.string.kazyon_word) + "</font>")));
        titleTextView.setTypeface(Constants.ARABIC_REGULAR_FONT);

        ((TextView) frag.findViewById(R.id.txt_fail)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);

        mErrorMessageTextView = (TextView) frag.findViewById(R.id.txt_error);
        mErrorMessageTextView.setTypeface(Constants.ARABIC_REGULAR_FONT);

        ((ImageView) frag.findViewById(R.id.img_error)).setImageResource(R.drawable.ic_branches_failed_result);


        mErrorLayout = frag.findViewById(R.id.layout_error);


        // The swipe refresh layout belongs to the activity, not to this view, so it is looked up
        // through getActivity; pulling it asks MainActivity to refresh the current user.
        mSwipeRefreshLayout = (MySwipeRefreshLayout) getActivity().findViewById(R.id.swiperefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).setCurrentUser();
            }
        });
        ((MainActivity) getActivity()).enableTopRefresh(false);

        // Top pull-to-refresh is allowed only while the list sits at its very top, meaning first
        // visible position 0 and that row's top at 0 pixels. For example, position 0 with a top of
        // -12 means the first row is partly scrolled off, so refresh stays disabled.
        mLocationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (absListView.getChildCount() > 0) {
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).enableTopRefresh(firstItemVisible && topOfFirstItemVisible);
                    }
                    Log.d("com.enabling", "scrolling location> " + (firstItemVisible && topOfFirstItemVisible));
                }
            }
        });
        Log.d("com.locations", " size of cities > " + mCitiesData.size());
        // Fetches cities only when none are held, so a recreated view reuses loaded data; with no
        // cities the error layout shows the connection message until data arrives.
        if (mCitiesData.isEmpty()) {
            setData();
        }
        if(mCitiesData.size()>0){
            mErrorLayout.setVisibility(View.INVISIBLE);
        }else{
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorMessageTextView.setText(getString(R.string.error_connection));
        }

        frag.findViewById(R.id.img_reload).setOnClickListener(this);

        // Map scroll gestures follow map visibility, so the map takes no drags while it is hidden
        // in list mode.
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(mMapLayout.getVisibility() == View.VISIBLE);
        }
        return frag;

    }


    /**
     * Requests cities under TAG; both callbacks check getActivity because the reply can arrive
     * after the fragment is detached, and both stop the refresh indicator.
     */
    private void setData() {
        CitiesManager.requestCitiesLocations(getActivity(), TAG, new Response.Listener<CitiesReponse>() {
            @Override
            public void onResponse(CitiesReponse response) {
                if (getActivity() != null) {

                    mSwipeRefreshLayout.setRefreshing(false);
                    List<City> tmpCities = new ArrayList<City>();

                    // Cities with null or empty area lists are dropped, so every city kept has at
                    // least one area to select.
                    for (City city : response.getCities()) {
                        if (city.getAreas() != null && !city.getAreas().isEmpty()) {
                            tmpCities.add(city);
                        }
                    }
                    selectedCityIndex = 0;

                    // When cities were already loaded, the previous city position is carried over;
                    // it must be read before the list is cleared and refilled.
                    if (mCitiesData.size() > 0) {
                        selectedCityIndex = citiesSpinnerAdapter.selectedIndex;
                    }

                    mCitiesData.clear();
                    mCitiesData.addAll(tmpCities);
                    citiesSpinnerAdapter.notifyDataSetChanged();

                    // Areas are rebuilt for the restored position before the spinner selection is
                    // set, so the list behind the area spinner is already current when the
                    // selection applies.
                    notifyAreaData(selectedCityIndex);
                    mCitiesSpinner.setSelection(selectedCityIndex);
                    Log.d("com.test", "size >>> " + mCitiesData.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {

                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Rebuilds mAreasData for a cities spinner position: 0 gathers the areas of every city, and
     * any other position takes the areas of that adapter item. It records the position in both the
     * adapter and selectedCityIndex, then resets the area spinner and the locations to position 0.
     */
    private void notifyAreaData(int position) {

        mAreasData.clear();

        if (position == 0) {
            for (City city : mCitiesData) {
                if (city.getAreas() != null) {
                    mAreasData.addAll(city.getAreas());
                }
            }
        } else {
            mAreasData.addAll(citiesSpinnerAdapter.getItem(position).getAreas());
        }
        citiesSpinnerAdapter.selectedIndex = position;
        selectedCityIndex = position;
        citiesSpinnerAdapter.notifyDataSetChanged();
        areaSpinnerAdapter.notifyDataSetChanged();
        // fillLocations(0) is called directly because setSelection(0) on a spinner already at 0
        // fires no selection event, yet the locations must still follow the new area list.
        mAreaSpinner.setSelection(0);                       // reassign default value
        fillLocations(0);                     // move camera after every area change


    }

    /**
     * Rebuilds locationData for an area spinner position: 0 collects the locations of every listed
     * area, skipping null lists, and any other position takes that item's locations if present. It
     * then refreshes both adapters, redraws the map and picks the error text, which is the
     * connection message when no cities are loaded and the no-location message otherwise.
     */
    private void fillLocations(int position) {

        locationData.clear();
        if (position == 0) {
            for (Area area : mAreasData) {
                if (area.getLocations() != null) {
                    locationData.addAll(area.getLocations());
                }
            }
        } else if (areaSpinnerAdapter.getItem(position).getLocations() != null) {

            locationData.addAll(areaSpinnerAdapter.getItem(position).getLocations());
        }
        areaSpinnerAdapter.selectedIndex = position;
        areaSpinnerAdapter.notifyDataSetChanged();
        locationListAdapter.notifyDataSetChanged();
        addLocationsOnMap();
        if (locationData.size() > 0) {
            mErrorLayout.setVisibility(View.INVISIBLE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (mCitiesData.isEmpty()) {
                mErrorMessageTextView.setText(getString(R.string.error_connection));
            } else {
                mErrorMessageTextView.setText(getString(R.string.error_location));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.layout_marker_info_window, null);
                TextView infoTitle = (TextView) v.findViewById(R.id.txt_marker_title);
                TextView infoSinppest = (TextView) v.findViewById(R.id.txt_marker_snippest);
                infoTitle.setText(marker.getTitle());
                infoTitle.setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
                infoSinppest.setText(marker.getSnippet());
                infoSinppest.setTypeface(Constants.ARABIC_REGULAR_FONT);
                return v;
            }
        });

        mMapLayout.setVisibility(View.VISIBLE);
        mLocationList.setVisibility(View.GONE);

        mMapImg.setSelected(true);
        mListImg.setSelected(false);

        mMap.getUiSettings().setScrollGesturesEnabled(mMapLayout.getVisibility() == View.VISIBLE);

        addLocationsOnMap();
        // Each camera change is compared with the previous zoom, so only increases are reported;
        // for example a change from 9 to 11 sends one zoom-in event, and from 11 to 10 sends none.
        zoomValue = mMap.getCameraPosition().zoom;
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (zoomValue < cameraPosition.zoom) {
                    sendZoomActionAnalytics();
                }
                zoomValue = cameraPosition.zoom;
            }
        });
    }


    /**
     * Clears the map and adds one marker per location, then picks the camera target by case. One
     * location zooms to it at level 13, and two or more fit a bounding box. With no locations, a
     * chosen city is centred at level 9; with no city chosen either, the user's current position
     * is used at level 13. Nothing happens until the map is ready.
     */
    private void addLocationsOnMap() {

        if (mMap != null) {

            mMap.clear();
            for (Location location : locationData) {
                double lat = location.getLat();
                double lng = location.getLng();
                addMarker(new LatLng(lat, lng), location.getName(), location.getDescription());
            }
            if (locationData.size() == 1) {      // just zoom in on marker
                Log.d("com.map", "first location");
                Location mlocation = locationData.get(0);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mlocation.getLatLng(), 13));

            } else if (locationData.size() >= 2) { // fit the camera to all markers
                Log.d("com.map", "city location");
                // Min and max start at the first location, so the loop only widens them.
                double minLat = locationData.get(0).getLat(), maxLat = locationData.get(0).getLat();
                double minLng = locationData.get(0).getLng(), maxLng = locationData.get(0).getLng();
                for (Location loc : locationData) {
                    if (loc.getLng() > maxLng) {
                        maxLng = loc.getLng();
                    }
                    if (loc.getLng() < minLng) {
                        minLng = loc.getLng();
                    }
                    if (loc.getLat() > maxLat) {
                        maxLat = loc.getLat();
                    }
                    if (loc.getLat() < minLat) {
                        minLat = loc.getLat();
                    }
                }
                // Each edge is pushed out by 0.1 degree so edge markers do not sit on the screen
                // border; for example, latitudes 30.0 and 30.5 give bounds from 29.9 to 30.6.
                maxLat += .1;
                maxLng += .1;
                minLat -= .1;
                minLng -= .1;

                LatLng sw = new LatLng(minLat, minLng);
                LatLng ne = new LatLng(maxLat, maxLng);

                LatLngBounds bounds = new LatLngBounds(sw, ne);
                // Set the camera to the greatest possible zoom level that includes the
                // bounds

                for (int i = 0; i < locationData.size(); i++) {
                    bounds = bounds.including(locationData.get(i).getLatLng());
                }

                // The 18 is padding in pixels around the bounds, not a zoom level.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));
            } else if (selectedCityIndex > 0 && mCitiesData.size() >= selectedCityIndex) {
                City city = mCitiesData.get(selectedCityIndex - 1);
                Log.d("com.map", city.getLatDouble() + ", " + city.getLngDouble());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(city.getLatDouble(), city.getLngDouble()), 9));
            } else if (mMap.getMyLocation() != null) {

                Log.d("com.map", "get current location ");
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), 13));
            }

        }
    }

    /**
     * Builds a marker with the given title and snippet, which the info window adapter from
     * onMapReady displays; the custom pin is used only when it was created.
     */
    private void addMarker(LatLng location, String title, String snippest) {
        if (mMap == null) {
            Log.d("com.map.marker", "mMap is null");
        } else {
            MarkerOptions markerOptions = new MarkerOptions().position(location).title(title).snippet(snippest);
            if (markerIcon != null) {
                markerOptions.icon(markerIcon);
            }
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * Switches between map and list mode, or starts a reload. Map mode turns map scrolling on and
     * the activity's top refresh off; list mode hides the map with INVISIBLE, turns map scrolling
     * off and leaves top refresh to the list's scroll listener. Each mode switch reports the new
     * screen to analytics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_map:
                if (mMap != null) {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }
                ((MainActivity) getActivity()).enableTopRefresh(false);
                mMapLayout.setVisibility(View.VISIBLE);
                mLocationList.setVisibility(View.GONE);
                mMapImg.setSelected(true);
                mListImg.setSelected(false);
                viewScreenAnalytics();
                break;
            case R.id.img_list:
                if (mMap != null) {
                    mMap.getUiSettings().setScrollGesturesEnabled(false);
                }
                mMapLayout.setVisibility(View.INVISIBLE);
                mLocationList.setVisibility(View.VISIBLE);
                mMapImg.setSelected(false);
                mListImg.setSelected(true);
                viewScreenAnalytics();
                break;
            case R.id.img_reload:
                // The refresh indicator is shown here, and setData's response and error handlers
                // are where this class turns it off.
                mSwipeRefreshLayout.setRefreshing(true);
                ((MainActivity) getActivity()).setCurrentUser();
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, so token broadcasts reload the data only
        // while the fragment is started. A pause without a stop keeps the earlier registration,
        // which is dropped first so that each broadcast reloads once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccessTokenReceiver, new IntentFilter("ACCESS_TOKEN_RECIEVED_EVENT"));

        viewScreenAnalytics();
    }

    /**
     * The map toggle's selected state is the only record of the current mode, so it decides which
     * screen name is reported.
     */
    private void viewScreenAnalytics() {
        if (mMapImg.isSelected()) {
            Analytics.viewScreen(getActivity(), "Branches Map View");
        } else {
            Analytics.viewScreen(getActivity(), "Branches List View");
        }
    }

    /**
     * Reports the current city and area choice as an action such as "[CityName] - [AreaName] -
     * Branches View" on the screen of the current mode, using the select_city and select_area
     * strings for position 0.
     */
    private void sendActionAnalytics() {
        String selectedCity = "";
        String selectedArea = "";

        if (mAreaSpinner.getSelectedItemPosition() == 0) {
            selectedArea = getString(R.string.select_area);
        } else {
            selectedArea = ((Area) mAreaSpinner.getSelectedItem()).getName();
        }


        if (mCitiesSpinner.getSelectedItemPosition() == 0) {
            selectedCity = getString(R.string.select_city);
        } else {
            selectedCity = ((City) mCitiesSpinner.getSelectedItem()).getName();
        }

        String view = "Branches List View";
        if (mMapImg.isSelected()) {
            view = "Branches Map View";
        }

        String action = String.format("[%s] - [%s]", selectedCity, selectedArea) + " - Branches View";
        Analytics.sendAction(getActivity(), view, action);
    }


    /**
     * Reports a zoom-in action, with the view name following the current mode.
     */
    private void sendZoomActionAnalytics() {


        String view = "Branches List View";
        if (mMapImg.isSelected()) {
            view = "Branches Map View";
        }

        String action = "Zoom In - Branches View";
        Analytics.sendAction(getActivity(), view, action);
    }

    /**
     * Centres on MainActivity's last known location at zoom 9 when both the map and that location
     * exist; otherwise the broadcast passes without moving the camera.
     */
    private void moveToCurrentLocatoin() {
        if (mMap != null) {

            if (MainActivity.mLastLocation != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.mLastLocation.getLatitude(), MainActivity.mLastLocation.getLongitude()), 9));
            }
            Log.d("com.map", "moved to current locatoin > "+MainActivity.mLastLocation);
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        NetworkManager.cancelAllRequests(TAG);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserLocationBroadCastRecieReceiver);
    }

}
