// Stand-in for Google Mobile Ads' RewardItem (library not available here): only the members this app calls.
package com.google.android.gms.ads.reward;

/** What a watched video earns. */
public interface RewardItem {
    String getType();

    int getAmount();
}
