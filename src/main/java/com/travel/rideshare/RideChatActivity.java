/*
 * Runs the chat screen for one ride-share conversation, identified by the other party's number and
 * the ride id passed as intent extras. A typed message is first stored locally and shown through
 * ChatListAdapter, then posted to the chat service by SendMessage, whose success updates that
 * message's stored status. Incoming traffic arrives as broadcasts, registered only between
 * onResume and onPause; a type 1 broadcast reloads the list and is acknowledged with a status post
 * through SendStatus, and getUpdateChats sends the same kind of acknowledgement in bulk when the
 * screen is created. The options menu lets either side confirm or cancel the ride request through
 * SendRequest, which on success records the change locally, sets RESULT_OK and closes the screen.
 * Every network call goes through Utility.POST inside an AsyncTask, and its reply is handled back
 * on the main thread.
 */
package com.travel.rideshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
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
import com.banking.DBServicesHistory;
import com.norvinex.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/*
* This class is used to send messages of ride sharing to users
 */

public class RideChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the stored conversation; ChatListAdapter is attached only from posted runnables, so
     * the list has no adapter while onCreate itself runs.
     */
    private ListView chatListView;
    /**
     * Its trimmed text is both stored and sent, so it must stay unchanged until the submit handler
     * has built the JSON payload.
     */
    private EditText mEditEmojicon;
    private ImageButton submit,emoji_btn;
    /**
     * Emoji panel container; its visibility is the state that onClick, onBackPressed and the
     * keyboard layout listener switch between.
     */
    private FrameLayout frame;
    /**
     * Ride-share history store, held at class level and fetched from its singleton in onCreate; it
     * keeps the per-ride row and its request status.
     */
    private static DBServicesHistory servicesDB;
    private ChatDatabase chatDatabase;
    private SessionManager session;
    /**
     * Conversation details copied from intent extras in onCreate; rideStatus is overwritten after
     * a successful SendRequest or a type 4 broadcast, and the options menu is built from it and
     * ownerType.
     */
    private String chatNumber, chatName, imageUrl, from_to, rideId, rideTime, ownerType, rideStatus, totalSeats, seatsBooking, pricePerSeat;
    /**
     * Becomes true once a history row exists for rideId and chatNumber, so the first sent message
     * inserts that row at most once per screen instance.
     */
    private boolean isChatAvaInDb = false;
    /**
     * Built in onCreate together with receiver, then registered in onResume and unregistered in
     * onPause.
     */
    private IntentFilter filter;
    /**
     * Created by the runnable posted in onCreate, or in onResume if none with a cursor exists, and
     * reloaded with changeCursor whenever the stored conversation changes.
     */
    private ChatListAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * Hold the most recent send and status tasks; a new task is made for each send because an
     * AsyncTask instance can run only once.
     */
    private SendMessage sendMessage;
    private SendStatus sendStatus;
    /**
     * Shown by SendRequest before its post and dismissed in its onPostExecute;
     * UpdateBookingRequest also dismisses it if it is showing.
     */
    private ProgressDialog dialog;

    //Create data related to chat and views
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the toolbar are wired first, then the extras are read, then each store's
        // createInstance is called before its getInstance, so the fields below are set before any
        // listener can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopper_chat_activity);
        chatListView = (ListView) findViewById(R.id.chat_list);
        mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
        submit = (ImageButton) findViewById(R.id.submit_button);
        mEditEmojicon.setPadding(5, 0, 5, 0);
        emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
        frame = (FrameLayout) findViewById(R.id.emojicons);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        //Retrieve data from intent
        Intent intent = getIntent();
        // Extras are kept as given; ownerType and rideStatus are later compared without null
        // checks, so the caller has to supply OWNER_TYPE and STATUS.
        chatName = intent.getStringExtra("NAME");
        chatNumber = intent.getStringExtra("NUMBER");
        imageUrl = intent.getStringExtra("IMAGE");
        from_to = intent.getStringExtra("FROM_TO");
        rideId = intent.getStringExtra("ID");
        rideTime = intent.getStringExtra("TIME");
        ownerType = intent.getStringExtra("OWNER_TYPE");
        rideStatus = intent.getStringExtra("STATUS");
        totalSeats=intent.getStringExtra("TOTAL_SEATS");
        seatsBooking=intent.getStringExtra("SEATS_BOOKING");
        pricePerSeat=intent.getStringExtra("SEAT_PRICE");

        Utility.printLog("ChatActivity chatName=" + chatName);
        Utility.printLog("ChatActivity chatNumber=" + chatNumber);
        emoji_btn.setOnClickListener(this);
        DBServicesHistory.createInstance(this);
        servicesDB=DBServicesHistory.getInstance();
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();
        // Whether this ride and contact already have a history row; the submit handler uses it to
        // decide whether to insert one.
        isChatAvaInDb = servicesDB.isRideShareIdAvailable(rideId, chatNumber);
        // Modal multiple choice starts an action mode when a row is long-pressed, and the
        // callbacks below drive the deletion of checked messages.
        chatListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        //Multi-select to delete messages
        chatListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Returning false tells the framework the action menu was not changed.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Clears the adapter's own selection map whenever the action mode ends, by delete
                // or by dismissal, so the next mode starts empty.
                adapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                // Inflating the delete menu and returning true lets the action mode start;
                // returning false would cancel it.
                mode.getMenuInflater().inflate(R.menu.shopper_list_selected, menu);
                return true;

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean result = false;
                if (item.getItemId() == R.id.delete) {

                    // Selected positions are walked from the highest key down, because each remove
                    // reloads the cursor and deleting a later row leaves earlier positions
                    // pointing at the same rows. With rows 2 and 5 checked, row 5 is removed
                    // first, so position 2 still names the intended message.
                    SparseBooleanArray selected = adapter.getSelectedIds();
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Utility.printLog("selected.keyAt(i)=" + i + "-" + selected.keyAt(i));

                            Cursor cursor = (Cursor) chatListView.getItemAtPosition(selected.keyAt(i));
                            // The row's chatTime value is the key that adapter.remove passes to
                            // deleteChat.
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("chatTime"));
                            adapter.remove(id);
                        }
                    }
                    // Finishing the mode triggers onDestroyActionMode, which resets the selection.
                    mode.finish();
                    result = true;
                }
                return result;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position=" + position);
                // The title count comes from the list's checked count, while toggleSelection keeps
                // the adapter's separate map in step for the delete loop.
                final int checkedCount = chatListView.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                adapter.toggleSelection(position);

            }

        });

        //Load chat messages into the list
        new Handler().post(new Runnable() {
            // Posted so the query and adapter setup run on the main thread after onCreate returns;
            // when rows exist it jumps to the last one so the newest message is visible.
            public void run() {
                adapter = new ChatListAdapter(RideChatActivity.this, chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                chatListView.setAdapter(adapter);
                if (chatListView.getCount() > 0)
                    chatListView.setSelection(chatListView.getCount() - 1);

            }
        });
        // Sends the bulk status acknowledgement at creation; it works from the chat store directly
        // and does not need the adapter.
        getUpdateChats();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored: nothing is stored or sent.
                if (mEditEmojicon.getText().toString().trim().length() > 0) {

                    if (!isChatAvaInDb) {
                        // The inserted row records the role opposite to ownerType: an OWNER screen
                        // stores CUSTOMER and any other value stores OWNER, always with status
                        // REQUEST and the user's own mobile.
                        if (ownerType.equalsIgnoreCase("OWNER")) {
                            servicesDB.InsertShareRideRow(chatName, chatNumber, imageUrl, from_to, rideId, "REQUEST", rideTime, "CUSTOMER",
                                    session.getUserMobile(), totalSeats, seatsBooking, pricePerSeat);
                        } else {
                            servicesDB.InsertShareRideRow(chatName, chatNumber, imageUrl, from_to, rideId, "REQUEST", rideTime, "OWNER",
                                    session.getUserMobile(), totalSeats, seatsBooking, pricePerSeat);
                        }
                        isChatAvaInDb = true;
                    }
                    // The current time in milliseconds is stored as the message time and then used
                    // to find the same row again to obtain its numeric id.
                    String time = "" + System.currentTimeMillis();
                    // The message is saved and the list reloaded before the network check, so it
                    // shows even offline; without a network nothing is posted from here.
                    chatDatabase.addTextMessage(chatNumber, chatName, "1", mEditEmojicon.getText().toString().trim(), "2", "0", time, rideId, session.getUserMobile());
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                    chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
                    if (Utility.isNetworkAvailable(RideChatActivity.this)) {
                        // The stored row's _id becomes the message id sent to the server and later
                        // handed to updateStatus; if the lookup returns no cursor, the current
                        // time is used instead. A row with _id 42, for example, is sent as
                        // messageId "42".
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

                        // The text is read again here, before setText clears it below; clearing
                        // first would send an empty msg.
                        JSONObject finalobject = makeMessageJsonObject(mEditEmojicon.getText().toString().trim(), msgId);
                        String[] params = new String[3];
                        params[0] = "https://chat.rideshare.example/service/ConversationMessage";
                        params[1] = finalobject.toString();
                        params[2] = msgId;

                        sendMessage = new SendMessage();
                        sendMessage.execute(params);
                    }
                    // Cleared whether or not a network was available.
                    mEditEmojicon.setText("");
                }
            }
        });

        // Hide the emoji panel when the keyboard opens
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A soft keyboard shrinks the activity root but not the window root, so the gap
                // measures it. With a 1920-pixel root and an 1100-pixel activity root the gap is
                // 820, above the 100-pixel threshold, so the keyboard counts as open and the emoji
                // panel is closed.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // KEYBOARD OPEN?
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

        //Receives message from server via broadcast to view in chat screen
        filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver, and the registration in onResume
        // also requires the sender to hold Utility.BROADCAST_PERMISSION.
        filter.addAction("com.transport.RideChatActivity");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TYPE decides the reaction: 1 reloads and acknowledges, 2 and 3 reload, 4
                // refreshes the ride status and menu, a missing TYPE reloads, and any other value
                // is ignored.
                String type = intent.getExtras().getString("TYPE");
                Utility.printLog("onReceive inside type=" + type);
                if (type != null) {
                    if (type.equals("1")) {
                        adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                        chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
                        // The acknowledgement echoes the MSG_ID from the broadcast and adds the
                        // ride details; params[3] = "3" is what SendStatus hands to updateStatus
                        // on success.
                        String msgId = intent.getExtras().getString("MSG_ID");
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("fromphone", session.getUserMobile());
                            jsonObject.put("to", chatNumber);
                            jsonObject.put("type", "3");// 3 for status
                            jsonObject.put("messageId", msgId);// important for status update id should same as sent to us
                            jsonObject.put("appName", "shareRide");
                            jsonObject.put("rideId", rideId);
                            jsonObject.put("from_to", from_to);
                            jsonObject.put("rideTime", rideTime);
                            jsonObject.put("contactName", chatName);
                            jsonObject.put("ownerType", ownerType);
                            jsonObject.put("imageUrl", imageUrl);
                            jsonObject.put("ptype", "1");
                            jsonObject.put("totalSeats",totalSeats);
                            jsonObject.put("bookingSeats",seatsBooking);
                            jsonObject.put("pricePerSeat",pricePerSeat);

                            String[] params = new String[4];
                            params[0] = "https://chat.rideshare.example/service/ConversationMessage";
                            params[1] = jsonObject.toString();
                            params[2] = msgId;
                            params[3] = "3";

                            sendStatus = new SendStatus();

                            // On API 11 and later the task runs on the thread pool, so it does not
                            // queue behind other AsyncTasks on the serial default executor.
                            if (Build.VERSION.SDK_INT >= 11) {
                                sendStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                            } else {
                                sendStatus.execute(params);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (type.equals("2") || type.equals("3")) {
                        adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                    } else if (type.equals("4")) {
                        // Re-reads the status from the history store and rebuilds the menu, so the
                        // accept and reject items follow a change that arrived by broadcast.
                        rideStatus = servicesDB.getRideStatus(rideId, chatNumber);
                        invalidateOptionsMenu();
                    }
                } else {
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                }
            }
        };
    }

    //Inflate menu according to owner type and ride status
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Utility.printLog("onCreateOptionsMenu ownerType=" + ownerType);
        Utility.printLog("onCreateOptionsMenu rideStatus=" + rideStatus);
        // For CUSTOMER, ride_request is inflated unless the status is CANCELLED, and when
        // CONFIRMED accept is hidden and reject is relabelled Cancel request. For OWNER,
        // request_ride_customer is inflated unless CANCELLED. Any other ownerType leaves the menu
        // empty.
        if (ownerType.equalsIgnoreCase("CUSTOMER")) {
            if (!rideStatus.equalsIgnoreCase("CANCELLED")) {
                getMenuInflater().inflate(R.menu.ride_request, menu);
            }
            if (rideStatus.equalsIgnoreCase("CONFIRMED")) {
                MenuItem acceptItem = menu.findItem(R.id.accept_request);
                MenuItem rejectItem = menu.findItem(R.id.reject_request);
                // Null checks cover a menu that lacks these items.
                if (acceptItem != null) {
                    acceptItem.setVisible(false);
                }
                if (rejectItem != null) {
                    rejectItem.setTitle("Cancel request");
                }
            }
        } else if (ownerType.equalsIgnoreCase("OWNER")) {
            if (!rideStatus.equalsIgnoreCase("CANCELLED"))
                getMenuInflater().inflate(R.menu.request_ride_customer, menu);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call_customer:
                // ACTION_DIAL opens the dialer with chatNumber filled in; it does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", chatNumber, null));
                startActivity(intent);
                break;
            case R.id.accept_request:
                // The status word is also passed as params[2], which SendRequest keeps to decide
                // what to record after success.
                String cfmRequest = createRideRequestJsonObject("CONFIRMED");
                Utility.printLog("JsonObject cfmRequest created");
                String[] paramsCfm = new String[3];
                paramsCfm[0] = "https://chat.rideshare.example/service/ConversationMessage";
                paramsCfm[1] = cfmRequest;
                paramsCfm[2] = "CONFIRMED";
                new SendRequest().execute(paramsCfm);
                break;
            case R.id.reject_request:
                String rejRequest = createRideRequestJsonObject("CANCELLED");
                Utility.printLog("JsonObject rejRequest created");
                String[] paramsRej = new String[3];
                paramsRej[0] = "https://chat.rideshare.example/service/ConversationMessage";
                paramsRej[1] = rejRequest;
                paramsRej[2] = "CANCELLED";
                new SendRequest().execute(paramsRej);
                break;
            // Up navigation goes through onBackPressed, so an open emoji panel is closed instead
            // of leaving the screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Every handled item other than home reaches this return true.
        return true;
    }

    //Posts a booking request update to the server
    private class UpdateBookingRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the endpoint and urls[1] the JSON body; the string Utility.POST returns
            // is parsed in onPostExecute.
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Utility.printLog("UpdateBookingRequest onPostExecute result=" + result);
            try {
                if (result != null) {
                    if (!result.equals("")) {

                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when the result field is absent, and the
                        // catch only logs it.
                        String response = jsonObject.getString("result");
                        if (response != null) {
                            if (response.equalsIgnoreCase("success")) {

                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //Send ride confirm or cancel request to server
    private class SendRequest extends AsyncTask<String, Void, String> {
        /**
         * Set from urls[2] on the background thread and read in onPostExecute; AsyncTask makes
         * that write visible on the main thread.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog per request blocks input until the reply is handled.
            dialog = new ProgressDialog(RideChatActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            status = urls[2];
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Utility.printLog("SendStatus onPostExecute result=" + result);
            try {
                if (result != null) {
                    if (!result.equals("")) {

                        // A null or empty reply, a missing result field or any result other than
                        // success only dismisses the dialog, leaving the screen open.
                        JSONObject jsonObject = new JSONObject(result);
                        String response = jsonObject.getString("result");
                        if (response != null) {
                            if (response.equalsIgnoreCase("success")) {
                                // On success a local message in this conversation records the
                                // confirm or cancel action.
                                if (status.equalsIgnoreCase("CONFIRMED")) {
                                    chatDatabase.addTextMessage(chatNumber, chatName, "1", "You confirmed ride request for " + from_to, "2", "3", "" + System.currentTimeMillis(), rideId, session.getUserMobile());
                                } else if (status.equalsIgnoreCase("CANCELLED")) {
                                    chatDatabase.addTextMessage(chatNumber, chatName, "1", "You cancelled ride request for " + from_to, "2", "3", "" + System.currentTimeMillis(), rideId, session.getUserMobile());
                                }
                                // rideStatus, the stored status and the menu are updated before
                                // finishing, and RESULT_OK tells the calling screen the request
                                // status changed.
                                rideStatus = status;
                                servicesDB.updateRideRequestStatus(rideId, chatNumber, status);
                                invalidateOptionsMenu();
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                RideChatActivity.this.finish();
                                // Must follow finish to replace the default exit animation with
                                // the custom pair.
                                RideChatActivity.this.overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //Send message status update to server and store it locally on success
    private class SendStatus extends AsyncTask<String, Void, String> {
        /**
         * Both come from urls[2] and urls[3] and go together to updateStatus on success; id is a
         * single message id from the receiver or a comma-separated list from getUpdateChats.
         */
        String id = "", type = "";

        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("SendStatus doInBackground =" + urls[1]);
            id = urls[2];
            type = urls[3];
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendStatus onPostExecute result=" + result);
            try {
                if (result != null) {
                    if (!result.equals("")) {

                        JSONObject jsonObject = new JSONObject(result);
                        String response = jsonObject.getString("result");
                        if (response != null) {
                            if (response.equalsIgnoreCase("success")) {
                                chatDatabase.updateStatus(id, type);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //Create ride request object
    private String createRideRequestJsonObject(String status) {
        // type carries the status word, CONFIRMED or CANCELLED, instead of a numeric code, and msg
        // and messageId are empty; the other fields mirror makeMessageJsonObject.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", chatNumber);
            jsonObject.put("type", status);
            jsonObject.put("msg", "");
            jsonObject.put("messageId", "");
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("serviceType", "shareRide");
            jsonObject.put("appName", "shareRide");
            jsonObject.put("ownerType", ownerType);
            jsonObject.put("imageUrl", session.getUserImageUrl());
            jsonObject.put("from_to", from_to);
            jsonObject.put("rideId", rideId);
            jsonObject.put("rideTime", rideTime);
            jsonObject.put("ptype", "1");
            jsonObject.put("totalSeats",totalSeats);
            jsonObject.put("bookingSeats",seatsBooking);
            jsonObject.put("pricePerSeat",pricePerSeat);

            // Only cancellations add customerphone: the user's own mobile when ownerType is OWNER,
            // otherwise chatNumber.
            if (status.equalsIgnoreCase("CANCELLED")) {
                if (ownerType.equalsIgnoreCase("OWNER")) {
                    jsonObject.put("customerphone", session.getUserMobile());
                } else {
                    jsonObject.put("customerphone", chatNumber);
                }
            }

        } catch (JSONException e) {
            // A JSONException is logged and the fields put so far are still returned as a string.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //Collect ids of pending messages and send a status update to server
    private void getUpdateChats() {
        // Joins every non-null messageId from getStatusList, skipping the literal text null, each
        // followed by a comma; ids 17 and 18 give "17,18," and then "17,18" after trimming below.
        String msgId = "";
        Cursor cursor = null;
        try {
            cursor = chatDatabase.getStatusList();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("messageId"));
                        if (id != null) {
                            if (!id.equalsIgnoreCase("null")) {
                                msgId = msgId + id + ",";
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } else {
                // When the query returns no cursor or throws, msgId becomes a timestamp with no
                // trailing comma, so the check below posts nothing and only the final log runs.
                msgId = "" + System.currentTimeMillis();
                Utility.printLog("getUpdateChats value 3=" + msgId);
            }
        } catch (Exception e) {
            msgId = "" + System.currentTimeMillis();
        } finally {
            // The finally block closes the cursor on both the normal and the exception path.
            if (cursor != null)
                cursor.close();
        }

        if (msgId.length() > 0) {
            // A trailing comma marks a list built from the cursor; an empty cursor leaves msgId
            // empty and nothing is posted.
            if (msgId.charAt(msgId.length() - 1) == ',') {
                msgId = msgId.substring(0, msgId.length() - 1);
                Utility.printLog("getUpdateChats msgId=" + msgId);
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("fromphone", session.getUserMobile());
                    jsonObject.put("to", chatNumber);
                    // Carries fewer fields than the per-message acknowledgement in the receiver:
                    // no ride or contact details.
                    jsonObject.put("type", "3");// 3 for status
                    jsonObject.put("messageId", msgId);// important for status
                    // update id should same
                    // as sent to us
                    jsonObject.put("appName", "shareRide");
                    jsonObject.put("ptype", "1");

                    String[] params = new String[4];
                    params[0] = "https://chat.rideshare.example/service/ConversationMessage";
                    params[1] = jsonObject.toString();
                    params[2] = msgId;
                    params[3] = "3";

                    sendStatus = new SendStatus();
                    sendStatus.execute(params);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        Utility.printLog("getUpdateChats sts msgId=" + msgId);

    }

    //Hide keyboard
    private void hideKeyboard(Context ctx) {
        // ctx has to be an Activity because of the cast below.
        InputMethodManager inputManager = (InputMethodManager)
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //Show keyboard
    private void showKeyboard(Context ctx) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Toggles with SHOW_FORCED against the list's window token, which shows the keyboard when
        // it is hidden.
        inputMethodManager.toggleSoftInputFromWindow(
                chatListView.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Formats a millisecond timestamp as 12-hour h:mm AM/PM in the default time zone.
     * Calendar.HOUR gives 0 at noon and midnight, shown as 12, and minutes are zero-padded; 13:05
     * gives 1:05 PM and 00:07 gives 12:07 AM. Any exception yields an empty string.
     */
    private String convertMilliSecondsToTimeFormat(long milliSecs) {
        String time = "";
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(milliSecs);
            int hour, minutes, am_pm;
            hour = c.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            minutes = c.get(Calendar.MINUTE);
            am_pm = c.get(Calendar.AM_PM);
            String AM_PM;
            if (am_pm == Calendar.PM) {
                AM_PM = "PM";

            } else {
                AM_PM = "AM";
            }
            String minString = "" + minutes;
            if (minString.length() == 1)
                minString = "0" + minString;
            time = hour + ":" + minString + " " + AM_PM;
        } catch (Exception e) {
        }
        return time;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the chat screen open and stores chatNumber in the session; onPause clears both.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
        session.setChatScreenOpened(true);
        session.storeChatNumber(chatNumber);
        // Reloads on every resume so messages stored while paused appear; the adapter is built
        // here if none with a cursor exists yet.
        new Handler().post(new Runnable() {
            public void run() {
                if (adapter != null && adapter.getCursor() != null) {
                    adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                } else {
                    adapter = new ChatListAdapter(RideChatActivity.this, chatDatabase.getChatListWithServiceId(chatNumber, rideId));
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
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        session.setChatScreenOpened(false);
        session.storeChatNumber("");
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open emoji panel; only when the panel is hidden does the
        // activity finish.
        if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            emoji_btn.setSelected(false);
        } else
            finish();
    }

    @Override
    //Toggle the emoji panel
    public void onClick(View v) {
        // Opening the panel hides the keyboard first and closing it shows the keyboard again, so
        // input switches between the two.
        if (v.getId() == R.id.emoji_btn) {
            if (frame.getVisibility() == View.GONE) {
                hideKeyboard(this);
                Utility.printLog("frame.getVisibility() == View.GONE");
                emoji_btn.setSelected(true);
                frame.setVisibility(View.VISIBLE);
            } else if (frame.getVisibility() == View.VISIBLE) {
                Utility.printLog("frame.getVisibility() == View.VISIBLE");
                emoji_btn.setSelected(false);
                frame.setVisibility(View.GONE);
                showKeyboard(this);
            }
        }
    }

    //Create message json object to send to server
    private JSONObject makeMessageJsonObject(String message, String id) {
        // type 1 marks a chat message; imageUrl is the session user's own image, not the imageUrl
        // extra, and the session name and password travel with every message. A JSONException is
        // logged and the partial object returned.
        Utility.printLog("makeMessageJsonObject message=" + message);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", chatNumber);
            jsonObject.put("type", "1");// 1 indicate message
            jsonObject.put("msg", message);
            jsonObject.put("messageId", id);
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("serviceType", "shareRide");
            jsonObject.put("appName", "shareRide");
            jsonObject.put("ownerType", ownerType);
            jsonObject.put("imageUrl", session.getUserImageUrl());
            jsonObject.put("from_to", from_to);
            jsonObject.put("rideId", rideId);
            jsonObject.put("rideTime", rideTime);
            jsonObject.put("ptype", "1");
            jsonObject.put("totalSeats",totalSeats);
            jsonObject.put("bookingSeats",seatsBooking);
            jsonObject.put("pricePerSeat",pricePerSeat);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //Send message to server and mark it as received by server on success
    private class SendMessage extends AsyncTask<String, Void, String> {
        /**
         * The local row id, or the timestamp fallback, taken from urls[2]; on success updateStatus
         * sets it to "1" and the list reloads so the new status is drawn.
         */
        String msgid = "";

        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("doInBackground msgid=" + urls[2]);
            msgid = urls[2];
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("onPostExecute result=" + result);
            try {
                // A reply that is not JSON or lacks result is caught as JSONException and leaves
                // the stored status unchanged.
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if (response != null) {
                    if (response.equalsIgnoreCase("success")) {
                        chatDatabase.updateStatus(msgid, "1");
                        adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //Display message list
    public class ChatListAdapter extends CursorAdapter {
        /**
         * Positions checked during the action mode; only true values are stored, so the map's size
         * is the selected count.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public ChatListAdapter(Context context, Cursor c) {
            super(context, c);
            mSelectedItemsIds = new SparseBooleanArray();

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row inflates one layout holding both the incoming and the outgoing block, and
            // bindView shows one and hides the other.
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

            // LinkMovementMethod makes links in the message text clickable.
            incoming_message.setMovementMethod(LinkMovementMethod.getInstance());
            outgoing_message.setMovementMethod(LinkMovementMethod.getInstance());

            // Columns are read by position: index 3 equal to "1" selects the incoming block and
            // any other value the outgoing one; text is set from index 6 only when index 4 is "1",
            // and index 8 holds the time as a millisecond string, where a non-numeric value throws
            // NumberFormatException.
            if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3))).equals("1")) {
                outgoing_layout.setVisibility(View.GONE);
                incoming_layout.setVisibility(View.VISIBLE);

                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1")) {
                    incoming_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }
                Long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                incoming_dateTime.setText(convertMilliSecondsToTimeFormat(time));
            } else {
                outgoing_layout.setVisibility(View.VISIBLE);
                incoming_layout.setVisibility(View.GONE);

                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))).equals("1")) {
                    outgoing_message.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
                }
                Long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8))));
                Utility.printLog("System.currentTimeMillis() rec=" + time);

                outgoing_dateTime.setText(convertMilliSecondsToTimeFormat(time));

                // Index 7 picks the outgoing tick drawable for values 0 to 3; null or any other
                // value leaves the view's previous background, which matters because row views are
                // recycled.
                if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))) != null) {
                    Utility.printLog("cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)))=" + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))));
                    if (cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))).equals("0")) {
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

        public void remove(String id) {
            // id is a chatTime value; after deleting, the list is reloaded through the activity's
            // adapter field, and changeCursor closes the old cursor.
            chatDatabase.deleteChat(id);
            adapter.changeCursor(chatDatabase.getChatListWithServiceId(chatNumber, rideId));
        }


        public void toggleSelection(int position) {
            // A position missing from the map reads as false, so the first toggle selects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }


        public void removeSelection() {
            // Replaces the map instead of clearing it, then redraws the rows.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            // True is stored and false deletes the key, so the map never holds false entries.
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
            // Returns the live map, not a copy; the delete loop reads it while remove reloads the
            // cursor.
            return mSelectedItemsIds;
        }
    }
}
