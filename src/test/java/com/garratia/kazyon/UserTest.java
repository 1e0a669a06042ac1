/*
 * Checks that the app keeps the server's user record up to date, reading it back through
 * serverUser(). It covers the push token, the notification switch, the location sent on resume,
 * the token request being sent again after the activity leaves and returns, and the error layouts
 * until a reload. The tests that need a user first wait for MainActivity.currentUser.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.etsy.android.grid.StaggeredGridView;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.fragments.DeliveryFragment;
import com.garratia.kazyon.views.fragments.LocationsFragment;
import com.garratia.kazyon.views.fragments.OffersFragment;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserTest extends AppTestCase {

    @Test
    public void pushTokenReachesServer() throws Exception {
        start(new Intent());
        // getToken returns the same value for the whole install, so the token read here is the one
        // the app sent.
        String token = InstanceID.getInstance(activity).getToken("sender", "GCM");
        // The field counts as sent only once it holds a primitive value.
        waitFor(() -> serverUser() != null && serverUser().get("deviceToken").isJsonPrimitive());
        assertEquals(token, serverUser().get("deviceToken").getAsString());
    }

    @Test
    public void notificationSwitchUpdatesServer() throws Exception {
        start(new Intent());
        waitFor(() -> MainActivity.currentUser != null);
        click(R.id.img_info);
        Switch push = view(R.id.switch_notification);
        // Push starts enabled. One click must turn it off on the server, show the success toast,
        // and leave the current user marked isCashed.
        assertTrue(push.isChecked());
        push.performClick();
        waitFor(() -> !serverUser().get("enablePush").getAsBoolean());
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.update_successfully)));
        assertTrue(MainActivity.currentUser.isCashed);
    }

    @Test
    public void resumeSendsLocation() throws Exception {
        start(new Intent());
        waitFor(() -> MainActivity.currentUser != null);
        // The location is set only after the user exists. Pausing and resuming is then what must
        // send it, as the strings "30.5" and "31.5".
        Host.setLastKnownLocation(30.5, 31.5);
        controller.pause().resume();
        waitFor(() -> serverUser().get("lat").isJsonPrimitive());
        assertEquals("30.5", serverUser().get("lat").getAsString());
        assertEquals("31.5", serverUser().get("lng").getAsString());
    }

    @Test
    public void tokenRequestCancelledByLeavingIsSentAgainOnReturn() throws Exception {
        // A loopback socket with a backlog of 1 accepts the connection but never answers, so the
        // request started by setup stays pending until pause and stop cancel it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager.SERVER_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            activity = controller.get();
            controller.pause().stop();
        }
        // Before restarting, the URL goes back to the working server. The user appears below only
        // if the resume sends the request again.
        NetworkManager.SERVER_URL = server.url();
        controller.restart().resume();
        waitFor(() -> MainActivity.currentUser != null);
    }

    @Test
    public void serverDownShowsErrorUntilReload() throws Exception {
        // The port is kept so that the new server comes back at the URL the app already uses.
        int port = server.port();
        server.stop();
        start(new Intent());
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.connection_error)));
        View error = tabView(OffersFragment.class, R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // One failed start puts the error layout on both the offers tab and the delivery tab.
        assertEquals(View.VISIBLE, tabView(DeliveryFragment.class, R.id.layout_error).getVisibility());

        server = StandInServer.start(port, DATA);
        // One reload click on the offers tab must refill all three lists: 5 offers, 6 deliveries
        // and 8 locations.
        tabView(OffersFragment.class, R.id.img_reload).performClick();
        StaggeredGridView offers = tabView(OffersFragment.class, R.id.grid_offers);
        ListView deliveries = tabView(DeliveryFragment.class, R.id.list_deleviry);
        ListView locations = tabView(LocationsFragment.class, R.id.list_location);
        waitFor(() -> offers.getAdapter().getCount() == 5 && deliveries.getAdapter().getCount() == 6
                && locations.getAdapter().getCount() == 8);
        // The error layout is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertFalse(MainActivity.currentUser == null);
    }
}
