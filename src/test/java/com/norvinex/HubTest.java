package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.bellarix.MallListActivity;
import com.norvinex.server.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub's own screens: My Team, the malls, the app settings (whitelist). */
@RunWith(RobolectricTestRunner.class)
public class HubTest extends AppTest {

    static final String PHONE = "+919876543210";

    protected Accounts.Account logIn() {
        return logIn(server);
    }

    /** An active account on the server and the session logged in as it. */
    static Accounts.Account logIn(com.norvinex.server.StandInServer server) {
        Accounts.Account me = server.accounts.create(PHONE, "secret", "Asha", "asha@example.com");
        me.active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager session = SessionManager.getInstance();
        session.storeUserMobile(PHONE);
        session.storeUserPassword("secret");
        session.storeUserName("Asha");
        session.setIsLogin(true);
        return me;
    }

    @Test
    public void myTeamListsTheUsersWhoJoinedThroughMe() throws Exception {
        logIn();
        Accounts.Account joined = server.accounts.create("+919800000001", "x", "Ravi", "ravi@example.com");
        joined.active = true;
        joined.referrer = PHONE;
        server.accounts.create("+919800000002", "x", "Mala", "mala@example.com").active = true;

        MyTeamActivity team = HomeTest.openTile(MainFragment.class, "My Team", MyTeamActivity.class);
        ListView list = team.findViewById(R.id.my_team_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Ravi\n+919800000001", list.getAdapter().getItem(0));
    }

    @Test
    public void mallShowsTheOfferAndOpensFlipkartForTheUser() throws Exception {
        logIn();
        MallListActivity mall = HomeTest.openTile(MainFragment.class, "Diyo Mall", MallListActivity.class);
        TextView percent = mall.findViewById(R.id.offer_percentage_text);
        waitFor(() -> percent.getText().length() > 0);
        assertEquals("5%", percent.getText().toString());

        ((android.view.View) mall.findViewById(R.id.service_pic).getParent()).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(VariableConstants.FLIPKART + Utility.Base64Encode(PHONE), next.getDataString());

        mall.findViewById(R.id.text_details).performClick();
        assertEquals(VariableConstants.MALLS_CASHBACK_DETAILS, shadowOf(mall).getNextStartedActivity().getStringExtra("Link"));
    }

    @Test
    public void settingsWhitelistAContactForAlraTia() throws Exception {
        Accounts.Account me = logIn();
        server.accounts.create("+919800000001", "x", "R", "ravi@example.com").active = true;
        PhoneContacts.set("Mala", "98000 00002", "Ravi", "98000 00001");
        MainActivity home = PhoneContacts.home();
        shadowOf((ListView) home.findViewById(R.id.left_menu)).performItemClick(2);
        MainFragmentActivity settings = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout contacts = settings.findViewById(R.id.whitelist_contacts);
        waitFor(() -> contacts.getChildCount() == 1);
        CheckBox ravi = (CheckBox) contacts.getChildAt(0);
        assertTrue(ravi.getText().toString().startsWith("Ravi"));
        ravi.performClick();
        waitFor(() -> me.whitelist.contains("+919800000001"));
        Utility.POST("https://shop1.service.example/app/ConversationMessage", new org.json.JSONObject().put("fromphone", "+919800000001")
                .put("to", PHONE).put("type", "1").put("appName", "alratia").put("action", "request").put("ptype", "1").toString());
        assertEquals("1", com.norvinex.server.SocialApi.of(server).takePushes(PHONE).get(0).get("iswhitelist"));
        ((CheckBox) contacts.getChildAt(0)).performClick();
        waitFor(() -> me.whitelist.isEmpty());
    }
}
