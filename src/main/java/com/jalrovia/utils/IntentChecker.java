package com.jalrovia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentChecker {

    /**
     * True when some app answers the intent and the device has every feature named.
     */
    public static boolean isAvailable(Context context, Intent intent, String[] features) {
        PackageManager packageManager = context.getPackageManager();
        if (features != null) {
            for (String feature : features) {
                if (!packageManager.hasSystemFeature(feature)) {
                    return false;
                }
            }
        }
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
