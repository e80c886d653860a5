// Stand-in for Google Maps' Polyline (library not available here): only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line through a list of points on a GoogleMap. */
public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    /** A copy of the points; changing it does not change the line until setPoints is called. */
    public synchronized List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public synchronized void setPoints(List<LatLng> newPoints) {
        points.clear();
        points.addAll(newPoints);
    }
}
