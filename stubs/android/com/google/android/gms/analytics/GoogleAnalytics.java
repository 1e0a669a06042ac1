// Stand-in for the analytics service (not served here): it keeps and logs what it is sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /**
     * Every hit sent by this process's trackers, in order.
     */
    public final List<Map<String, String>> sent = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracking id is ignored in this stub, whereas the real tracker tags its hits with it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(this);
    }
}
