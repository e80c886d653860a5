// Stand-in for Google Play services' FusedLocationProviderApi (library not available here): only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Location fixes, served here by the platform LocationManager: the last known fix is the newest
 * one of its providers, and updates come from GPS for high accuracy, else from the network
 * provider, else from any enabled provider. Without location permission no fix is returned and
 * no updates come.
 */
public class FusedLocationProviderApi {

    private static final String TAG = "FusedLocationApi";

    private final Map<LocationListener, android.location.LocationListener> registered =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The newest last known location of any provider, or null if there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission", e);
            return null;
        }
        return best;
    }

    /** Sends updates to the listener on the main thread until removeLocationUpdates. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        if (manager == null) {
            return;
        }
        String provider = chooseProvider(manager, request.getPriority());
        if (provider == null) {
            Log.w(TAG, "No location provider enabled");
            return;
        }
        removeLocationUpdates(client, listener);
        android.location.LocationListener adapter = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        try {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, adapter,
                    Looper.getMainLooper());
            registered.put(listener, adapter);
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission", e);
        }
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter = registered.remove(listener);
        LocationManager manager = locationManager(client);
        if (adapter != null && manager != null) {
            manager.removeUpdates(adapter);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String chooseProvider(LocationManager manager, int priority) {
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        return null;
    }
}
