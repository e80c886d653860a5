package com.food;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.demo.s3transferutility.Util;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.norvinex.ForwardChatContactsActivity;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//This screen shows the chat with one contact (or support), sends messages through the conversation relay
//and refreshes when the push service stores a new message or a receipt.
public class ChatActivity extends AppCompatActivity {

    private static final String[] MIME_LABELS = {"", "", "Image", "Video", "\u266b Audio", "Location", "Contact", "Pdf File"};
    private static final String[] VIEW_TYPES = {null, null, "image/*", "video/*", "audio/*", null, null, "application/pdf"};
    private String chatName, chatNumber;
    private SessionManager session;
    private ChatDatabase chatDatabase;
    private ListView chatListView;
    private EditText chatText;
    private ChatListAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_chat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chatName = getIntent().getStringExtra("NAME");
        chatNumber = getIntent().getStringExtra("NUMBER");
        getSupportActionBar().setTitle(chatName != null && chatName.length() > 0 ? chatName : chatNumber);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();

        chatListView = (ListView) findViewById(R.id.chat_messages);
        chatText = (EditText) findViewById(R.id.chat_text);
        adapter = new ChatListAdapter(this, chatDatabase.getChatList(chatNumber));
        chatListView.setAdapter(adapter);

        ((Button) findViewById(R.id.chat_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chatText.getText().toString().trim();
                if (text.length() > 0) {
                    sendChatMessage(text, "1", "");
                    chatText.setText("");
                }
            }
        });

        //A long press forwards the message to another contact.
        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) chatListView.getItemAtPosition(position);
                Intent intent = new Intent(ChatActivity.this, ForwardChatContactsActivity.class);
                intent.putExtra("FORWARD", true);
                intent.putExtra("MESSAGE", cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MESSAGE)));
                intent.putExtra("FILE_URL", cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MEDIA_PATH)));
                intent.putExtra("MIME", cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MEDIA_TYPE)));
                startActivity(intent);
                return true;
            }
        });

        //A tap opens a media message's file.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) chatListView.getItemAtPosition(position);
                String url = cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MEDIA_PATH));
                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MEDIA_TYPE)));
                if (type < VIEW_TYPES.length && VIEW_TYPES[type] != null && url != null && url.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), VIEW_TYPES[type]));
                }
            }
        });

        //A forwarded or shared message is sent as soon as the chat opens.
        String mime = getIntent().getStringExtra("MIME");
        if (getIntent().getBooleanExtra("FORWARD", false)) {
            String fileUrl = getIntent().getStringExtra("FILE_URL");
            sendChatMessage(getIntent().getStringExtra("MESSAGE"), mime == null ? "1" : mime, fileUrl == null ? "" : fileUrl);
        } else if (getIntent().getBooleanExtra("ACTION_SEND", false)) {
            Uri uri = getIntent().getParcelableExtra("URI");
            if (mime == null) {
                mime = "1";
            }
            int type = Integer.parseInt(mime);
            String label = type < MIME_LABELS.length ? MIME_LABELS[type] : "";
            if (uri == null) {
                sendChatMessage(label, mime, "");
            } else {
                beginUpload(uri, label, mime);
            }
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra("TYPE");
                adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                if ("1".equals(type)) {
                    //Tell the sender that the message was read.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("fromphone", session.getUserMobile());
                        jsonObject.put("to", chatNumber);
                        jsonObject.put("type", "3");
                        jsonObject.put("messageId", intent.getStringExtra("MSG_ID"));
                        jsonObject.put("appName", "chat");
                        jsonObject.put("password", session.getUserPassword());
                        jsonObject.put("ptype", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new SendMessage(null).execute(chatUrl(), jsonObject.toString());
                }
            }
        };
    }

    private String chatUrl() {
        return "support".equalsIgnoreCase(chatNumber) ? ServiceUrls.LOAN_CONVERSATION_MESSAGE : ServiceUrls.CONVERSATION_MESSAGE;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    //Copies the shared file into the cache, uploads it as MedicineOrderActivity does and, once stored, sends its URL.
    private void beginUpload(Uri uri, final String message, final String mimeType) {
        final String key = (System.currentTimeMillis() + uri.getLastPathSegment()).replaceAll("[^a-zA-Z0-9.]", "");
        File file = new File(getCacheDir(), key);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to share this file", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        Util.getTransferUtility(this).upload("smmartshops", key, file).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    sendChatMessage(message, mimeType, Util.getS3Client(ChatActivity.this).getResourceUrl("smmartshops", key));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    //Stores the message as outgoing (status 0, not yet at the server) and posts it; its row id is the message id.
    private void sendChatMessage(String message, String mimeType, String fileUrl) {
        String time = "" + System.currentTimeMillis();
        if ("1".equals(mimeType)) {
            chatDatabase.addTextMessage(chatNumber, chatName, mimeType, message, "2", "0", time, "chat", session.getUserMobile());
        } else {
            chatDatabase.addMediaMessage(chatNumber, chatName, mimeType, fileUrl, message, "2", "0", time, "chat", session.getUserMobile());
        }
        String msgId = time;
        Cursor out = chatDatabase.getSingelChatDetails(time);
        if (out != null && out.moveToFirst()) {
            msgId = "" + out.getInt(out.getColumnIndex("_id"));
        }
        if (out != null) {
            out.close();
        }
        adapter.changeCursor(chatDatabase.getChatList(chatNumber));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", chatNumber);
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", "chat");
            jsonObject.put("type", "1");
            jsonObject.put("ptype", "2");
            jsonObject.put("msg", message);
            jsonObject.put("messageId", msgId);
            jsonObject.put("mimeType", mimeType);
            jsonObject.put("fileUrl", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Utility.isNetworkAvailable(this)) {
            new SendMessage(msgId).execute(chatUrl(), jsonObject.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter("com.food.chatActivity"), Utility.BROADCAST_PERMISSION, null);
        session.setChatScreenOpened(true);
        session.storeChatNumber(chatNumber);
        adapter.changeCursor(chatDatabase.getChatList(chatNumber));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        session.setChatScreenOpened(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Posts a message or a receipt; a message that reached the server gets status 1.
    private class SendMessage extends AsyncTask<String, Void, String> {
        private final String msgId;

        SendMessage(String msgId) {
            this.msgId = msgId;
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (msgId != null && result != null && new JSONObject(result).getString("result").equalsIgnoreCase("success")) {
                    chatDatabase.updateStatus(msgId, "1");
                    adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatListAdapter extends CursorAdapter {
        private final String[] ticks = {"\u25f7", "\u2713", "\u2713\u2713", "\u2713\u2713 read"};

        ChatListAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_chat_row, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            boolean incoming = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_IN_OUT)));
            String time = new SimpleDateFormat("h:mm a", Locale.getDefault())
                    .format(new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_TIME)))));
            String message = cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_MESSAGE));
            ((LinearLayout) view.findViewById(R.id.chat_in_layout)).setVisibility(incoming ? View.VISIBLE : View.GONE);
            ((LinearLayout) view.findViewById(R.id.chat_out_layout)).setVisibility(incoming ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(incoming ? R.id.chat_in_text : R.id.chat_out_text)).setText(message);
            String status = cursor.getString(cursor.getColumnIndexOrThrow(ChatDatabase.KEY_DELIVERY_STATUS));
            int s = status == null ? 0 : Math.min(3, Math.max(0, Integer.parseInt(status)));
            ((TextView) view.findViewById(incoming ? R.id.chat_in_time : R.id.chat_out_time)).setText(incoming ? time : time + "  " + ticks[s]);
        }
    }
}
