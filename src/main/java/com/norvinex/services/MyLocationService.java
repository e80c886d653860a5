package com.norvinex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

//This service answers a location request without opening a screen: an order track request, or a
//where-are-you request from a whitelisted contact (appName "alratia").
public class MyLocationService extends IntentService {

    public MyLocationService() {
        super("MyLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String number = intent == null ? null : intent.getStringExtra("NUMBER");
        if (number == null) {
            return;
        }
        SessionManager.createInstance(this);
        SessionManager session = SessionManager.getInstance();
        Location location = getLastLocation();
        double latitude = location == null ? 0.0 : location.getLatitude();
        double longitude = location == null ? 0.0 : location.getLongitude();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", number);
            if ("alratia".equalsIgnoreCase(intent.getStringExtra("appName"))) {
                jsonObject.put("type", "1");
                jsonObject.put("appName", "alratia");
                jsonObject.put("action", "replay");
                jsonObject.put("msg", "accept:location:" + latitude + "," + longitude);
                jsonObject.put("ptype", "1");
                jsonObject.put("sequence", 1);
            } else {
                jsonObject.put("appName", "orderTrack");
                jsonObject.put("action", "reply");
                jsonObject.put("latitude", "" + latitude);
                jsonObject.put("longitude", "" + longitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.POST(ServiceUrls.CONVERSATION_MESSAGE, jsonObject.toString());
    }

    //The newest last known fix of the enabled providers, or null.
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Utility.printLog("MyLocationService no location permission");
        }
        return best;
    }
}
