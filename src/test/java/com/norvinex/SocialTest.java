package com.norvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.app.utilities.SessionManager;
import com.norvinex.server.Accounts;
import com.norvinex.server.SocialApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Base of the social and games tests: users on the stand-in server, the session, started services, relayed pushes. */
public abstract class SocialTest extends AppTest {

    protected static final String ANA = "+919800000001", BEN = "+919800000002";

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
}
