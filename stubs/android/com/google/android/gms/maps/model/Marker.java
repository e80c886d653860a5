// Stand-in for Google Maps' Marker (library not available here): only the members this app calls.
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap. */
public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
