package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norvinex.R;

import org.json.JSONObject;
import java.util.List;
import java.util.Map;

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
        String ravi = "+919000000009";
        loginAs(ravi, "Ravi");
        loginAs(PHONE, "Asha");
        placeOrder();
        for (String status : new String[]{"2", "3"}) { // the owner accepts with Ravi as executive, then ships
            post("changeorderstatusshopper", new JSONObject().put("orderId", "1").put("status", status).put("assignedname", "Ravi")
                    .put("assignedto", ravi).put("assignedimage", "").put("shipdate", "2026-01-06").put("deliverydate", "2026-01-07"));
        }
        com.calvano.ShopOrderSummaryNew summary = myLatestOrder();
        waitFor(() -> summary.findViewById(R.id.track_btn).isShown());
        summary.findViewById(R.id.track_btn).performClick();
        ActivityController<TrackDeliveryExecutiveActivity> controller = Robolectric.buildActivity(TrackDeliveryExecutiveActivity.class,
                nextStarted(summary, TrackDeliveryExecutiveActivity.class)).setup();
        TrackDeliveryExecutiveActivity track = controller.get();
        assertEquals("Ravi on the way to deliver your order.", ((TextView) track.findViewById(R.id.order_desc)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // Ravi's phone (GPS at 17.45, 78.39) answers the request; his answer is pushed back
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.45);
        here.setLongitude(78.39);
        shadowOf((LocationManager) track.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<Map<String, String>> request = pushesTo(ravi); // sent from Asha's session, before Ravi's phone takes it over
        loginAs(ravi, "Ravi");
        for (Map<String, String> data : request) {
            deliver(data);
        }
        runStartedServices();
        loginAs(PHONE, "Asha");
        deliverPushes(PHONE);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        LatLng target = map[0].getCameraPosition().target;
        assertEquals(17.45, target.latitude, 1e-9);
        assertEquals(78.39, target.longitude, 1e-9);
        controller.pause();
    }
}
