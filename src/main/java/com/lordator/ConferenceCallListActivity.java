/*
 * Shows the stored conference-call history as a list and lets the user open a group's details,
 * start a conference call, add a new call or buy credits. onResume loads or replaces the
 * ConferenceCallDB cursor in the inner CursorAdapter, whose bindView turns each '<'-separated
 * number list into contact names. Tapping a row copies that row's id, name and contacts into
 * fields and shows a QuickAction popup; its Details and Call items read those fields, so a row tap
 * must come first. Call builds a JSON body with makeMessageJsonObject and posts it through
 * CallRequest, which blocks the screen with a progress dialog and turns server error numbers into
 * dialogs.
 */
package com.lordator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ActionItem;
import com.banking.QuickAction;
import com.database.ConferenceCallDB;
import com.database.IflyeContactsDatabase;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceCallListActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Toolbar mToolbar;
    private SessionManager session;
    private CustomCursorAdapterForCalls adapter;
    private ConferenceCallDB callsDb;
    private IflyeContactsDatabase contactsDatabase;
    private ListView listView;
    private QuickAction mQuickAction;
    /**
     * Hold the last tapped row, set in onItemClick and read by the popup handlers and
     * makeMessageJsonObject.
     */
    private String groupId, groupName, groupContacts;


    /**
     * Passed to each ActionItem and compared in the popup listener to tell which item was chosen.
     */
    private static final int ID_CALL = 1;
    private static final int ID_DETAILS = 2;

    private FloatingActionButton fab_addCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_calls);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_calls);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Conference Calls");

        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Each createInstance is called with this activity before its getInstance, so the instance
        // read back has been set up from here.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        ConferenceCallDB.createInstance(this);
        callsDb = ConferenceCallDB.getInstance();

        IflyeContactsDatabase.createInstance(this);
        contactsDatabase = IflyeContactsDatabase.getInstance();

        listView = (ListView) findViewById(R.id.calls_list);
        listView.setOnItemClickListener(this);

        fab_addCall = (FloatingActionButton) findViewById(R.id.fab_add_call);

        ActionItem callItem = new ActionItem(ID_CALL, "Call", getResources().getDrawable(
                R.drawable.call_icon));
        ActionItem detailsItem = new ActionItem(ID_DETAILS, "Details", getResources().getDrawable(
                R.drawable.chat_icon));

        mQuickAction = new QuickAction(this);

        // Details is added before Call, so it comes first in the popup.
        mQuickAction.addActionItem(detailsItem);
        mQuickAction.addActionItem(callItem);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @SuppressWarnings("deprecation")
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Details hands the tapped group's name, contacts and id to GroupInfo, with
                // "fromactivity" set to "old".
                if (actionId == ID_DETAILS) {
                    Intent intent = new Intent(ConferenceCallListActivity.this, GroupInfo.class);
                    intent.putExtra("GROUP_NAME", groupName);
                    intent.putExtra("CONTACTS", groupContacts);
                    intent.putExtra("GROUP_ID", groupId);
                    intent.putExtra("fromactivity", "old");
                    startActivity(intent);
                } else if (actionId == ID_CALL) {
                     AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceCallListActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("You receive a call shortly. take a call and it will connect to "
                            + groupName + " conference.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Broadcast on the com.messages.RecentTab action goes out before the
                            // request is started.
                            Intent homeintent = new Intent("com.messages.RecentTab");
                            sendBroadcast(homeintent);
                            JSONObject finalobject = makeMessageJsonObject();
                            // The address sits at index 0 and the JSON body at index 1, the order
                            // doInBackground reads them in.
                            String[] params = new String[] {
                                    "https://calls.example/confcall", finalobject.toString()
                            };
                            new CallRequest().execute(params);
                        }
                    });
                    builder.show();
                }
            }
        });

        fab_addCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening screens use the anim_two/anim_one pair; leaving this screen uses
                // anim_three/anim_four.
                Intent intent = new Intent(ConferenceCallListActivity.this,SelectConferenceCallContactsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Read before the branch and used as the target translation when the drag ends.
                int btn_initPosY = fab_addCall.getScrollY();

                // While a finger drags the list the button is moved a further 150 pixels down from
                // its current offset; in any other state, idle or fling, it animates back to
                // btn_initPosY. Cancelling first stops a running animation from fighting the new
                // one.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    fab_addCall.animate().cancel();
                    fab_addCall.animate().translationYBy(150.0F);
                }
                else{
                    fab_addCall.animate().cancel();
                    fab_addCall.animate().translationY(btn_initPosY);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // At the top the button always shows; otherwise it hides only when the last item
                // is on screen. Example: 20 items, first visible 15, 5 visible gives lastItem 20,
                // equal to the total, so it hides.
                if(totalItemCount > 0){
                    if (firstVisibleItem == 0) {
                        fab_addCall.setVisibility(View.VISIBLE);
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;

                        if (lastItem == totalItemCount) {
                            fab_addCall.setVisibility(View.INVISIBLE);
                        } else {
                            fab_addCall.setVisibility(View.VISIBLE);
                        }
                    }
                }// else the total item count is zero or negative
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The first resume builds the adapter; later resumes swap in a fresh cursor so calls added
        // on other screens appear, and changeCursor closes the old cursor.
        if (adapter == null) {
            adapter = new CustomCursorAdapterForCalls(this, callsDb.getCallsHistoryCursor());
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(callsDb.getCallsHistoryCursor());
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Handing null to changeCursor closes the current cursor before the activity goes
            // away.
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    private class CustomCursorAdapterForCalls extends CursorAdapter {
        public CustomCursorAdapterForCalls(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Rows use the groupinfo_row_item layout, not inflated with the parent attached.
            View retView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.groupinfo_row_item, parent, false);
            return retView;
        }

        @Override
        public void bindView(final View view, Context context, Cursor cursor) {

            TextView phone = (TextView) view.findViewById(R.id.contactpicker_row_status);
            TextView name = (TextView) view.findViewById(R.id.contactpicker_row_name);
            // Columns are read by position: getColumnIndex(getColumnName(n)) gives n back for
            // distinct names, so column 1 is the title and column 2 the number list.
            name.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))));
            String num = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
            // A null or empty list leaves the status text untouched.
            if (num != null && num.length() > 0) {
                // Example: "111<222" splits into two numbers, each looked up by getContactName,
                // giving "A,B," before the trailing comma is cut to "A,B".
                String[] numArray = num.split("<");
                String groupnames = "";
                for (int i = 0; i < numArray.length; i++) {
                    groupnames = groupnames + contactsDatabase.getContactName(numArray[i]) + ",";
                }

                if (groupnames.length() > 0
                        && groupnames.charAt(groupnames.length() - 1) == ',') {
                    groupnames = groupnames.substring(0, groupnames.length() - 1);
                }
                phone.setText(groupnames);
            }
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_call_credits, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and buy_credits are handled here and report true; any other item goes to super.
        boolean status = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        } else if (item.getItemId() == R.id.buy_credits) {
            Intent intent = new Intent(this, CreditsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else
            status = super.onOptionsItemSelected(item);
        return status;
    }



    @Override
    public void onBackPressed() {
        // Back leaves with the same reverse animation as the Up button.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter's item is its cursor moved to this row; here columns are found by name, and
        // getColumnIndexOrThrow throws IllegalArgumentException if one is absent. The popup is
        // anchored to the tapped row view.
        Cursor cur = (Cursor) listView.getItemAtPosition(position);
        if (cur != null) {
            groupId = cur.getString(cur.getColumnIndexOrThrow("_id"));
            groupName = cur.getString(cur
                    .getColumnIndexOrThrow("groupName"));
            groupContacts = cur.getString(cur
                    .getColumnIndexOrThrow("groupContacts"));
            mQuickAction.show(v);
        }
    }

    /**
     * Builds the call body: phone and password from the session, and dstmobile as the group's
     * numbers with the user's own number appended using the same '<' separator. Example: contacts
     * "111<222" and mobile "999" give "111<222<999". On JSONException the partly filled object is
     * still returned.
     */
    private JSONObject makeMessageJsonObject() {
        JSONObject jobjRootNode = new JSONObject();

        try {
            jobjRootNode.put("phone", session.getUserMobile());
            jobjRootNode.put("password", session.getUserPassword());
            jobjRootNode.put("dstmobile", groupContacts + '<'
                    + session.getUserMobile());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The request carries the password, so only the destination is logged
        Utility.printLog("makeMessageJsonObject dstmobile =" + jobjRootNode.optString("dstmobile"));
        return jobjRootNode;
    }

    /**
     * Runs the call request: onPreExecute and onPostExecute on the UI thread, doInBackground on a
     * worker thread.
     */
    private class CallRequest extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ConferenceCallListActivity.this);
            dialog.setMessage(getString(R.string.calling));
            dialog.show();
            // Not cancelable, so the back key cannot close the dialog while the request is
            // running.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the response text from Utility.POST; all parsing waits for onPostExecute.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before parsing so any alert below is not hidden behind
            // it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Utility.printLog("onPostExecute result=" + result);
            try {
                // A response that is not a JSON object throws JSONException and ends in the
                // generic error alert.
                JSONObject jObject = new JSONObject(result);

                String status = jObject.getString("result");
                // On success nothing more is shown here.
                if (status != null && status.equalsIgnoreCase("success")) {
                } else {
                    // getString throws JSONException when a key is missing, so a reply without
                    // errorno, reason or description lands in the catch. Error "2" offers the
                    // credits screen, "3" shows the server's reason and description with OK, and
                    // anything else gets the generic alert.
                    if (jObject.getString("errorno") != null && jObject.getString("errorno").equals("2")) {
                         android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ConferenceCallListActivity.this);
                        builder.setTitle(jObject.getString("reason"));
                        builder.setMessage(jObject.getString("description"));
                        builder.setPositiveButton("Add Call Balance",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ConferenceCallListActivity.this,
                                                CreditsActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                                    }
                                });
                        builder.show();
                    } else if (jObject.getString("errorno") != null
                            && jObject.getString("errorno").equals("3")) {
                         AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceCallListActivity.this);
                        builder.setTitle(jObject.getString("reason"));
                        builder.setMessage(jObject.getString("description"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else
                        Utility.showErrorAlert(ConferenceCallListActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showErrorAlert(ConferenceCallListActivity.this);
            }

        }
    }
}
