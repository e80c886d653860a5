// Stand-in for Firebase Cloud Messaging's RemoteMessage (library not available here): only the members this app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One message delivered to a FirebaseMessagingService: the sender and the data payload.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this(null, data);
    }

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        Map<String, String> copy = new HashMap<String, String>();
        if (data != null) {
            copy.putAll(data);
        }
        this.data = Collections.unmodifiableMap(copy);
    }

    /** The sender id or topic the message came from, or null if not known. */
    public String getFrom() {
        return from;
    }

    /** The data payload; empty, never null, when the message has none. */
    public Map<String, String> getData() {
        return data;
    }
}
