/*
 * Base for the Robolectric tests: each test gets a fresh StandInServer loaded from data.json,
 * NetworkManager aimed at it, MainActivity's static user and location cleared so nothing carries
 * over, and a device set up by Host. Tests call start and then drive views through click, settle
 * and waitFor.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.fragments.MainFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server and points the app at it; start() launches MainActivity as the
 * launcher does and waits for MainFragment.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final File DATA = new File("stubs/server/data/data.json");

    protected StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, DATA);
        NetworkManager.SERVER_URL = server.url();
        MainActivity.currentUser = null;
        MainActivity.mLastLocation = null;
        Host.install();
    }

    @After
    public void stopServer() {
        // Stopping the queue first leaves no dispatcher thread running against a server that is
        // gone; the next request builds a new queue.
        NetworkManager.destroyNetworkManager();
        server.stop();
    }

    protected MainActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> fragment() instanceof MainFragment);
        return activity;
    }

    protected Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void waitFor(BooleanSupplier done) throws Exception {
        // Fails the test if done is still false after ten seconds.
        assertTrue(Host.runUntil(done, 10000));
    }

    protected void click(int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        settle();
    }

    /**
     * Lets the app handle what was just done.
     */
    protected void settle() throws Exception {
        // The condition is never true, so this only pumps the looper and started services for
        // about 50 ms.
        Host.runUntil(() -> false, 50);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * A view of one of MainFragment's tabs, whose layouts share ids.
     */
    protected <T extends View> T tabView(Class<? extends Fragment> tab, int id) {
        // Searched inside the tab's own view, since activity.findViewById would return the first
        // of several views sharing the id.
        return tab(tab).getView().findViewById(id);
    }

    protected Fragment tab(Class<? extends Fragment> tab) {
        // Only pages the pager has already created are among these child fragments.
        for (Fragment page : fragment().getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    protected JsonObject serverUser() {
        // The server's record for the ANDROID_ID that Host.install sets.
        return server.user(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
