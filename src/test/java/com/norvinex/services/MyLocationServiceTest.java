package com.norvinex.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest extends SocialTest {

    @Test
    public void anOrderTrackRequestIsAnsweredWithTheLastFix() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        loginAs(BEN, "Ben");
        Map<String, String> request = new HashMap<>();
        request.put("appName", "orderTrack");
        request.put("action", "request");
        request.put("fromphone", ANA);
        deliver(request);
        runStartedServices();
        Map<String, String> reply = pushesTo(ANA).get(0);
        assertEquals("reply", reply.get("action"));
        assertEquals(BEN, reply.get("fromphone"));
        assertEquals("12.5", reply.get("latitude"));
    }
}
