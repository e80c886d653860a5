package com.jalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest extends SocialTest {

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void acceptedTrackingShowsTheContactMovingOnTheMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(12.5, 77.25));
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        Robolectric.buildActivity(TrackerSenderActivity.class, new Intent().putExtra("contact", BEN).putExtra("name", "Ben")).setup();

        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        startNext(TrackerReceiverActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrackerMapActivity bensMap = startNext(TrackerMapActivity.class);

        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        TrackerMapActivity anasMap = startNext(TrackerMapActivity.class);
        assertFalse(anasMap.getIntent().getBooleanExtra("SENDER", true));
        assertTrue(TrackerMapActivity.active);

        // Ben moves: his map shares the fix, Ana's map draws it.
        loginAs(BEN, "Ben");
        shadowOf(lm).simulateLocation(at(12.75, 77.5));
        shadowOf(Looper.getMainLooper()).idle();
        loginAs(ANA, "Ana");
        deliverPushes(ANA);
        waitFor(() -> !anasMap.polyline.getPoints().isEmpty());
        assertEquals(12.75, anasMap.polyline.getPoints().get(0).latitude, 0.0001);
    }
}
