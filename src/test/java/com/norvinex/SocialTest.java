package com.norvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.utilities.SessionManager;
import com.banking.ChatDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.norvinex.server.Accounts;
import com.norvinex.server.SocialApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Base of the social and games tests: users on the stand-in server, the session, started services, relayed pushes. */
public abstract class SocialTest extends AppTest {

    protected static final String ANA = "+919800000001", BEN = "+919800000002";

    /** A fresh device for each test, with the ringtone the receiving screens play. */
    @org.junit.Before
    public void freshDevice() {
        // The databases are singletons bound to the app of the test that opened them first.
        org.robolectric.util.ReflectionHelpers.setStaticField(ChatDatabase.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.database.HistoryStorage.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.database.IflyeContactsDatabase.class, "instance", null);
        // So are the screens' "active" flags, which a screen clears only when it is destroyed.
        for (Class<?> c : new Class<?>[]{com.alratia.AlraTiaActivityReceiver.class, com.peltavio.QuestionActivityReceiver.class,
                com.jalravia.TrackerMapActivity.class, com.jalravia.TrackerReceiverActivity.class, com.games.hex.HexGame.class,
                com.games.yaniv.ui.Yaniv.class, com.games.chess.OnlineGameActivity.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(c, "active", false);
        }
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), android.provider.Settings.System.DEFAULT_RINGTONE_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Makes the screen the one running in front, as the push service sees it. */
    protected static void running(Class<? extends Activity> screen) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Creates the active account and makes it the session's user. */
    protected void loginAs(String phone, String name) {
        Accounts.Account a = server.accounts.get(phone);
        if (a == null) {
            a = server.accounts.create(phone, "pw" + phone, name, name.toLowerCase() + "@mail.example");
            a.active = true;
        }
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(phone);
        s.storeUserPassword(a.password);
        s.storeUserName(name);
        s.setIsLogin(true);
    }

    /** Runs every service the app started so far to its end, as the system would. */
    protected void runStartedServices() throws Exception {
        Intent intent;
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            handle.invoke(Robolectric.buildService(c, intent).create().get(), intent);
        }
    }

    /** The pushes the server relayed to a phone, oldest first, waiting until at least one came. */
    protected List<Map<String, String>> pushesTo(String phone) throws Exception {
        SocialApi api = SocialApi.of(server);
        List<Map<String, String>>[] got = new List[1];
        waitFor(() -> !(got[0] = api.takePushes(phone)).isEmpty());
        return got[0];
    }

    /** Hands the pushes waiting for a phone to the app's push service. */
    protected void deliverPushes(String phone) throws Exception {
        deliverPushes(phone, 1);
    }

    /** Hands on the pushes for a phone once at least that many came. */
    protected void deliverPushes(String phone, int atLeast) throws Exception {
        List<Map<String, String>> all = new java.util.ArrayList<>();
        while (all.size() < atLeast) {
            all.addAll(pushesTo(phone));
        }
        for (Map<String, String> data : all) {
            deliver(data);
        }
    }

    /** Hands one relayed push to MyFirebaseMessagingService.onMessageReceived through the stand-in RemoteMessage. */
    protected void deliver(Map<String, String> data) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The way to a contact's hub: the phone holds the contact; HOME, DiyoFriends, FRIENDS, the contact. */
    protected static com.dormevio.ConversationsListActivity hubOf(String name, String number) throws Exception {
        PhoneContacts.set(name, number);
        MainActivity home = PhoneContacts.home();
        HomeTest.tile(HomeTest.page(home, MainFragment.class), "DiyoFriends").performClick();
        com.dormevio.DormeVioActivity friends = HomeTest.openNext(home, com.dormevio.DormeVioActivity.class);
        shadowOf((android.widget.ListView) HomeTest.page(friends, com.dormevio.DormeVioActivity.FriendsTab.class)
                .findViewById(android.R.id.list)).performItemClick(0);
        return HomeTest.openNext(friends, com.dormevio.ConversationsListActivity.class);
    }

    /** HOME, Games: the games hub. */
    protected static com.dormevio.GamePracticeActivity games() {
        return HomeTest.openTile(MainFragment.class, "Games", com.dormevio.GamePracticeActivity.class);
    }

    /** Taps the named tile inside a view of the screen and builds the screen it starts. */
    protected static <T extends Activity> T tap(Activity from, int within, String tile, Class<T> screen) {
        HomeTest.tile(from.findViewById(within), tile).performClick();
        return HomeTest.openNext(from, screen);
    }

    /** Ana taps a tile of Ben's chat in her hub; Ben's phone then takes the hub's status request and her request. */
    protected <T extends Activity> T askBen(int within, String tile, Class<T> sender) throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        T screen = tap(hubOf("Ben", BEN), within, tile, sender);
        loginAs(BEN, "Ben");
        deliverPushes(BEN, 2);
        return screen;
    }

    /** Games, an online game's tile, the invite dialog: a stake button, the phone's first contact picked, continue. */
    protected static <T extends Activity> T invite(String game, int stake, Class<T> sender) {
        com.dormevio.GamePracticeActivity games = games();
        HomeTest.tile(games.findViewById(R.id.layout_online_games), game).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(stake).performClick();
        dialog.findViewById(R.id.user_name).performClick();
        shadowOf(games).receiveResult(shadowOf(games).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(
                android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, 1)));
        dialog.findViewById(R.id.continue_play).performClick();
        return HomeTest.openNext(games, sender);
    }

    /** Builds the activity the app started last, as the system would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
