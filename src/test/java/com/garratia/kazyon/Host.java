/*
 * Gives Robolectric what an installer and a real device would: a device id and granted
 * permissions, a GPS last known location, and a loop that advances the main looper and runs the
 * services the app starts, which Robolectric only records.
 */
package com.garratia.kazyon;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out: what installing the app and running it on a
 * device does for it.
 */
public class Host {

    /**
     * Grants the manifest's permissions, as installing a target-22 app does, and gives the device
     * its id.
     */
    public static void install() {
        // A fixed id, so serverUser finds the same record on every run.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void setLastKnownLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Runs the main looper, in step with the clock, and the services that the app starts, until
     * done is true or millis have passed; answers done.
     */
    public static boolean runUntil(BooleanSupplier done, long millis) throws Exception {
        // The deadline is in wall-clock time because the loop really sleeps, giving the Volley
        // threads time to get replies.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            // After each real 10 ms sleep the looper clock moves ahead 10 ms too, so posted delays
            // come due at about real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent;
            // Each recorded service is built from its intent's class name and given the intent
            // through startCommand, as the system would.
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
        return true;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
