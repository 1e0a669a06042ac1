/*
 * Checks the deliveries tab against the server data: a device location near Alexandria preselects
 * that city, choosing another city swaps the list, and a row's call icon starts the dialer with
 * the delivery's phone.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import com.garratia.kazyon.models.datastructures.City;
import com.garratia.kazyon.models.datastructures.Delivery;
import com.garratia.kazyon.views.fragments.DeliveryFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends AppTestCase {

    @Test
    public void nearestCityFirstThenChosenCityAndDial() throws Exception {
        // Set before start so the activity finds this last known location when it launches.
        Host.setLastKnownLocation(31.21, 29.95);
        start(new Intent());
        click(R.id.tab_deliveries);
        Spinner cities = tabView(DeliveryFragment.class, R.id.spinner_cities);
        ListView deliveries = tabView(DeliveryFragment.class, R.id.list_deleviry);
        // Cities arrive from the server asynchronously, so the checks wait until all four are in
        // the spinner.
        waitFor(() -> cities.getCount() == 4);
        assertEquals("Alexandria", ((City) cities.getSelectedItem()).getName());
        assertEquals(1, deliveries.getAdapter().getCount());
        assertEquals("Corniche Delivery", ((Delivery) deliveries.getAdapter().getItem(0)).getName());

        cities.setSelection(3);
        settle();
        assertEquals(3, deliveries.getAdapter().getCount());
        assertEquals("Dokki Delivery", ((Delivery) deliveries.getAdapter().getItem(0)).getName());

        // Index 0 lists six deliveries, and the first of them is dialled below.
        cities.setSelection(0);
        settle();
        assertEquals(6, deliveries.getAdapter().getCount());

        // getView builds a row outside the list's layout, which is enough to click its call icon.
        assertTrue(deliveries.getAdapter().getView(0, null, deliveries).findViewById(R.id.ic_call).performClick());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0223456789"), dial.getData());
    }
}
