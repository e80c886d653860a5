package com.dormevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MainFragment;
import com.norvinex.PhoneContacts;
import com.norvinex.R;
import com.norvinex.SocialTest;
import com.peltavio.YesNoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DormeVioTest extends SocialTest {

    @Test
    public void aRecentContactOpensItsHubWhichShowsItOnline() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        YesNoTest.ask(hubOf("Ben", BEN), "Coming tonight?"); // a recent event: Ana asked Ben

        DormeVioActivity friends = HomeTest.openTile(MainFragment.class, "DiyoFriends", DormeVioActivity.class);
        ListView recent = friends.findViewById(R.id.recent_list);
        assertEquals(1, recent.getAdapter().getCount());
        shadowOf(recent).performItemClick(0);
        ConversationsListActivity hub = HomeTest.openNext(friends, ConversationsListActivity.class);
        assertEquals(BEN, hub.getIntent().getStringExtra("number"));
        assertEquals(View.GONE, hub.findViewById(R.id.status).getVisibility());

        // Ben's app answers the status request on its own; the answer makes the hub show him online.
        loginAs(BEN, "Ben");
        deliverPushes(BEN, 3); // both hubs' status requests and the question
        runStartedServices();
        loginAs(ANA, "Ana");
        deliverPushes(ANA);
        assertEquals("Online", ((TextView) hub.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void friendsTabListsThePhonesContactsThatHaveAnAccount() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        PhoneContacts.set("Cara", "98000 00003", "Benny", "098000 00002");
        MainActivity home = PhoneContacts.home();
        HomeTest.tile(HomeTest.page(home, MainFragment.class), "DiyoFriends").performClick();
        DormeVioActivity friends = startNext(DormeVioActivity.class);
        ListView list = HomeTest.page(friends, DormeVioActivity.FriendsTab.class).findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Benny", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(BEN, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void friendsTabListsTheContactsOnceTheFirstStartsPermissionIsGranted() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        PhoneContacts.set("Benny", "098000 00002");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity home = PhoneContacts.home();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        PhoneContacts.synced();
        HomeTest.tile(HomeTest.page(home, MainFragment.class), "DiyoFriends").performClick();
        ListView list = HomeTest.page(startNext(DormeVioActivity.class), DormeVioActivity.FriendsTab.class).findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(BEN, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());
    }
}
