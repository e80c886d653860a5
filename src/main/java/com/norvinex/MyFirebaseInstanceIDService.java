/*
 * Reacts to Firebase issuing a new push token. When a session is logged in, it posts the token
 * with the stored phone and password so the server can link it to the account. The request is
 * fire-and-forget: the reply is ignored, and a JSON error is only logged. Unlike the login
 * request, this body is plain JSON and is not MCrypt-encrypted.
 */
package com.norvinex;

import android.os.AsyncTask;
import android.util.Log;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    private SessionManager sessionManager;
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // The service can run without a screen having created the session singleton, so it is
        // created here with the service context.
        SessionManager.createInstance(this);
        sessionManager = SessionManager.getInstance();
        if (sessionManager.isLoggedIn()) {
            sendRegistrationToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(String token) {
        JSONObject finalobject = new JSONObject();
        try {
            finalobject.put("phone", sessionManager.getUserMobile());
            finalobject.put("password", sessionManager.getUserPassword());
            finalobject.put("deviceType", "android");
            // The token comes straight from getToken and may be null, in which case the
            // "registerId" key is left out.
            finalobject.put("registerId", token);
            finalobject.put("diyoname", getString(R.string.app_name));
            String jsonData = finalobject.toString();
            String[] params = {"https://api.shop.example/store/RefreshToken", jsonData};
            new HttpAsyncTaskForRefreshToken().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class HttpAsyncTaskForRefreshToken extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the refresh endpoint and urls[1] the JSON body. The request goes through
            // Utility.POST rather than the HTTPS helper that login uses.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
