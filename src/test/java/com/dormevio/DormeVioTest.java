package com.dormevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.database.HistoryStorage;
import com.database.IflyeContactsDatabase;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DormeVioTest extends SocialTest {

    @Test
    public void aRecentContactOpensItsHubWhichShowsItOnline() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        IflyeContactsDatabase.createInstance(RuntimeEnvironment.getApplication());
        IflyeContactsDatabase.getInstance().addNewContact(BEN, "Ben", "true", "", "");
        HistoryStorage.createInstance(RuntimeEnvironment.getApplication());
        HistoryStorage.getInstance().saveEvent("", BEN, "YesNo", "Ben", 2);

        DormeVioActivity friends = Robolectric.buildActivity(DormeVioActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView recent = friends.findViewById(R.id.recent_list);
        assertEquals(1, recent.getAdapter().getCount());
        shadowOf(recent).performItemClick(0);
        ConversationsListActivity hub = startNext(ConversationsListActivity.class);
        assertEquals(BEN, hub.getIntent().getStringExtra("number"));
        assertEquals(View.GONE, hub.findViewById(R.id.status).getVisibility());

        // Ben's app answers the status request on its own; the answer makes the hub show him online.
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        runStartedServices();
        loginAs(ANA, "Ana");
        deliverPushes(ANA);
        assertEquals("Online", ((TextView) hub.findViewById(R.id.status)).getText().toString());
    }
}
