package com.garratia.kazyon.views.libs;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the locations screen.
 */
public class MySupportFragment extends SupportMapFragment {
}
