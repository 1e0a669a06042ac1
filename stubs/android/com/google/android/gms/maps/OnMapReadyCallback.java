// Stand-in for Google Play services maps (not served here): a plain map that lets the app run.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
