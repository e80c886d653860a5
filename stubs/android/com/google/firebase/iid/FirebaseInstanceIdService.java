// Stand-in for Firebase's FirebaseInstanceIdService (library not available here): only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base service told when the instance id token changes. Subclasses override onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token has been refreshed. Does nothing by default. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
