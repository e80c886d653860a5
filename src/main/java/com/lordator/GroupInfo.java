/*
 * Shows the members of one conference group and lets the user remove a member, add members through
 * a contact picker, or delete the whole group. Members are carried as a single string of numbers
 * joined by '<'. It arrives in the launching intent under "CONTACTS" and is kept in the
 * saved-state bundle across recreation. Each resume splits that string, sorts it, looks up a
 * display name per number and rebuilds the list adapter. Removals and additions write a new string
 * to ConferenceCallDB under the group name, while deleting the group uses the group id and then
 * closes the screen.
 */
package com.lordator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.database.ConferenceCallDB;
import com.database.IflyeContactsDatabase;
import com.norvinex.R;
import com.ralvivik.GroupContactsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupInfo extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private ConferenceCallDB callsDb;
    private IflyeContactsDatabase contactsDatabase;
    private String groupName, groupId;
    /**
     * Rows backing the list; each ListAdapter is built over this same list object, so clearing,
     * refilling or removing from it changes what the adapter shows.
     */
    private ArrayList<GroupContactsHelper> groupContactsList = new ArrayList<GroupContactsHelper>();
    private ListAdapter adapter;
    /**
     * Current '<'-separated member numbers; every rebuild of groupContactsList starts from this
     * string.
     */
    private String grpContacts;
    /**
     * Request code sent with the picker intent and matched again in onActivityResult.
     */
    private static final int GROUP_CONTACT_REQUEST = 1;
    private Button delete_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.group_info_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Info");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        listView = (ListView) findViewById(R.id.group_contacts);
        listView.setOnItemClickListener(this);
        delete_group = (Button) findViewById(R.id.exit_group);
        delete_group.setOnClickListener(this);
        // Each database singleton is created with this context before getInstance is read from it.
        IflyeContactsDatabase.createInstance(this);
        contactsDatabase = IflyeContactsDatabase.getInstance();
        ConferenceCallDB.createInstance(this);
        callsDb = ConferenceCallDB.getInstance();

        Intent intent = getIntent();
        groupName = intent.getStringExtra("GROUP_NAME");
        groupId = intent.getStringExtra("GROUP_ID");
        grpContacts = intent.getStringExtra("CONTACTS");
        // Saved state wins over the intent extra, so members added or removed after launch survive
        // recreation instead of reverting to the launch list.
        if (savedInstanceState != null && savedInstanceState.containsKey("CONTACTS")) {
            grpContacts = savedInstanceState.getString("CONTACTS");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest member string so onCreate can restore it.
        outState.putString("CONTACTS", grpContacts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_contats, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Home and back both finish with the same exit animation pair.
        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }else if(item.getItemId() == R.id.add_contacts) {
            // The picker receives the group name and current members; its answer comes back
            // through onActivityResult with GROUP_CONTACT_REQUEST.
            Intent intent = new Intent(GroupInfo.this, SelectConferenceCallContactsActivity.class);
            intent.putExtra("NAME", groupName);
            intent.putExtra("GROUP_CONTACTS", grpContacts);
            intent.putExtra("FROM_GROPCHAT", true);
            startActivityForResult(intent, GROUP_CONTACT_REQUEST);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first start and the return from the picker, so the
        // list always reflects grpContacts.
        populateGroupContacts();
    }

    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void populateGroupContacts() {
        // Posting defers the rebuild to a later pass of this thread's message queue instead of
        // running it inside onResume.
        new Handler().post(new Runnable() {
            public void run() {
                groupContactsList.clear();
                // Empty pieces appear when the string starts with or doubles the separator, e.g.
                // "<111<222" gives "", "111", "222"; an empty string gives one "" piece.
                String[] contacts = grpContacts.split("<");
                // Sorts lexicographically by number text, not by name; empty pieces sort first and
                // are then skipped below.
                Arrays.sort(contacts);
                List<String> groupContacts = Arrays.asList(contacts);
                for (int i = 0; i < groupContacts.size(); i++) {
                    if (!(groupContacts.get(i)).equals(""))  /* without this check, one unwanted blank item was generated */ {
                        String name = contactsDatabase.getContactName(groupContacts.get(i));
                        GroupContactsHelper contactsHelper = new GroupContactsHelper(name, groupContacts.get(i), false, "");
                        groupContactsList.add(contactsHelper);
                    }
                }
                // A fresh adapter over the refilled list replaces the previous one.
                adapter = new ListAdapter(GroupInfo.this, groupContactsList);
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Deletion happens only after the user confirms in this dialog.
        if(v.getId() == R.id.exit_group){
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(GroupInfo.this);
            dialogBuilder.setTitle("Delete group");
            dialogBuilder.setMessage("Are you sure to delete?");
            dialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    deleteConferenceGroup();
                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        showOptions(position);
    }
    /**
     * Each row shows a contact's name and number, read by position from the shared list.
     */
    public class ListAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<GroupContactsHelper> objects;

        /**
         * Keeps a reference to the passed list rather than a copy, so later changes to
         * groupContactsList show after notifyDataSetChanged.
         */
        ListAdapter(Context context, ArrayList<GroupContactsHelper> contacts) {
            ctx = context;
            objects = new ArrayList<GroupContactsHelper>();
            objects = contacts;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return objects.size();
        }
        public Object getItem(int position) {
            return objects.get(position);
        }
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }
        GroupContactsHelper getContact(int position) {
            return ((GroupContactsHelper) getItem(position));
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled row views are reused; a new row is inflated only when none is supplied.
            if (view == null) {
                view = lInflater.inflate(R.layout.groupinfo_row_item, parent, false);
            }
            GroupContactsHelper contact = getContact(position);
            ((TextView) view.findViewById(R.id.contactpicker_row_name)).setText(contact.name);
            ((TextView) view.findViewById(R.id.contactpicker_row_status)).setText(contact.number);
            return view;
        }
    }
    /**
     * Opens a full-width, title-less dialog with message, call and remove actions for the tapped
     * member; position indexes groupContactsList, which is in adapter order because the adapter
     * wraps that list.
     */
    private void showOptions(final int position) {
        final Dialog mRejectDialog = new Dialog(GroupInfo.this, R.style.DialogFragmentStyle);
        mRejectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRejectDialog.setContentView(R.layout.order_rejection_list);
        mRejectDialog.setCancelable(true);
        mRejectDialog.getWindow().setSoftInputMode(3);
        mRejectDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window window = mRejectDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // MATCH_PARENT width makes the dialog span the screen.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        mRejectDialog.show();
        TextView message = (TextView) mRejectDialog.findViewById(R.id.message);
        TextView call = (TextView) mRejectDialog.findViewById(R.id.call);
        TextView remove_from_group = (TextView) mRejectDialog.findViewById(R.id.remove);
        message.setText("Message " + groupContactsList.get(position).getName());
        call.setText("Call " + groupContactsList.get(position).getName());
        remove_from_group.setText("Remove " + groupContactsList.get(position).getName());
        // Message and call only close the dialog here.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
            }
        });
        // Remove asks a second yes/no question naming the member and group before changing
        // anything.
        remove_from_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(GroupInfo.this);
                dialogBuilder.setTitle("Remove");
                dialogBuilder.setMessage("Remove " + groupContactsList.get(position).getName() + " from " + groupName + " group?");
                dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The number is read before remove(position), which shifts later
                            // entries down and would change what this index refers to.
                            String number = groupContactsList.get(position).getNumber();
                            groupContactsList.remove(position);
                            // The row disappears at once; the stored string is rewritten
                            // afterwards from the shortened list.
                            adapter.notifyDataSetChanged();
                            removeContactFromDB(number);
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
        });
    }

    /**
     * Deletes by group id, then leaves through onBackPressed so the usual exit animation plays.
     */
    private void deleteConferenceGroup() {
        callsDb.deleteGroup(groupId);
        onBackPressed();
    }

    /**
     * Rebuilds the stored string from the already shortened list, e.g. rows 111 and 222 give
     * "111<222<", trimmed to "111<222"; an empty list gives "". The string is then read back from
     * the database and the list is repopulated. The number parameter is not read here.
     */
    private void removeContactFromDB(String number) {
        String groupContacts = "";
        for (int i = 0; i < groupContactsList.size(); i++) {
            groupContacts += groupContactsList.get(i).getNumber() + "<";
        }
        // remove the < character from groupContacts
        if (groupContacts.length() > 0 && groupContacts.charAt(groupContacts.length() - 1) == '<') {
            groupContacts = groupContacts.substring(0, groupContacts.length() - 1);
        }
        Utility.printLog("removeContactFromDB groupContacts=" + groupContacts);
        // The update's return value is only logged.
        int i = callsDb.updateGroupContacts(groupName, groupContacts);
        Utility.printLog("removeContactFromDB i=" + i);
        // Re-reading by id and name keeps grpContacts equal to what the database now holds before
        // the list is rebuilt.
        grpContacts = callsDb.getGroupContacts(groupId, groupName);
        Utility.printLog("removeContactFromDB after update grpContacts=" + grpContacts);
        populateGroupContacts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The picker's selected numbers are joined with '<' the same way and the trailing
                // separator is trimmed.
                ArrayList<String> selectedNumbers = data.getStringArrayListExtra("com.messages.Contacts");
                String groupContacts = "";
                for (int i = 0; i < selectedNumbers.size(); i++) {
                    groupContacts += selectedNumbers.get(i) + "<";
                }
                // remove the < character from groupContacts
                if (groupContacts.length() > 0 && groupContacts.charAt(groupContacts.length() - 1) == '<') {
                    groupContacts = groupContacts.substring(0, groupContacts.length() - 1);
                }
                // Picked numbers are appended after a '<', e.g. "111" plus 222 and 333 gives
                // "111<222<333". An empty grpContacts gives "<222<333", whose leading empty piece
                // is skipped during parsing. Numbers already in the group are not filtered out, so
                // they can appear twice.
                grpContacts += "<" + groupContacts;
                Utility.printLog("SlidePuzzleGame groupContacts=" + grpContacts);
                // The combined string is stored under the group name before the list is rebuilt.
                callsDb.updateGroupContacts(groupName, grpContacts);
                groupContactsList.clear();
                // Same parsing as populateGroupContacts but done immediately; the following
                // onResume rebuilds the same list again from grpContacts.
                String[] contacts = grpContacts.split("<");
                Arrays.sort(contacts);
                List<String> newContacts = Arrays.asList(contacts);
                for (int i = 0; i < newContacts.size(); i++) {
                    if (!(newContacts.get(i)).equals(""))  /* without this check, one unwanted blank item was generated */ {
                        String name = contactsDatabase.getContactName(newContacts.get(i));
                        GroupContactsHelper contactsHelper = new GroupContactsHelper(name, newContacts.get(i), false, "");
                        groupContactsList.add(contactsHelper);
                    }
                }
                adapter = new ListAdapter(GroupInfo.this, groupContactsList);
                listView.setAdapter(adapter);
            } else {
                // Any result other than RESULT_OK is only logged and leaves grpContacts unchanged.
                Utility.printLog("onActivityResult NewGroupActivity resultCode=" + resultCode);
            }
        }
    }
}
