/*
 * Boots whichever activity the package's launch intent names, not a fixed class, so it follows the
 * manifest. It then keeps the main looper busy for the set time and draws the decor view into a
 * PNG.
 */
package com.garratia.kazyon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garratia.kazyon.managers.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, against the server in -Dserver, with the last
 * known location -Dlocation=LAT,LNG if given; runs it for -Dseconds (default 5) and writes what
 * the window shows to target/start.png. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends the app's log output to stdout, so a run can be followed from the console.
        ShadowLog.stream = System.out;
        // Host setup happens before the location, the server URL and the activity, so all of them
        // see it.
        Host.install();
        String location = System.getProperty("location");
        if (location != null) {
            // The value is split on the comma, so "30.05,31.24" gives lat 30.05 and lng 31.24. A
            // value without a comma throws an ArrayIndexOutOfBoundsException here.
            String[] latLng = location.split(",");
            Host.setLastKnownLocation(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        }
        // Without -Dserver, the URL built into the app is kept.
        NetworkManager.SERVER_URL = System.getProperty("server", NetworkManager.SERVER_URL);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The condition is never true, so the looper runs the whole span: the default 5 gives 5000
        // ms.
        Host.runUntil(() -> false, 1000L * Integer.getInteger("seconds", 5));

        View window = activity.getWindow().getDecorView();
        // The size comes from the laid-out window. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
