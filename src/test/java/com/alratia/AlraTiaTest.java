package com.alratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlraTiaTest extends SocialTest {

    private AlraTiaActivitySender ask() throws Exception {
        return askBen(R.id.layout_locate_apps, "AlraTia", AlraTiaActivitySender.class);
    }

    @Test
    public void acceptedRequestShowsWhereTheContactIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AlraTiaActivitySender sender = ask();
        AlraTiaActivityReceiver receiver = startNext(AlraTiaActivityReceiver.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(receiver.isFinishing());
        loginAs(ANA, "Ana");
        List<Map<String, String>> replies = pushesTo(ANA);
        while (replies.size() < 2) {
            replies.addAll(pushesTo(ANA));
        }
        deliver(replies.get(0));
        assertEquals("Ringing...", ((TextView) sender.findViewById(R.id.songTitle)).getText().toString());
        deliver(replies.get(1));
        Intent shown = shadowOf(sender).getNextStartedActivity();
        assertEquals(AlraTiaActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("12.5,77.25", shown.getStringExtra("yourlocation"));
    }

    @Test
    public void declinedRequestTellsTheSender() throws Exception {
        AlraTiaActivitySender sender = ask();
        startNext(AlraTiaActivityReceiver.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        assertEquals("Ben  rejected your alraTia location request",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
