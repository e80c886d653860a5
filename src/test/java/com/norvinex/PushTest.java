package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** A push of each kind reaches its screen: through the notification and the home screen's TYPE, or at once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private com.norvinex.server.Accounts.Account logIn() {
        return HubTest.logIn(server);
    }

    private static final String FROM = "+919800000009";

    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        data.put("fromphone", FROM);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * The intent the newest notification opens (the last of its stack). As on a device, the tap
     * removes an auto-cancel notification, so that the next push's notification is the one left.
     */
    public static Intent tapNotification() {
        StatusBarNotification[] all = notificationManager().getActiveNotifications();
        return tap(all[all.length - 1]);
    }

    /** The intent the notification with this title opens. */
    private static Intent tapNotification(String title) {
        for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            if (title.equals(String.valueOf(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return tap(shown);
            }
        }
        throw new AssertionError("No notification titled " + title);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent tap(StatusBarNotification tapped) {
        NotificationManager nm = notificationManager();
        Intent[] stack = shadowOf(tapped.getNotification().contentIntent).getSavedIntents();
        if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(tapped.getTag(), tapped.getId());
        }
        return stack[stack.length - 1];
    }

    /** Builds the home screen for the intent and returns the screen it opens next. */
    public static Intent throughHome(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertScreen(String screen, Intent intent) {
        assertEquals(screen, intent.getComponent().getClassName());
    }

    @Test
    public void chatMessageNotifiesAndOpensTheChat() throws Exception {
        logIn();
        push("appName", "chat", "type", "1", "msg", "hello", "messageId", "m1");
        Intent chat = throughHome(tapNotification());
        assertScreen("com.food.ChatActivity", chat);
        assertEquals(FROM, chat.getStringExtra("NUMBER"));
    }

    /** Shop order pushes: com.calvano.OrderStatusTest (to the owner) and com.food.ShopOrderTest (to the customer). */
    @Test
    public void serviceOrderOpensItsDetails() throws Exception {
        logIn();
        push("appName", "creative_service", "orderid", "8", "storeid", "4", "userType", "user", "status", "2");
        assertScreen("com.calnoVo.ServiceDetailsActivity", throughHome(tapNotification()));
    }

    @Test
    public void walletLoanAndNoticePushes() throws Exception {
        logIn();
        push("appName", "wallet", "title", "DiyoWallet", "desc", "100 added");
        Intent wallet = throughHome(tapNotification());
        assertScreen("com.wallet.WalletActivity", wallet);
        assertTrue(wallet.getBooleanExtra("FromPush", false));
        assertEquals("100 added", wallet.getStringExtra("desc"));

        push("appName", "loan", "status", "2");
        assertScreen("com.bellabex.personalloan.LoansHistoryActivity", throughHome(tapNotification()));

        push("appName", "mainnotification", "title", "News", "desc", "A new part is here");
        Robolectric.buildActivity(MainActivity.class, tapNotification()).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("A new part is here", message.getText().toString());
    }

    /** Two notifications shown at once: the earlier one still opens its own screen. */
    @Test
    public void anEarlierNotificationOpensItsOwnScreen() throws Exception {
        logIn();
        push("appName", "wallet", "title", "DiyoWallet", "desc", "100 added");
        push("appName", "loan", "status", "2");
        Intent wallet = throughHome(tapNotification("DiyoWallet"));
        assertScreen("com.wallet.WalletActivity", wallet);
        assertEquals("100 added", wallet.getStringExtra("desc"));
    }

    @Test
    public void rideRequestAndGameInvite() throws Exception {
        logIn();
        push("appName", "shareRide", "type", "REQUEST", "name", "Ravi", "imageUrl", "", "ownerType", "OWNER",
                "from_to", "Pune - Mumbai", "rideId", "5", "rideTime", "10:00", "totalSeats", "3", "bookingSeats", "1",
                "pricePerSeat", "200", "msg", "", "messageId", "r1");
        assertScreen("com.travel.rideshare.RideChatActivity", tapNotification());

        push("appName", "chess", "action", "request", "amount", "10", "transactionid", "t1", "msg", "", "sequence", "1");
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertScreen("com.games.chess.ChessActivityReceiver", invite);
        assertEquals(FROM, invite.getStringExtra("contact"));
    }

    @Test
    public void logoutByPush() throws Exception {
        logIn();
        push("appName", "logout");
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void thePushReceiverRoutesChatsAndInvitesToo() throws Exception {
        logIn();
        Intent chat = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("appName", "chat").putExtra("type", "1")
                .putExtra("msg", "hello").putExtra("messageId", "m2").putExtra("fromphone", FROM);
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), chat);
        Intent open = tapNotification();
        assertScreen("com.food.ChatActivity", open);
        assertEquals(FROM, open.getStringExtra("NUMBER"));

        Intent invite = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("appName", "chess")
                .putExtra("action", "request").putExtra("fromphone", FROM);
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), invite);
        assertScreen("com.games.chess.ChessActivityReceiver", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
