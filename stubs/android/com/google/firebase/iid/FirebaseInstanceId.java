// Stand-in for Firebase's FirebaseInstanceId (library not available here): only the members this app calls.
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * Hands out a token for this app instance. The token is generated locally on first use and
 * kept in memory for the life of the process.
 */
public class FirebaseInstanceId {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final int TOKEN_LENGTH = 152;

    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token of this instance; the same value on every call. */
    public synchronized String getToken() {
        if (token == null) {
            StringBuilder sb = new StringBuilder(TOKEN_LENGTH);
            for (int i = 0; i < TOKEN_LENGTH; i++) {
                sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
            token = sb.toString();
        }
        return token;
    }
}
