/*
 * Shows a support chat thread for one contact number, read from a local chat database, where the
 * user can send text messages and delete selected ones. onCreate reads the contact and recharge
 * details from the launching Intent, wires the list, the input box and the emoji panel, and posts
 * a status update for stored message ids. onResume registers a broadcast receiver and reloads the
 * list, and onPause unregisters it. A sent message is saved to the database first; when the
 * network is up, a SendMessage task posts it and marks it on success. The shared adapter is
 * refreshed with changeCursor(getChatList(chatNumber)) after every database change.
 */
package com.lanbefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.norvinex.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSupportChatActivity extends AppCompatActivity implements View.OnClickListener{

    private ListView chatListView;
    private FrameLayout frame;
    private ImageButton emoji_btn;
    private ImageButton submit;
    private EditText mEditEmojicon;
    /**
     * Created inside a posted Runnable, both in onCreate and in onResume, so it is null until the
     * main looper runs that Runnable. The selection listener and the receiver use it without a
     * null check.
     */
    private ChatListAdapter adapter;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach this screen only
     * while it is in the foreground.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private SessionManager session;
    private ChatDatabase chatDatabase;
    /**
     * chatNumber is the key for every getChatList call and the "to" field of status payloads. The
     * recharge fields below are only copied into the send payload.
     */
    private String chatName;
    private String chatNumber;
    private String trackId;
    private String rechargeNumber;
    private String rechargeOperator;
    private String rechargeAmount;
    private String rechargeStatus;

    /**
     * Each send or status post replaces these references with a new task, so they hold only the
     * most recent one.
     */
    private SendMessage sendMessage;
    private SendStatus sendStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_support_chat);
        chatListView=(ListView) findViewById(R.id.chat_list);
        mEditEmojicon=(EditText) findViewById(R.id.editEmojicon);
        submit=(ImageButton)findViewById(R.id.submit_button);
        mEditEmojicon.setPadding(5, 0, 5, 0);
        emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
        frame=(FrameLayout)findViewById(R.id.emojicons);
        Toolbar mToolbar =(Toolbar)findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent= getIntent();
        if(intent != null)
        {
            chatName = intent.getStringExtra("NAME");
            chatNumber = intent.getStringExtra("NUMBER");
            trackId = intent.getStringExtra("TRACK_ID");
            rechargeNumber = intent.getStringExtra("Rnumber");
            rechargeOperator = intent.getStringExtra("Roperator");
            rechargeAmount = intent.getStringExtra("Ramount");
            rechargeStatus = intent.getStringExtra("Rstatus");

            // Falls back to the number as the title when the name extra is missing or empty.
            if(chatName!=null && chatName.length()>0)
                getSupportActionBar().setTitle(chatName);
            else
                getSupportActionBar().setTitle(chatNumber);
        }
        Utility.printLog("ChatActivity chatName=" + chatName);
        Utility.printLog("ChatActivity chatNumber=" + chatNumber);
        emoji_btn.setOnClickListener(this);
        // Each singleton is created with this context before getInstance fetches it. session and
        // chatDatabase are then used by every handler in this class.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        ChatDatabase.createInstance(RechargeSupportChatActivity.this);
        chatDatabase = ChatDatabase.getInstance();
        // A long press starts an action mode in which several rows can be checked. The checked
        // positions are mirrored in the adapter's own SparseBooleanArray.
        chatListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        chatListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                // Returning false tells the framework that the menu needs no refresh here.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Runs both after a delete (via mode.finish) and when the user cancels, so the
                // adapter's selection never outlives the action mode.
                adapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                mode.getMenuInflater().inflate(R.menu.list_selected, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean ret=true;
                switch (item.getItemId()) {
                    case R.id.delete:
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // SparseBooleanArray keeps its keys in ascending order, so this loop
                        // deletes the highest position first. Each remove swaps in a new cursor
                        // that drops a row. Deleting from the bottom keeps the lower positions
                        // pointing at the same rows: with rows 2 and 5 selected, row 5 goes first
                        // and row 2 is still row 2.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Utility.printLog("selected.keyAt(i)=" + i + "-" + selected.keyAt(i));
                                Cursor selecteditem = (Cursor)chatListView.getItemAtPosition(selected.keyAt(i));
                                // The chatTime value of the row, not its _id, is the key handed to
                                // deleteChat.
                                String id = selecteditem.getString(selecteditem.getColumnIndexOrThrow("chatTime"));
                                adapter.remove(id);
                            }
                        }
                        mode.finish();
                        break;
                    default:
                        ret=false;
                        break;
                }
                return ret;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
                // The title uses the list's own checked count, and toggleSelection flips the
                // adapter's record. Both move in step on every check change.
                int checkedCount = chatListView.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                adapter.toggleSelection(position);
            }
        });
        // Posting defers building the adapter until onCreate has returned. setSelection then jumps
        // to the last row so the newest message is visible.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                adapter = new ChatListAdapter(RechargeSupportChatActivity.this,chatDatabase.getChatList(chatNumber));
                chatListView.setAdapter(adapter);
                if (chatListView.getCount() > 0)
                    chatListView.setSelection(chatListView.getCount() - 1);
            }
        });
        // Runs synchronously during onCreate, after chatNumber and the session are set, because
        // both go into the status payload.
        getUpdateChats();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored. The text is re-read and trimmed at each use
                // until it is cleared at the end.
                if (mEditEmojicon.getText().toString().trim().length() > 0)
                {
                    if (mEditEmojicon.getText().toString().trim().length() > 0) {

                        // This millisecond string is both the stored timestamp and the key used
                        // below to read the new row back.
                        String time = "" + System.currentTimeMillis();
                        // The row is written before any network attempt, so the message appears in
                        // the list even when offline.
                        chatDatabase.addTextMessage(chatNumber, chatName, "1", mEditEmojicon.getText().toString().trim(), "2", "0", time, "", session.getUserMobile());
                        adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                        chatListView.smoothScrollToPosition(chatListView.getCount() - 1);

                        if (Utility.isNetworkAvailable(RechargeSupportChatActivity.this)) {
                            // The server message id is the row's numeric _id, found by its
                            // timestamp. If no cursor comes back, the current time in milliseconds
                            // is used instead.
                            Cursor out = chatDatabase.getSingelChatDetails(time);
                            String value = "";
                            if (out != null) {
                                out.moveToFirst();
                                value = "" + out.getInt(out.getColumnIndex("_id"));
                                Utility.printLog("value 1=" + value);
                                if (value.equals("")) {
                                    value = "" + System.currentTimeMillis();
                                    Utility.printLog("value 2=" + value);
                                }
                                out.close();
                            } else {
                                value = "" + System.currentTimeMillis();
                                Utility.printLog("value 3=" + value);
                            }
                            String msgId = value;
                            JSONObject finalobject = makeMessageJsonObject(mEditEmojicon.getText().toString().trim(), msgId);
                            // Order matters: SendMessage posts to params[0] with body params[1]
                            // and keeps params[2] as the id to mark on success.
                            String[] params = {"https://shop1.example/app/ConversationMessage", finalobject.toString(), msgId};
                            sendMessage = new SendMessage();
                            sendMessage.execute(params);
                        }
                        // Cleared only after the payload is built, because makeMessageJsonObject
                        // reads the text from this field.
                        mEditEmojicon.setText("");
                    }
                }
            }
        });
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A gap of more than 100 pixels between the root view and this layout counts as
                // the keyboard being open. For example, 1920 - 1100 = 820 hides the emoji panel,
                // so the panel and the keyboard are not shown together.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    Utility.printLog("keyboard opened");
                    if(emoji_btn.getVisibility() == View.VISIBLE)
                    {
                        emoji_btn.setSelected(false);
                        frame.setVisibility(View.GONE);
                    }
                } else {
                    Utility.printLog("keyboard closed");
                }
            }
        });

        filter = new IntentFilter();
        filter.addAction("com.threegbits.recharge.RechargeSupportChatActivity");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // TYPE "1" refreshes the list and posts a type "3" status for MSG_ID. TYPE "2",
                // "3" or a missing TYPE only refreshes the list; any other value does nothing.
                String type =intent.getExtras().getString("TYPE");
                Utility.printLog("onReceive inside type="+type);
                if(type!=null) {
                    if (type.equals("1")) {
                        adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                        chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
                        String msgId = intent.getExtras().getString("MSG_ID");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fromphone", session.getUserMobile());
                            jsonObject.put("to", chatNumber);
                            jsonObject.put("type", "3");
                            jsonObject.put("messageId", msgId);
                            jsonObject.put("appName", "rechargesupport");
                            String[] params = {"https://shop1.example/app/ConversationMessage", jsonObject.toString(), msgId, "3"};
                            sendStatus = new SendStatus();
                            // From API 11 on, the thread pool executor lets this post run
                            // alongside other AsyncTasks instead of waiting in the serial queue.
                            if (Build.VERSION.SDK_INT >= 11) {
                                sendStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                            } else {
                                sendStatus.execute(params);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(type.equals("2") || type.equals("3"))
                    {
                        adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                    }
                }
                else
                {
                    adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                }

            }
        };
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                // Closes with the same transition that onBackPressed uses.
                finish();
                overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Joins every non-null messageId from getStatusList into one comma-separated string and sends
     * it in a single type "3" status request. Read errors are swallowed, and the cursor is always
     * closed in finally.
     */
    private void getUpdateChats() {
        String msgId="";
        Cursor out = null;
        try {
            out = chatDatabase.getStatusList();
            if (out != null && out.moveToFirst()) {
                do {
                    String id=out.getString(out.getColumnIndex("messageId"));
                    // Skips both SQL nulls and the literal text "null", so that neither ends up in
                    // the id list.
                    if(id!=null && !id.equalsIgnoreCase("null"))
                        msgId = msgId + id + ",";

                }while(out.moveToNext());
            }
        }catch(Exception e){}
        finally {
            if (out != null)
                out.close();
        }
        // Drops the trailing comma, so "12,15," becomes "12,15". When there are no ids the string
        // stays empty and nothing is sent.
        if(msgId.length()>0 && msgId.charAt(msgId.length() - 1)==',') {
            msgId = msgId.substring(0, msgId.length() - 1);
            Utility.printLog("getUpdateChats msgId=" + msgId);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fromphone", session.getUserMobile());
                jsonObject.put("to", chatNumber);
                jsonObject.put("type", "3");
                jsonObject.put("messageId", msgId);
                jsonObject.put("appName", "rechargesupport");
                String[] params = {"https://shop1.example/app/ConversationMessage", jsonObject.toString(), msgId, "3"};
                sendStatus = new SendStatus();
                // The whole joined list goes to SendStatus as its id, so on success that list
                // string is what updateStatus receives.
                sendStatus.execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utility.printLog("getUpdateChats sts msgId=" + msgId);
    }
    /**
     * Does nothing when no view has focus, because the soft input can only be hidden through a
     * focused window token.
     */
    private void hideKeyboard(Context ctx)
    {
        InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity)ctx).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    private void showKeyboard(Context ctx)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with SHOW_FORCED, using the list's window token instead of a
        // focused view.
        imm.toggleSoftInputFromWindow(chatListView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
    }
    /**
     * Formats a timestamp as 12-hour clock time, for example 13:05 becomes "1:05 PM". Any
     * exception yields an empty string.
     */
    private String convertMilliSecondsToTimeFormat(long milliSecs)
    {
        String time="";
        try
        {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(milliSecs);

            int hour = c.get(Calendar.HOUR); // Hour in 12H format
            // Calendar.HOUR is 0 at both noon and midnight, and a 12-hour clock shows that as 12.
            if (hour == 0)
            {
                hour = 12;
            }
            int minutes = c.get(Calendar.MINUTE);
            int am_pm = c.get(Calendar.AM_PM);
            String AM_PM ;
            if(am_pm == 1)
            {
                AM_PM ="PM";
            }
            else
            {
                AM_PM  ="AM";
            }
            String minString = minutes+"";
            // Pads single-digit minutes, so 5 becomes "05".
            if(minString.length() == 1)
                minString="0"+minString;
            time=hour+":"+minString+" "+AM_PM;
        }
        catch(Exception e){}
        return  time;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only senders holding Utility.BROADCAST_PERMISSION reach this receiver. The call pairs
        // with unregisterReceiver in onPause.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
        // Records in the session that the chat screen is open and for which number. onPause clears
        // both.
        session.setChatScreenOpened(true);
        session.storeChatNumber(chatNumber);
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                // Reuses the adapter when it already has a cursor; otherwise it builds and
                // attaches one, which covers the case where onResume's Runnable runs first.
                if(adapter!=null && adapter.getCursor()!=null)
                    adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                else {
                    adapter = new ChatListAdapter(RechargeSupportChatActivity.this, chatDatabase.getChatList(chatNumber));
                    chatListView.setAdapter(adapter);
                }
                if (chatListView.getCount() > 0)
                    chatListView.setSelection(chatListView.getCount() - 1);

            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        session.setChatScreenOpened(false);
        session.storeChatNumber("");
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open emoji panel and only then leaves the screen.
        if(frame.getVisibility() == View.VISIBLE)
        {
            frame.setVisibility(View.GONE);
            emoji_btn.setSelected(false);
        }
        else {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }
    @Override
    public void onClick(View v)
    {
        // Switches between the emoji panel and the keyboard: opening the panel hides the keyboard,
        // and closing it shows the keyboard.
        if(v.getId()==R.id.emoji_btn)
        {
            Utility.printLog("emoji_btn visibility="+frame.getVisibility());
            if(frame.getVisibility() == View.GONE)
            {
                hideKeyboard(this);
                Utility.printLog("frame.getVisibility() == View.GONE");
                emoji_btn.setSelected(true);
                frame.setVisibility(View.VISIBLE);
            }
            else if(frame.getVisibility() == View.VISIBLE)
            {
                Utility.printLog("frame.getVisibility() == View.VISIBLE");
                emoji_btn.setSelected(false);
                frame.setVisibility(View.GONE);
                showKeyboard(this);
            }
        }
    }
    /**
     * Posts one outgoing message. The id is captured from params[2] on the background thread and
     * read in onPostExecute on the main thread.
     */
    private class SendMessage extends AsyncTask<String, Void, String> {
        String msgid="";
        @Override
        protected String doInBackground(String... urls)
        {
            // The payload carries the user's password, so only the message id is logged
            Utility.printLog("doInBackground msgid="+urls[2]);
            msgid=urls[2];
            return Utility.POST(urls[0],urls[1]);
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Utility.printLog("onPostExecute result="+result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws a JSONException when "result" is absent; the catch below
                // handles it, and the message is left unmarked.
                String response = jsonObject.getString("result");
                if(response!=null && response.equalsIgnoreCase("success"))
                {
                    // On success the row's status becomes "1", which bindView shows with the
                    // msg_status_server_receive drawable.
                    chatDatabase.updateStatus(msgid,"1");
                    adapter.changeCursor(chatDatabase.getChatList(chatNumber));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts a status payload and, when the reply's "result" is "success", writes params[3] as the
     * status of the id in params[2].
     */
    private class SendStatus extends AsyncTask<String, Void, String>
    {
        String id="";
        String type="";
        @Override
        protected String doInBackground(String... urls)
        {
            Utility.printLog("SendStatus doInBackground ="+urls[1]);
            id=urls[2];
            type=urls[3];
            return Utility.POST(urls[0],urls[1]);
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Utility.printLog("SendStatus onPostExecute result="+result);
            // A null or empty reply leaves the stored status unchanged.
            if(result!=null) {
                try {
                    if (!result.equals(""))
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        String response = jsonObject.getString("result");
                        if (response != null && response.equalsIgnoreCase("success")) {
                            chatDatabase.updateStatus(id, type);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Binds the getChatList rows to chat_row_item views and tracks which positions are checked in
     * the action mode.
     */
    private class ChatListAdapter extends CursorAdapter
    {
        private SparseBooleanArray mSelectedItemsIds;
        public ChatListAdapter(Context context, Cursor c) {
            super(context, c);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Passing false keeps the inflated row detached, so the ListView adds it itself.
            View retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_item, parent, false);
            return retView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            LinearLayout incoming_layout = (LinearLayout) view.findViewById(R.id.shopper_chat_layout);
            TextView incoming_message = (TextView) view.findViewById(R.id.shopper_tv_message);
            TextView incoming_dateTime = (TextView) view.findViewById(R.id.shopper_tv_message_date_time);

            LinearLayout outgoing_layout = (LinearLayout) view.findViewById(R.id.user_chat_layout);
            TextView outgoing_message = (TextView) view.findViewById(R.id.user_tv_message);
            TextView outgoing_dateTime = (TextView) view.findViewById(R.id.user_tv_message_date_time);
            ImageView status = (ImageView)view.findViewById(R.id.delivery_status_ticks);

            // Lets links in either message body be tapped.
            incoming_message.setMovementMethod(LinkMovementMethod.getInstance());
            outgoing_message.setMovementMethod(LinkMovementMethod.getInstance());

            // Columns are read by position: getColumnIndex(getColumnName(n)) is column n. A column
            // 3 value of "1" uses the shopper layout; any other value uses the user layout.
            if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3))).equals("1"))
            {
                outgoing_layout.setVisibility(View.GONE);
                incoming_layout.setVisibility(View.VISIBLE);
                // Column 6 holds the text and is shown only when column 4 is "1".
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1"))
                {
                    incoming_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }
                // Column 8 holds the timestamp in milliseconds as a string, parsed and formatted
                // as clock time.
                Long l= Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                incoming_dateTime.setText(convertMilliSecondsToTimeFormat(l));

            }
            else
            {
                outgoing_layout.setVisibility(View.VISIBLE);
                incoming_layout.setVisibility(View.GONE);
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1"))
                {
                    outgoing_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }
                Long l= Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                Utility.printLog("System.currentTimeMillis() rec="+l);
                outgoing_dateTime.setText(convertMilliSecondsToTimeFormat(l));
                // Column 7 is the delivery status: "0" to "3" each pick a drawable, and any other
                // value or null leaves the background unchanged.
                if(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))) != null)
                {
                    Utility.printLog("cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)))="+cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))));
                    if(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("0"))
                    {
                        status.setBackgroundResource(R.drawable.chat_message_inprogress);
                    }
                    else if(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("1"))
                    {
                        status.setBackgroundResource(R.drawable.msg_status_server_receive);
                    }
                    else if(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("2"))
                    {
                        status.setBackgroundResource(R.drawable.message_got_receipt_from_target);
                    }
                    else if(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("3"))
                    {
                        status.setBackgroundResource(R.drawable.message_got_receipt_from_target_on);
                    }
                }
            }
        }
        /**
         * Deletes by the chatTime value and swaps in a fresh cursor for this same adapter, which
         * the outer field refers to.
         */
        public void remove(String id) {
            chatDatabase.deleteChat(id);
            adapter.changeCursor(chatDatabase.getChatList(chatNumber));
        }
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }
        /**
         * Replaces the set with an empty one and redraws the rows.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }
        /**
         * Only true entries are stored; false removes the key, so the set's size equals the number
         * of selected rows.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
    }
    /**
     * Builds a type "1" message payload addressed to "Recharge", with sender details from the
     * session and the recharge fields from the Intent. A JSONException is printed, and the object
     * is returned with whatever fields were set before it.
     */
    private JSONObject makeMessageJsonObject(String message,String id)
    {
        Utility.printLog("makeMessageJsonObject message="+message);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("fromphone",session.getUserMobile());
            jsonObject.put("msg",message);
            jsonObject.put("messageId",id);
            jsonObject.put("name",session.getUserName());
            jsonObject.put("password",session.getUserPassword());
            jsonObject.put("appName","rechargesupport");
            jsonObject.put("to","Recharge");
            jsonObject.put("userTrackId",trackId);
            jsonObject.put("type", "1");
            jsonObject.put("Rnumber", rechargeNumber);
            jsonObject.put("Roperator", rechargeOperator);
            jsonObject.put("Ramount", rechargeAmount);
            jsonObject.put("Rstatus", rechargeStatus);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
