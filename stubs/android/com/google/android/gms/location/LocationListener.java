// Stand-in for Google Play services' location LocationListener (library not available here): only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

/** Told of new locations requested through FusedLocationProviderApi. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
