package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Customer: tracks the delivery executive; each position relayed from the executive's phone moves the map. */
@RunWith(RobolectricTestRunner.class)
public class TrackExecutiveTest extends ShopsTestBase {

    @Test
    public void executivePositionShowsOnTheMap() throws Exception {
        Intent intent = new Intent().putExtra("NAME", "Ravi").putExtra("NUMBER", "+919000000009").putExtra("IMAGE", "");
        ActivityController<TrackDeliveryExecutiveActivity> controller = Robolectric.buildActivity(TrackDeliveryExecutiveActivity.class, intent).setup();
        TrackDeliveryExecutiveActivity track = controller.get();
        assertEquals("Ravi on the way to deliver your order.", ((TextView) track.findViewById(R.id.order_desc)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // The reply the push service hands on (appName orderTrack, action reply)
        track.sendBroadcast(new Intent("com.food.TrackDeliveryExecutiveActivity").putExtra("latitude", "17.45").putExtra("longitude", "78.39"));
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        LatLng target = map[0].getCameraPosition().target;
        assertEquals(17.45, target.latitude, 1e-9);
        assertEquals(78.39, target.longitude, 1e-9);
        controller.pause();
    }
}
