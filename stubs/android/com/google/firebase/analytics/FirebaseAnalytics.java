// Stand-in for Firebase Analytics' FirebaseAnalytics (library not available here): only the members this app calls.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Records analytics events. Nothing is sent anywhere: each event and screen is written to the
 * log under the tag "FA".
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static final int MAX_NAME_LENGTH = 40;

    private static FirebaseAnalytics instance;

    /** Event names used by the app. */
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    /** Parameter names used by the app. */
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs an event. Like the real library, a name that is empty, longer than 40 characters, or
     * not made of letters, digits and underscores starting with a letter is dropped.
     */
    @SuppressWarnings("deprecation") // Bundle.get is the simple way to print any value
    public void logEvent(String name, Bundle params) {
        if (!isValidName(name)) {
            Log.w(TAG, "Invalid event name, event dropped: " + name);
            return;
        }
        StringBuilder sb = new StringBuilder("Logging event: ").append(name).append(" {");
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
                first = false;
            }
        }
        sb.append('}');
        Log.i(TAG, sb.toString());
    }

    /** Records the screen now shown; a null class override means the activity's class name. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride;
        if (screenClass == null && activity != null) {
            screenClass = activity.getClass().getSimpleName();
        }
        Log.i(TAG, "Setting current screen to " + screenName + " (" + screenClass + ")");
    }

    private static boolean isValidName(String name) {
        if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH) {
            return false;
        }
        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }
}
