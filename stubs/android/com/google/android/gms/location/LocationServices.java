// Stand-in for Google Play services' LocationServices (library not available here): only the members this app calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Entry point to the location APIs. */
public final class LocationServices {

    /** Pass to GoogleApiClient.Builder.addApi to use FusedLocationApi. */
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
