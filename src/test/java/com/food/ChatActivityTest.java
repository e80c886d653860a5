package com.food;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.ConversationsListActivity;
import com.dormevio.DormeVioActivity;
import com.norvinex.ForwardChatContactsActivity;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends SocialTest {

    /** With these phone contacts (name, number, ...): home → DiyoFriends → Friends row of the name → Chat. */
    private ChatActivity open(String name, String... contacts) throws Exception {
        com.norvinex.PhoneContacts.set(contacts);
        HomeTest.tile(HomeTest.page(com.norvinex.PhoneContacts.home(), MainFragment.class), "DiyoFriends").performClick();
        ListView friends = HomeTest.page(startNext(DormeVioActivity.class), DormeVioActivity.FriendsTab.class).findViewById(android.R.id.list);
        int row = 0;
        while (!((TextView) friends.getAdapter().getView(row, null, friends).findViewById(android.R.id.text1)).getText().toString().equals(name)) {
            row++;
        }
        shadowOf(friends).performItemClick(row);
        HomeTest.tile(startNext(ConversationsListActivity.class).findViewById(android.R.id.content), "Chat").performClick();
        return startNext(ChatActivity.class);
    }

    private static String lastText(ChatActivity chat, int textId) throws Exception {
        ListView list = chat.findViewById(R.id.chat_messages);
        android.view.View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void aMessageReachesTheOtherSideAndComesBackRead() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        ChatActivity anas = open("Ben", "Ben", BEN);
        ((EditText) anas.findViewById(R.id.chat_text)).setText("Hello Ben");
        anas.findViewById(R.id.chat_send).performClick();
        waitFor(() -> lastText(anas, R.id.chat_out_time).endsWith("\u2713"));
        java.util.List<Map<String, String>> pushes = pushesTo(BEN); // the hub's status request, then the message
        Map<String, String> push = pushes.get(pushes.size() - 1);
        assertEquals("Hello Ben", push.get("msg"));

        // Ben has the chat with Ana open: the message shows and a read receipt goes back.
        loginAs(BEN, "Ben");
        ChatActivity bens = open("Ana", "Ana", ANA);
        deliver(push);
        assertEquals("Hello Ben", lastText(bens, R.id.chat_in_text));
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2); // Ben's hub's status request, then the read receipt
        anas.onResume();
        waitFor(() -> lastText(anas, R.id.chat_out_time).endsWith("read"));
    }

    /** Ana, with Ben first in her contacts, picks Ben in the contact picker opened by the intent. */
    private ChatActivity pickBen(Intent intent) throws Exception {
        ForwardChatContactsActivity picker = Robolectric.buildActivity(ForwardChatContactsActivity.class, intent).setup().get();
        ListView contacts = picker.findViewById(R.id.contacts_list);
        shadowOf(contacts).performItemClick(0);
        return startNext(ChatActivity.class);
    }

    @Test
    public void aForwardedMessageIsSentToThePickedContact() throws Exception {
        String cara = "+919800000003";
        loginAs(BEN, "Ben");
        loginAs(cara, "Cara");
        loginAs(ANA, "Ana");
        ChatActivity caras = open("Cara", "Ben", BEN, "Cara", cara);
        ((EditText) caras.findViewById(R.id.chat_text)).setText("See you at 8");
        caras.findViewById(R.id.chat_send).performClick();
        ListView messages = caras.findViewById(R.id.chat_messages);
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        ChatActivity chat = pickBen(shadowOf(caras).getNextStartedActivity());
        assertEquals("See you at 8", pushesTo(BEN).get(0).get("msg"));
        assertEquals("See you at 8", lastText(chat, R.id.chat_out_text));
    }

    /** Ana, with Ben in her contacts, shares from another app: the system resolves the share to the contact picker. */
    private ChatActivity shareToBen(Intent share) throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        com.norvinex.PhoneContacts.set("Ben", BEN);
        com.norvinex.PhoneContacts.home();
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ForwardChatContactsActivity.class.getName(), target.activityInfo.name);
        return pickBen(share.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    @Test
    public void textSharedFromAnotherAppReachesThePickedContact() throws Exception {
        ChatActivity chat = shareToBen(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
        Map<String, String> push = pushesTo(BEN).get(0);
        assertEquals("Look at this", push.get("msg"));
        assertEquals("", push.get("fileUrl"));
        assertEquals("Look at this", lastText(chat, R.id.chat_out_text));
    }

    @Test
    public void aPictureSharedFromAnotherAppReachesThePickedContactAndOpensThere() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        android.net.Uri stream = android.net.Uri.parse("content://com.example.gallery/pictures/beach.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(stream, new java.io.ByteArrayInputStream(png));
        shareToBen(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, stream));
        Map<String, String> push = pushesTo(BEN).get(0);
        assertEquals("Image", push.get("msg"));
        assertArrayEquals(png, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(java.net.URI.create(push.get("fileUrl")))));

        // Ben has the chat with Ana open when the push comes, and taps the Image row.
        loginAs(BEN, "Ben");
        ChatActivity bens = open("Ana", "Ana", ANA);
        deliver(push);
        ListView messages = bens.findViewById(R.id.chat_messages);
        shadowOf(messages).performItemClick(messages.getCount() - 1);
        Intent view = shadowOf(bens).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(push.get("fileUrl"), view.getDataString());
        assertEquals("image/*", view.getType());
    }
}
