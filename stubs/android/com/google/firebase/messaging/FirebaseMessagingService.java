// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (library not available here): only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base service for receiving messages. Subclasses override onMessageReceived; nothing delivers
 * messages here, so it runs only when called directly.
 */
public class FirebaseMessagingService extends Service {

    /** Called for each message received. Does nothing by default. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
