package com.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.ForwardChatContactsActivity;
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

    private ChatActivity open(String number, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("NAME", name).putExtra("NUMBER", number).putExtra("fromactivity", "old");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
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
        ChatActivity anas = open(BEN, "Ben");
        ((EditText) anas.findViewById(R.id.chat_text)).setText("Hello Ben");
        anas.findViewById(R.id.chat_send).performClick();
        waitFor(() -> lastText(anas, R.id.chat_out_time).endsWith("\u2713"));
        Map<String, String> push = pushesTo(BEN).get(0);
        assertEquals("Hello Ben", push.get("msg"));

        // Ben has the chat with Ana open: the message shows and a read receipt goes back.
        loginAs(BEN, "Ben");
        ChatActivity bens = open(ANA, "Ana");
        deliver(push);
        assertEquals("Hello Ben", lastText(bens, R.id.chat_in_text));
        loginAs(ANA, "Ana");
        deliverPushes(ANA);
        anas.onResume();
        waitFor(() -> lastText(anas, R.id.chat_out_time).endsWith("read"));
    }

    /** Ana, with Ben in her contacts, picks Ben in the contact picker opened by the intent. */
    private ChatActivity pickBen(Intent intent) throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        com.norvinex.PhoneContacts.set("Ben", BEN);
        com.norvinex.PhoneContacts.home();
        ForwardChatContactsActivity picker = Robolectric.buildActivity(ForwardChatContactsActivity.class, intent).setup().get();
        ListView contacts = picker.findViewById(R.id.contacts_list);
        shadowOf(contacts).performItemClick(0);
        return startNext(ChatActivity.class);
    }

    @Test
    public void aForwardedMessageIsSentToThePickedContact() throws Exception {
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), ForwardChatContactsActivity.class).putExtra("FORWARD", true)
                .putExtra("MESSAGE", "See you at 8").putExtra("FILE_URL", "").putExtra("MIME", "1");
        ChatActivity chat = pickBen(forward);
        assertEquals("See you at 8", pushesTo(BEN).get(0).get("msg"));
        assertEquals("See you at 8", lastText(chat, R.id.chat_out_text));
    }

    @Test
    public void textSharedFromAnotherAppReachesThePickedContact() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ForwardChatContactsActivity.class.getName(), target.activityInfo.name);
        ChatActivity chat = pickBen(share.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        assertEquals("Look at this", pushesTo(BEN).get(0).get("msg"));
        assertEquals("Look at this", lastText(chat, R.id.chat_out_text));
    }
}
