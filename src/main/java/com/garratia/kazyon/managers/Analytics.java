/*
 * Both methods share one tracker, built lazily from the first context passed in; creation is
 * synchronized so two threads cannot build two trackers.
 */
package com.garratia.kazyon.managers;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's screen views and actions to the analytics service.
 */
public class Analytics {

    private static Tracker mTracker;

    private static synchronized Tracker getTracker(Context context) {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(context).newTracker("app");
        }
        return mTracker;
    }

    public static void sendAction(Context context, String view, String action) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(view).setAction(action).build());
    }

    public static void viewScreen(Context context, String screen) {
        Tracker tracker = getTracker(context);
        // The screen name stays set on the shared tracker, so later hits, events included, carry
        // it too.
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
