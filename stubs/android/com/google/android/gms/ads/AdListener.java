// Stand-in for Google Mobile Ads' AdListener (library not available here): only the members this app calls.
package com.google.android.gms.ads;

/** Told of ad events; override the ones of interest. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
