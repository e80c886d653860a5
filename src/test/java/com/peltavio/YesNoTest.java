package com.peltavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YesNoTest extends SocialTest {

    private QuestionActivitySender ask(String to) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivitySender.class)
                .putExtra("contact", to).putExtra("name", "Ben").putExtra("question", "Coming tonight?");
        return Robolectric.buildActivity(QuestionActivitySender.class, intent).setup().get();
    }

    @Test
    public void theAnswerReachesTheAsker() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        QuestionActivitySender sender = ask(BEN);
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        startNext(QuestionActivityReceiver.class);
        assertEquals("Coming tonight?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loginAs(ANA, "Ana");
        deliverPushes(ANA);
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", ((TextView) reply.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void askingSomeoneWithoutTheAppOffersToShareIt() throws Exception {
        loginAs(ANA, "Ana");
        ask("+15550000000");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+15550000000 is not using the app yet. Invite them.",
                ((TextView) share.findViewById(android.R.id.message)).getText().toString());
    }
}
