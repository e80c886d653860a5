package com.lordator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.database.ConferenceCallDB;
import com.database.ContactsHelper;
import com.database.IflyeContactsDatabase;
import com.norvinex.R;

import java.util.ArrayList;

/**
 * Picks contacts for a conference group. Opened with no extras (ConferenceCallListActivity), the
 * user names a new group, ticks its members and the group is saved in ConferenceCallDB. Opened
 * with "NAME", "GROUP_CONTACTS" and "FROM_GROPCHAT" (GroupInfo), the ticked numbers go back under
 * "com.messages.Contacts"; the group's members are not offered again.
 */
public class SelectConferenceCallContactsActivity extends AppCompatActivity {

    private ListView listView;
    private EditText groupName;
    private boolean fromGroupChat;
    private ArrayList<ContactsHelper> contactsList = new ArrayList<ContactsHelper>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_conference_contacts);

        Intent intent = getIntent();
        fromGroupChat = intent.getBooleanExtra("FROM_GROPCHAT", false);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_select_contacts);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(fromGroupChat ? intent.getStringExtra("NAME") : "New Group");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        groupName = (EditText) findViewById(R.id.et_group_name);
        if (fromGroupChat) {
            groupName.setVisibility(View.GONE);
        }

        IflyeContactsDatabase.createInstance(this);
        ConferenceCallDB.createInstance(this);

        String members = "<" + intent.getStringExtra("GROUP_CONTACTS") + "<";
        ArrayList<String> labels = new ArrayList<String>();
        for (ContactsHelper contact : IflyeContactsDatabase.getInstance().getAllContacts()) {
            if (!members.contains("<" + contact.getContactNumber() + "<")) {
                contactsList.add(contact);
                labels.add(contact.getContactName().equals(contact.getContactNumber()) ? contact.getContactNumber()
                        : contact.getContactName() + "\n" + contact.getContactNumber());
            }
        }

        listView = (ListView) findViewById(R.id.contacts_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            saveSelection();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void saveSelection() {
        ArrayList<String> selectedNumbers = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < contactsList.size(); i++) {
            if (checked.get(i)) {
                selectedNumbers.add(contactsList.get(i).getContactNumber());
            }
        }
        if (selectedNumbers.isEmpty()) {
            Toast.makeText(this, "Please select contacts", Toast.LENGTH_LONG).show();
        } else if (fromGroupChat) {
            Intent data = new Intent();
            data.putStringArrayListExtra("com.messages.Contacts", selectedNumbers);
            setResult(RESULT_OK, data);
            onBackPressed();
        } else if (groupName.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter group name", Toast.LENGTH_LONG).show();
        } else {
            String groupContacts = "";
            for (int i = 0; i < selectedNumbers.size(); i++) {
                groupContacts += (i == 0 ? "" : "<") + selectedNumbers.get(i);
            }
            int id = ConferenceCallDB.getInstance().InsertConferenceCallRow(groupName.getText().toString().trim(), groupContacts);
            Utility.printLog("saveSelection group id=" + id + " groupContacts=" + groupContacts);
            onBackPressed();
        }
    }
}
