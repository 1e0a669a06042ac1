// Stand-in for Google Play services maps (not served here): a plain map that lets the app run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centres on the bounds, zoomed so that their larger side fits the map.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding and the map's pixel size are ignored here, though the real factory uses both.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        return new CameraUpdate(bounds.getCenter(), (float) (Math.log(360 / span) / Math.log(2)));
    }
}
