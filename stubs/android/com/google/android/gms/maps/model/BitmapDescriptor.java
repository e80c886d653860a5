// Stand-in for Google Maps' BitmapDescriptor (library not available here): only the members this app calls.
package com.google.android.gms.maps.model;

/** An image for a marker, named by its drawable resource id. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    int getResourceId() {
        return resourceId;
    }
}
