package com.peltavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.ConversationsListActivity;
import com.norvinex.HomeTest;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YesNoTest extends SocialTest {

    /** The hub's Yes/No tile: the question typed into its dialog and sent. */
    public static QuestionActivitySender ask(ConversationsListActivity hub, String question) {
        HomeTest.tile(hub.findViewById(R.id.layout_communication_apps), "Yes/No").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(question);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return HomeTest.openNext(hub, QuestionActivitySender.class);
    }

    @Test
    public void theAnswerReachesTheAsker() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        ask(hubOf("Ben", BEN), "Coming tonight?");
        loginAs(BEN, "Ben");
        deliverPushes(BEN, 2); // the hub's status request, then the question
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
        // No user path reaches this: FRIENDS lists only contacts with the app, and their hub checks first.
        Robolectric.buildActivity(QuestionActivitySender.class, new Intent(RuntimeEnvironment.getApplication(), QuestionActivitySender.class)
                .putExtra("contact", "+15550000000").putExtra("name", "Ben").putExtra("question", "Coming tonight?")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+15550000000 is not using the app yet. Invite them.",
                ((TextView) share.findViewById(android.R.id.message)).getText().toString());
    }
}
