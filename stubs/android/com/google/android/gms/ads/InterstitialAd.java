// Stand-in for Google Mobile Ads' InterstitialAd (library not available here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad. No ad server can be reached here, so an ad never loads: loadAd reports
 * ERROR_CODE_NETWORK_ERROR to the listener on the main thread, and isLoaded() stays false.
 */
public final class InterstitialAd {

    private static final String TAG = "Ads";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException(
                    "The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        Log.i(TAG, "Ad failed to load: no ad server reachable (" + adUnitId + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "The interstitial has not loaded.");
    }
}
