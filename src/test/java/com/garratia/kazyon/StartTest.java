/*
 * Checks what the main activity shows and reports right after starting: the tab bar and right
 * drawer, the info screen's outgoing intents, the analytics hits gathered in the GoogleAnalytics
 * `sent` list, and the toast shown when no location provider is on. Each test starts the activity
 * itself through start(), and outgoing intents are read from the shadow's recorded activities.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.fragments.InfoFragment;
import com.garratia.kazyon.views.fragments.MainFragment;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsTabsAfterSplash() throws Exception {
        start(new Intent());
        // On the offers tab the filter icon shows and the right drawer can be opened.
        assertTrue(view(R.id.tab_offers).isActivated());
        assertFalse(view(R.id.tab_deliveries).isActivated());
        assertEquals(View.VISIBLE, view(R.id.img_filter).getVisibility());
        DrawerLayout drawer = view(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));

        click(R.id.tab_deliveries);
        // The deliveries tab is pager page 2. There the filter icon is GONE and the right drawer
        // is locked closed, so the filter cannot be reached.
        assertEquals(2, ((ViewPager) view(R.id.viewpager_main)).getCurrentItem());
        assertTrue(view(R.id.tab_deliveries).isActivated());
        assertEquals(View.GONE, view(R.id.img_filter).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
    }

    @Test
    public void infoScreenDialsOpensLinksAndGoesBack() throws Exception {
        start(new Intent());
        click(R.id.img_info);
        assertTrue(fragment() instanceof InfoFragment);

        click(R.id.btn_hot_line);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in and places no call, so it
        // needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:19609"), dial.getData());

        click(R.id.layout_fb);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link comes from the string resource, so a change to that resource needs no change
        // here.
        assertEquals(activity.getString(R.string.fb_kazyon_page), link.getDataString());

        click(R.id.btn_back);
        assertTrue(fragment() instanceof MainFragment);
    }

    @Test
    public void analyticsRecordsNotificationOpenAndScreens() throws Exception {
        // The analytics object is one per process, so its list keeps hits from earlier tests and
        // must be cleared first.
        List<Map<String, String>> sent = GoogleAnalytics.getInstance(null).sent;
        sent.clear();
        // Starting with this extra marks the launch as coming from a notification. The first hit
        // must then be the event whose action is "Notificatoin Open".
        start(new Intent().putExtra(MainActivity.FROM_NOTIFCATOIN, true));
        click(R.id.tab_deliveries);
        assertEquals("Notificatoin Open", sent.get(0).get("action"));
        boolean deliveryScreen = false;
        // Other hits may come before or after it, so the loop only asks whether any hit is a
        // screen view named "Delivery View".
        for (Map<String, String> hit : sent) {
            deliveryScreen |= "screenview".equals(hit.get("type")) && "Delivery View".equals(hit.get("screen"));
        }
        assertTrue(deliveryScreen);
    }

    @Test
    public void withLocationOffTurnOnGpsToastShows() throws Exception {
        LocationManager locations = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the app has no location source.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(new Intent());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.turn_on_gps)));
        // The app asks the user to turn location on and leaves the last location unset.
        assertEquals(null, MainActivity.mLastLocation);
    }
}
