/*
 * Drives the locations tab against the server data, watching the GoogleMap that getMapAsync hands
 * back: markers and camera follow the chosen city and area, the list button swaps map for list,
 * and a city with no branches shows the error layout.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.garratia.kazyon.views.fragments.LocationsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationsTest extends AppTestCase {

    /**
     * Set by the getMapAsync callback, so each wait checks it for null before reading markers.
     */
    private GoogleMap map;

    @Test
    public void mapMarkersFollowCityAndListButtonShowsList() throws Exception {
        start(new Intent());
        // Opening the tab creates LocationsFragment and the map fragment that is asked for its map
        // just below.
        click(R.id.tab_locatoins);
        ((SupportMapFragment) tab(LocationsFragment.class).getChildFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(googleMap -> map = googleMap);
        View mapView = tabView(LocationsFragment.class, R.id.fragment_map);
        ListView list = tabView(LocationsFragment.class, R.id.list_location);
        // Eight markers at first, with the map shown and the list hidden.
        waitFor(() -> map != null && map.getMarkers().size() == 8);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        Spinner cities = tabView(LocationsFragment.class, R.id.spinner_cities);
        Spinner areas = tabView(LocationsFragment.class, R.id.spinner_areas);
        // City 2 has two areas and one branch, and the camera moves to that branch at zoom 13.
        cities.setSelection(2);
        settle();
        assertEquals(2, areas.getCount());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, map.getMarkers().size());
        assertEquals("Smouha Branch", map.getMarkers().get(0).getTitle());
        assertEquals(31.215, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(13, map.getCameraPosition().zoom, 0);

        cities.setSelection(1);
        settle();
        assertEquals(3, areas.getCount());
        // Area 2 of city 1 narrows the markers to that area.
        areas.setSelection(2);
        settle();
        assertEquals("Abbas Street Branch", map.getMarkers().get(0).getTitle());

        click(R.id.img_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list button sets the map INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, mapView.getVisibility());
    }

    @Test
    public void lastCityWithoutBranchesCentresTheCameraOnItAfterRetry() throws Exception {
        Host.setLastKnownLocation(30.05, 31.23);
        start(new Intent());
        click(R.id.tab_locatoins);
        ((SupportMapFragment) tab(LocationsFragment.class).getChildFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(googleMap -> map = googleMap);
        waitFor(() -> map != null && map.getMarkers().size() == 8);

        ((Spinner) tabView(LocationsFragment.class, R.id.spinner_cities)).setSelection(4);
        // City 4 has no branches, so the error layout shows once the selection settles.
        settle();
        assertEquals(View.VISIBLE, tabView(LocationsFragment.class, R.id.layout_error).getVisibility());
        // The retry reloads, and the wait ends once the camera sits on the city at zoom 9.
        assertTrue(tabView(LocationsFragment.class, R.id.img_reload).performClick());
        waitFor(() -> map.getCameraPosition().zoom == 9 && map.getCameraPosition().target.latitude == 30.7865);
        assertEquals(31.0004, map.getCameraPosition().target.longitude, 1e-9);

        ((Spinner) tabView(LocationsFragment.class, R.id.spinner_areas)).setSelection(1);
        // Picking an area of the same branchless city brings the error layout back.
        settle();
        assertEquals(View.VISIBLE, tabView(LocationsFragment.class, R.id.layout_error).getVisibility());
    }
}
