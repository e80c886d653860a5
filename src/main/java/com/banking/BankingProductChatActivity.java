/*
 * Runs a one-to-one chat screen about a single banking product with one contact, both named by
 * extras in the launching intent. Messages are saved to a local chat database, shown through a
 * cursor adapter that is re-queried after each change, and sent to a chat server by background
 * POST tasks that update a row's delivery status when the server answers success. A broadcast
 * receiver, registered only between onResume and onPause, refreshes the list when messages or
 * status changes arrive and posts a type 3 status back for each new message. The first message
 * sent also records the product conversation in a services history store, and the session is told
 * which chat number is open while the screen is resumed.
 */
package com.banking;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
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
import com.norvinex.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the emoji button; the send button has its own listener.
 */
public class BankingProductChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in a runnable posted from onCreate, so it stays null until the main looper runs that
     * task; later refreshes swap its cursor.
     */
    private ChatListAdapter adapter;
    private ChatDatabase chatDatabase;
    /**
     * Static, and set from the history store's shared instance in onCreate.
     */
    private static DBServicesHistory servicesDB;
    private SessionManager session;
    private String chatName;
    private String chatNumber, ownerType;
    private ImageButton emoji_btn;
    private FrameLayout frame;
    private EditText mEditEmojicon;
    private ImageButton submit;
    private ListView chatListView;
    private String imageUrl;
    /**
     * Each send replaces this reference with a new task, so it points at the most recently started
     * one.
     */
    private SendMessage sendMessage;
    /**
     * Each status update replaces this reference with a new task.
     */
    private SendStatus sendStatus;

    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * Starts from whether a history row already exists for this product id and number; the first
     * non-empty send sets it, so that row is inserted at most once per activity instance.
     */
    private boolean isChatAvaInDb = false;
    private String bankName, branchName, productStatus, productName, productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopper_chat_activity);

        chatListView = (ListView)findViewById(R.id.chat_list);

        mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
        submit = (ImageButton)findViewById(R.id.submit_button);
        mEditEmojicon.setPadding(5, 0, 5, 0);
        emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
        frame = (FrameLayout) findViewById(R.id.emojicons);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        chatName = intent.getStringExtra("NAME");
        chatNumber = intent.getStringExtra("NUMBER");
        this.imageUrl = intent.getStringExtra("IMAGE");
        this.bankName = intent.getStringExtra("BANK_NAME");
        this.branchName = intent.getStringExtra("BRANCH_NAME");
        this.productName = intent.getStringExtra("PRODUCT_NAME");
        this.productId = intent.getStringExtra("PRODUCT_ID");
        this.ownerType = intent.getStringExtra("OWNER_TYPE");

        Utility.printLog("ChatActivity chatName=" + chatName);
        Utility.printLog("ChatActivity chatNumber=" + chatNumber);
        Utility.printLog("ChatActivity productName=" + productName);
        Utility.printLog("ChatActivity productId=" + productId);

        getSupportActionBar().setTitle(chatName);

        emoji_btn.setOnClickListener(this);

        // createInstance is called with this context before getInstance for each store, so the
        // getters have an instance to return.
        DBServicesHistory.createInstance(this);
        servicesDB = DBServicesHistory.getInstance();
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();

        // The availability check uses the product id, while the status lookup below and every chat
        // query use the product name.
        isChatAvaInDb = servicesDB.isBankingProductAvailable(productId, chatNumber);
        // Looked up by product name and only logged in this screen.
        productStatus = servicesDB.getBankingProductStatus(productName, chatNumber);
        Utility.printLog("productStatus="+productStatus);

        // Multiple-choice modal mode starts a contextual action bar on long press; the listener
        // keeps the adapter's selection in step with the checked rows and deletes them on the
        // delete action.
        chatListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        chatListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                // Returning false tells the framework the menu needed no update.
                return false;
            }
            public void onDestroyActionMode(ActionMode mode)
            {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Clearing the adapter's selection here covers both finishing after a delete and
                // the user dismissing the bar.
                adapter.removeSelection();
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                mode.getMenuInflater().inflate(R.menu.shopper_list_selected, menu);
                return true;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                boolean bool = false;
                if (item.getItemId() ==R.id.delete)
                {
                    SparseBooleanArray selected = adapter.getSelectedIds();
                    // Walks selected positions from highest to lowest: each remove re-queries the
                    // cursor, and deleting later rows first keeps lower positions pointing at the
                    // same rows. With positions 2 and 5 checked, row 5 goes first, then row 2.
                    for (int i = selected.size() - 1; i >= 0; --i)
                        if (selected.valueAt(i)) {
                            Utility.printLog("selected.keyAt(i)="+i+"-"+selected.keyAt(i));
                            // Rows are looked up by list position and deleted by their chatTime
                            // value, which remove passes to deleteChat.
                            Cursor cursor = (Cursor) chatListView.getItemAtPosition(selected.keyAt(i));
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("chatTime"));
                            adapter.remove(id);
                        }
                    // Finishing the mode calls onDestroyActionMode, which clears the selection.
                    mode.finish();

                    bool = true;
                }
                return bool;
            }
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
            {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
                // The title uses the list's own checked count, while toggleSelection mirrors the
                // change into the adapter array that the delete action reads.
                int checkedCount = chatListView.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                adapter.toggleSelection(position);
            }
        });

        // Posting defers building the adapter until after onCreate returns; the query loads this
        // contact's rows for the product name.
        new Handler().post(new Runnable() {
            public void run() {
                adapter = new ChatListAdapter(BankingProductChatActivity.this, chatDatabase.getChatListWithServiceId(chatNumber, productName));
                chatListView.setAdapter(adapter);
                // An empty list is not scrolled, since there is no last row to select.
                if (chatListView.getCount() > 0) {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            }
        });

        // Runs while onCreate is still executing, before the posted adapter setup; it works only
        // with the database and the network, not the list.
        getUpdateChats();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input sends nothing and leaves the text box as it is.
                if (mEditEmojicon.getText().toString().trim().length() > 0) {

                    if (!isChatAvaInDb) {
                        // The history row stores the other party's role: an OWNER user stores the
                        // contact as CUSTOMER, anyone else stores it as OWNER, both with status
                        // REQUEST.
                        if(ownerType.equalsIgnoreCase("OWNER")){
                            servicesDB.InsertBankingRow(chatName, chatNumber, imageUrl, bankName, branchName,
                                    productName, "REQUEST", "CUSTOMER", productId, session.getUserMobile());
                        } else{
                            servicesDB.InsertBankingRow(chatName, chatNumber, imageUrl, bankName, branchName,
                                    productName, "REQUEST", "OWNER", productId, session.getUserMobile());
                        }
                        isChatAvaInDb = true;
                    }

                    // The send time in milliseconds is stored with the message and is the key used
                    // below to look up the new row.
                    String time = "" + System.currentTimeMillis();
                    // Saved locally first so the message shows at once; with no network the row
                    // stays local and no POST is made.
                    chatDatabase.addTextMessage(chatNumber, chatName, "1", mEditEmojicon.getText().toString().trim(), "2", "0", time, productName,session.getUserMobile());
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                    chatListView.smoothScrollToPosition(chatListView.getCount() - 1);

                    if (Utility.isNetworkAvailable(BankingProductChatActivity.this)) {
                        // The row's _id becomes the messageId sent to the server and later passed
                        // to updateStatus; the current time is used when no cursor comes back.
                        Cursor cursor = chatDatabase.getSingelChatDetails(time);
                        String msgId = "";
                        if (cursor != null) {
                            cursor.moveToFirst();
                            msgId = "" + cursor.getInt(cursor.getColumnIndex("_id"));
                            Utility.printLog("value 1=" + msgId);
                            if (msgId.equals("")) {
                                msgId = "" + System.currentTimeMillis();
                                Utility.printLog("value 2=" + msgId);
                            }
                            cursor.close();
                        } else {
                            msgId = "" + System.currentTimeMillis();
                            Utility.printLog("value 3=" + msgId);
                        }

                        JSONObject finalobject = makeMessageJsonObject(mEditEmojicon.getText().toString().trim(), msgId);
                        // Params are endpoint, JSON body and local id; SendMessage keeps the id to
                        // mark the row once the server replies success.
                        String[] params = {"https://chat.example/api/ConversationMessage", finalobject.toString(), msgId};

                        sendMessage = new SendMessage();
                        sendMessage.execute(params);
                    }
                    // Cleared only after the text was read for both the local row and the JSON
                    // body.
                    mEditEmojicon.setText("");
                }
            }
        });

        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height lost from the root view is taken as the soft keyboard; a difference above
                // 100 pixels counts as open, and the emoji panel is closed so the two are not
                // shown together.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    Utility.printLog("keyboard opened");
                    if (emoji_btn.getVisibility() == View.VISIBLE) {
                        emoji_btn.setSelected(false);
                        frame.setVisibility(View.GONE);
                    }
                } else {
                    Utility.printLog("keyboard closed");
                }
            }
        });

        // Registration happens in onResume with the broadcast permission, so delivery is limited
        // to senders holding that permission.
        filter = new IntentFilter();
        filter.addAction("com.banking.BankingProductChatActivity");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TYPE 1 marks a new message: the list is refreshed and a type 3 status carrying
                // MSG_ID is posted back. TYPE 2 or 3, and a missing TYPE, only refresh the list.
                String type = intent.getExtras().getString("TYPE");
                Utility.printLog("onReceive inside type=" + type);
                if (type != null) {
                    if (type.equals("1")) {// msg
                        adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                        chatListView.smoothScrollToPosition(chatListView.getCount() - 1);

                        String msgId = intent.getExtras().getString("MSG_ID");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fromphone", session.getUserMobile());
                            jsonObject.put("to", chatNumber);
                            jsonObject.put("type", "3");
                            jsonObject.put("messageId", msgId);
                            jsonObject.put("appName", "BankingProduct");
                            jsonObject.put("ProductId",productId);
                            jsonObject.put("ProductName",productName);
                            // The fourth param is the status written to the local row when the
                            // server answers success.
                            String[] params = {"https://chat.example/api/ConversationMessage", jsonObject.toString(), msgId, "3"};

                            sendStatus = new SendStatus();
                            sendStatus.execute(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("2") || type.equals("3")) {// status
                        adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                    }
                } else {
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                }
            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items; the up button is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returning = false;
        switch (item.getItemId()){
            case android.R.id.home:
                // Up goes through onBackPressed, so an open emoji panel is closed before the
                // screen is left.
                onBackPressed();
                returning =  true;
                break;
            default:returning = super.onOptionsItemSelected(item);
        }
        return returning;
    }

    /**
     * From API 23, CALL_PHONE is a runtime permission: if it is missing, a non-cancelable dialog
     * explains it and Continue requests it, and the call then starts from
     * onRequestPermissionsResult. When the permission is already held, or on older versions, the
     * call starts at once.
     */
    private void callCustomer() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Call permission has not been granted yet; explain and request it.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Permission Denied");
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("To easily connect with services, ExampleApp require permission to access call feature.");
                dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String[] perms = {Manifest.permission.CALL_PHONE};
                        requestPermissions(perms, MY_PERMISSIONS_REQUEST);
                    }
                });
                dialogBuilder.show();
            } else {
                call();
            }
        } else {
            call();
        }
    }

    /**
     * Request code that ties the permission request to its result callback.
     */
    private final int MY_PERMISSIONS_REQUEST = 1;

    private void call() {
        // ACTION_CALL places the call to the chat number directly, which is why CALL_PHONE is
        // needed.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + chatNumber));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial does nothing here; callCustomer has to run again to ask once more.
                    call();
                }
                return;
            }
        }
    }

    /**
     * Collects the messageId of each row from getStatusList into one comma-separated string and
     * posts it as a single type 3 status. For ids 11 and 12 the loop builds "11,12,", the trailing
     * comma is cut to "11,12" and one request goes out.
     */
    private void getUpdateChats(){
        String msgId = "";
        Cursor cursor;
        try {
            cursor = chatDatabase.getStatusList();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("messageId"));
                        // Null ids and the literal text null are skipped so they never reach the
                        // request.
                        if (id != null && !id.equalsIgnoreCase("null")) {
                            msgId += id + ",";
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // The timestamp fallback, here and in the catch below, has no trailing comma, so
                // the check below sends no request for it and it is only logged.
                msgId = "" + System.currentTimeMillis();
                Utility.printLog("getUpdateChats value 3=" + msgId);
            }
        }catch (Exception e){
            msgId = "" + System.currentTimeMillis();
        }

        // An empty status list leaves the string empty, and nothing is sent.
        if(msgId.length() > 0) {
            if (msgId.charAt(msgId.length() - 1) == ',') {
                msgId = msgId.substring(0, msgId.length() - 1);
                Utility.printLog("getUpdateChats msgId=" + msgId);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fromphone", session.getUserMobile());
                    jsonObject.put("to", chatNumber);
                    jsonObject.put("type", "3");
                    jsonObject.put("messageId", msgId);
                    jsonObject.put("appName", "BankingProduct");
                    jsonObject.put("ownerType", ownerType);
                    String[] params = {"https://chat.example/api/ConversationMessage", jsonObject.toString(), msgId, "3"};
                    sendStatus = new SendStatus();
                    sendStatus.execute(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Utility.printLog("getUpdateChats sts msgId=" + msgId);
    }

    /**
     * Posts one chat message off the main thread and, back on it, marks the row status 1 and
     * re-queries the list when the JSON reply has result equal to success, in any letter case.
     */
    private class SendMessage extends AsyncTask<String, Void, String> {

        String msgid = "";
        @Override
        protected String doInBackground(String... params) {
            // The request body carries the user's password, so only the message id is logged.
            Utility.printLog("doInBackground msgid=" + params[2]);
            msgid = params[2];
            // params[0] is the endpoint and params[1] the JSON body; the reply text is parsed in
            // onPostExecute.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("onPostExecute result=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if (response != null && response.equalsIgnoreCase("success")) {
                    chatDatabase.updateStatus(msgid, "1");
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a status update and, when the reply reports success, writes params[3] as the status
     * for the id given in params[2]. It does not refresh the list, so the change shows on the next
     * re-query.
     */
    private class SendStatus extends AsyncTask<String, Void, String> {

        String id = "";
        String type = "";

        @Override
        protected String doInBackground(String... params) {
            Utility.printLog("SendStatus doInBackground =" + params[1]);
            id = params[2];
            type = params[3];
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendStatus onPostExecute result=" + result);
            // A null or empty reply is skipped before parsing.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("result");
                    if (response != null && response.equalsIgnoreCase("success")) {
                        chatDatabase.updateStatus(id, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no focused view there is no window token to hide from, so it returns early.
     */
    private void hideKeyboard(Context ctx){
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null) {return;}
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard(Context ctx){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft input with SHOW_FORCED using the list's window token, so closing the
        // emoji panel brings the keyboard back.
        inputMethodManager.toggleSoftInputFromWindow(chatListView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Formats a time as h:mm with AM or PM in the device's default time zone. HOUR runs from 0 to
     * 11, so hour 0 becomes 12: 13:05 gives 1:05 PM and 00:07 gives 12:07 AM. Returns an empty
     * string if anything throws.
     */
    private String convertMilliSecondsToTimeFormat(long milliSeconds) {
        String AM_PM = "";
        String time = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            int hours = calendar.get(Calendar.HOUR);
            if(hours == 0){
                hours=12;
            }
            int mins = calendar.get(Calendar.MINUTE);
            // AM_PM is 1 for PM and 0 for AM.
            int noon = calendar.get(Calendar.AM_PM);

            if(noon == 1){
                AM_PM = "PM";
            }else{
                AM_PM = "AM";
            }

            String minstr = "" + mins;
            // Single-digit minutes are padded, so 5 becomes 05.
            if (minstr.length() == 1) {
                minstr = "0" + minstr;
            }
            time = hours +":"+ minstr +" "+AM_PM;
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Binds each cursor row to a layout holding both an incoming and an outgoing bubble, showing
     * one and hiding the other, and keeps the set of selected list positions for the action mode.
     */
    public class ChatListAdapter extends CursorAdapter {
        /**
         * Keyed by list position; selectView stores only true entries, so its size is the selected
         * count.
         */
        private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

        public ChatListAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopper_chat_row_item, parent, false);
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

            ImageView status = (ImageView) view.findViewById(R.id.delivery_status_ticks);

            // Link movement makes links in message text clickable.
            incoming_message.setMovementMethod(LinkMovementMethod.getInstance());
            outgoing_message.setMovementMethod(LinkMovementMethod.getInstance());

            // Columns are read by position: column 3 equal to 1 selects the incoming bubble,
            // column 4 equal to 1 marks a text message whose body comes from column 6, and column
            // 8 holds the time in milliseconds as a string.
            if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3))).equals("1")) {// incoming
                outgoing_layout.setVisibility(View.GONE);
                incoming_layout.setVisibility(View.VISIBLE);
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1")) {
                    incoming_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }

                // Long.parseLong throws on non-numeric text, so column 8 must hold digits.
                Long l = Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                incoming_dateTime.setText(convertMilliSecondsToTimeFormat(l));

            } else { // Outgoing
                outgoing_layout.setVisibility(View.VISIBLE);
                incoming_layout.setVisibility(View.GONE);
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1")) { // Text
                    outgoing_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }

                Long l = Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                Utility.printLog("System.currentTimeMillis() rec=" + l);

                outgoing_dateTime.setText(convertMilliSecondsToTimeFormat(l));

                // Column 7 is the delivery status; values 0 to 3 each select a tick drawable, and
                // any other value or null leaves the background unchanged.
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))) != null) {
                    Utility.printLog("cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)))=" + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))));
                    if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("0")) {
                        // SendMessage writes 1 on a successful send and SendStatus writes the
                        // status it carried, so these branches follow those updates.
                        status.setBackgroundResource(R.drawable.chat_message_inprogress);
                    } else if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("1")) {
                        status.setBackgroundResource(R.drawable.msg_status_server_receive);
                    } else if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("2")) {
                        status.setBackgroundResource(R.drawable.message_got_receipt_from_target);
                    } else if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("3")) {
                        status.setBackgroundResource(R.drawable.message_got_receipt_from_target_on);
                    }
                }
            }
        }

        /**
         * Deletes by the chatTime value passed in and swaps a fresh cursor into the activity's
         * adapter field.
         */
        public void remove(String id) {
            chatDatabase.deleteChat(id);
            adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
        }

        public void toggleSelection(int position)
        {
            // Absent positions read as false, so the first toggle selects a row and the second
            // deselects it.
            selectView(position, !this.mSelectedItemsIds.get(position));
        }

        public void removeSelection()
        {
            // A new empty array drops every selection at once before the rows are redrawn.
            this.mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value)
        {
            if (value)
                this.mSelectedItemsIds.put(position, value);
            else
                this.mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount()
        {
            return this.mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds()
        {
            return this.mSelectedItemsIds;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so updates arrive only while the screen is
        // in the foreground; the session is told the screen is open for this chat number.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
        session.setChatScreenOpened(true);
        session.storeChatNumber(chatNumber);

        // If the adapter already holds a cursor it gets a fresh query, picking up messages saved
        // while paused; otherwise the adapter is built here.
        new Handler().post(new Runnable() {
            public void run() {
                if (adapter != null && adapter.getCursor() != null) {
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, productName));
                } else {
                    adapter = new ChatListAdapter(BankingProductChatActivity.this, chatDatabase.getChatListWithServiceId(chatNumber, productName));
                    chatListView.setAdapter(adapter);
                }
                if (chatListView.getCount() > 0) {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Clears the open flag and the stored number set in onResume.
        session.setChatScreenOpened(false);
        session.storeChatNumber("");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a later press finishes the activity.
        if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            emoji_btn.setSelected(false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.emoji_btn:
            // Opening the emoji panel hides the keyboard first, and closing it shows the keyboard
            // again, so only one of the two is up at a time.
            if (frame.getVisibility() == View.GONE) {
                hideKeyboard(BankingProductChatActivity.this);
                Utility.printLog("frame.getVisibility() == View.GONE");

                emoji_btn.setSelected(true);
                frame.setVisibility(View.VISIBLE);
            } else if (frame.getVisibility() == View.VISIBLE) {
                Utility.printLog("frame.getVisibility() == View.VISIBLE");
                emoji_btn.setSelected(false);
                frame.setVisibility(View.GONE);
                showKeyboard(BankingProductChatActivity.this);
            }
            break;
        }
    }

    /**
     * Builds the type 1 message payload: sender and recipient numbers, text, local message id, the
     * session's name, password and image URL, the bank, branch and product fields, and ownerType.
     * A JSONException only prints, and the object is returned as filled so far.
     */
    private JSONObject makeMessageJsonObject(String message, String id) {
        Utility.printLog("makeMessageJsonObject message=" + message);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", chatNumber);
            jsonObject.put("type", "1");
            jsonObject.put("msg", message);
            jsonObject.put("messageId", id);
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("serviceType", "BankingProduct");
            jsonObject.put("appName", "BankingProduct");
            jsonObject.put("imageUrl",  session.getUserImageUrl());
            jsonObject.put("BankName", bankName);
            jsonObject.put("BranchName", branchName);
            jsonObject.put("ProductName", productName);
            jsonObject.put("ProductId", productId);
            jsonObject.put("ownerType", ownerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the same account and product fields as the message payload, but with the caller's
     * status as type and empty msg and messageId, and returns it as a JSON string.
     */
    private String makeProductJsonObject(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to", chatNumber);
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("type", status);
            jsonObject.put("msg", "");
            jsonObject.put("messageId", "");
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("serviceType", "BankingProduct");
            jsonObject.put("appName", "BankingProduct");
            jsonObject.put("ownerType", ownerType);
            jsonObject.put("imageUrl", session.getUserImageUrl());
            jsonObject.put("BankName", bankName);
            jsonObject.put("BranchName", branchName);
            jsonObject.put("ProductName", productName);
            jsonObject.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
