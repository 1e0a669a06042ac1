// Stand-in for Google Play services maps (not served here): a plain map that lets the app run.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        // Nothing is initialised in this stub, unlike the real call.
        return 0;
    }
}
