// Stand-in for Google Maps' OnMapReadyCallback (library not available here): only the members this app calls.
package com.google.android.gms.maps;

/** Told when a GoogleMap is ready to use. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
