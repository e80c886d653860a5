// Stand-in for Google Play services' Api (library not available here): only the members this app calls.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient can be built with, such as LocationServices.API. */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
