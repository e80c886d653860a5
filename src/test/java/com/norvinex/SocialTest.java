package com.norvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.app.utilities.SessionManager;
import com.norvinex.server.Accounts;
import com.norvinex.server.SocialApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.banking.ChatDatabase;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

/** Base of the social and games tests: users on the stand-in server, the session, started services, relayed pushes. */
public abstract class SocialTest extends AppTest {

    protected static final String ANA = "+919800000001", BEN = "+919800000002";

    /** The ringtone the receiving screens play. */
    @org.junit.Before
    public void ringtone() {
        // The databases are singletons bound to the app of the test that opened them first.
        org.robolectric.util.ReflectionHelpers.setStaticField(ChatDatabase.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.database.HistoryStorage.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.database.IflyeContactsDatabase.class, "instance", null);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), android.provider.Settings.System.DEFAULT_RINGTONE_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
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

    /** Runs every service the app started so far, as the system would. */
    protected void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(c, intent).create().startCommand(0, 1);
        }
    }

    /** The pushes the server relayed to a phone, oldest first, waiting until at least one came. */
    protected List<Map<String, String>> pushesTo(String phone) throws Exception {
        SocialApi api = SocialApi.of(server);
        List<Map<String, String>>[] got = new List[1];
        waitFor(() -> !(got[0] = api.takePushes(phone)).isEmpty());
        return got[0];
    }

    /** Hands the pushes waiting for the session's user to the app's push service. */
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

    /**
     * Hands one relayed push to MyFirebaseMessagingService.onMessageReceived. While that service is not in the
     * build, the push goes the way it routes it: a request starts the receiving screen, a chat message is
     * stored, everything else becomes the broadcast the open screen listens to.
     */
    protected void deliver(Map<String, String> d) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try {
            Class<?> c = Class.forName("com.norvinex.MyFirebaseMessagingService");
            @SuppressWarnings("unchecked")
            Service s = Robolectric.buildService((Class<? extends Service>) c).create().get();
            c.getMethod("onMessageReceived", RemoteMessage.class).invoke(s, new RemoteMessage(d));
        } catch (ClassNotFoundException e) {
            String app_ = d.get("appName"), action = d.get("action"), from = d.get("fromphone");
            Intent i;
            if ("chat".equals(app_)) {
                ChatDatabase.createInstance(app);
                if ("1".equals(d.get("type"))) {
                    ChatDatabase.getInstance().addTextMessage(from, "", "1", d.get("msg"), "1", "3", "" + System.currentTimeMillis(),
                            d.get("messageId"), "chat", SessionManager.getInstance().getUserMobile());
                } else {
                    ChatDatabase.getInstance().updateStatus(d.get("messageId"), d.get("type"));
                }
                i = new Intent("com.food.chatActivity").putExtra("TYPE", d.get("type")).putExtra("MSG_ID", d.get("messageId"));
            } else if ("status".equals(app_) && "request".equals(action)) {
                org.json.JSONObject reply = new org.json.JSONObject().put("fromphone", SessionManager.getInstance().getUserMobile())
                        .put("to", from).put("action", "reply").put("status", "online").put("appName", "status")
                        .put("intentAction", d.get("intentAction"));
                app.startService(new Intent(app, com.norvinex.services.StatusService.class).putExtra("json", reply.toString()));
                return;
            } else if ("request".equals(action)) {
                String[] receivers = {"alratia", "com.alratia.AlraTiaActivityReceiver", "yesno", "com.peltavio.QuestionActivityReceiver",
                        "chess", "com.games.chess.ChessActivityReceiver", "yaniv", "com.games.yaniv.YanivActivityReceiver",
                        "hex", "com.games.hex.HexReceiverActivity", "tracker", "com.jalravia.TrackerReceiverActivity"};
                String cls = null;
                for (int k = 0; k < receivers.length; k += 2) {
                    cls = receivers[k].equals(app_) ? receivers[k + 1] : cls;
                }
                i = new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("contact", from)
                        .putExtra("name", from).putExtra("question", d.get("question")).putExtra("transactionId", d.get("transactionid"));
                if (d.containsKey("amount")) {
                    i.putExtra("amount", Integer.parseInt(d.get("amount")));
                }
                if (d.containsKey("loosing_score")) {
                    i.putExtra("loosing_score", Integer.parseInt(d.get("loosing_score")));
                }
                app.startActivity(i);
                return;
            } else {
                boolean playing = "hex".equals(app_) ? com.games.hex.HexGame.active : "yaniv".equals(app_) ? com.games.yaniv.ui.Yaniv.active
                        : "chess".equals(app_) && com.games.chess.OnlineGameActivity.active;
                String prefix = "cancel".equals(action) && playing ? map(app_, "chess", "com.iflye.app.appchess.", "yaniv", "com.iflye.app.appyaniv.", "hex", "com.games.hex.")
                        : "cancel".equals(action)
                        ? map(app_, "alratia", "com.games.alratia.AlraTiaActivityReceiver.", "yesno", "com.peltavio.QuestionActivityReceiver.",
                        "chess", "com.games.chess.ChessActivityReceiver.", "yaniv", "com.games.yaniv.YanivActivityReceiver.", "hex", "com.games.hex.HexReceiverActivity.", "tracker", "com.jalravia.TrackerReceiverActivity.")
                        : "replay".equals(action) ? map(app_, "alratia", "com.iflye.app.appwhereu.", "yesno", "com.peltavio.QuestionActivitySender.",
                        "chess", "com.games.chess.ChessActivitySender.", "yaniv", "com.games.yaniv.YanivActivitySender.", "hex", "com.games.hex.HexSenderActivity.", "tracker", "com.jalravia.TrackerSenderActivity.")
                        : map(app_, "chess", "com.iflye.app.appchess.", "yaniv", "com.iflye.app.appyaniv.", "hex", "com.games.hex.", "status", "");
                boolean map = "tracker".equals(app_) && prefix.isEmpty();
                i = new Intent("status".equals(app_) ? d.get("intentAction") : map ? "com.jalravia.TrackerMapActivity" : prefix + from).addCategory(Intent.CATEGORY_DEFAULT)
                        .putExtra("action", action).putExtra("content", d.get("msg")).putExtra("contact", from).putExtra("name", from)
                        .putExtra("status", d.get("status"));
                if (d.containsKey("sequence")) {
                    i.putExtra("sequence", Integer.parseInt(d.get("sequence")));
                }
                if (d.containsKey("xvalue")) {
                    i.putExtra("xvalue", Integer.parseInt(d.get("xvalue"))).putExtra("yvalue", Integer.parseInt(d.get("yvalue")));
                }
                if ("status".equals(app_)) {
                    i.putExtra("TYPE", "statusType");
                }
            }
            app.sendBroadcast(i.setPackage(app.getPackageName()));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String map(String key, String... pairs) {
        for (int k = 0; k < pairs.length; k += 2) {
            if (pairs[k].equals(key)) {
                return pairs[k + 1];
            }
        }
        return "";
    }

    /** Builds the activity the app started last, as the system would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
