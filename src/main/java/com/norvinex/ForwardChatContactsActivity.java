/*
 * Lets the user pick a contact from a local contacts database and opens ChatActivity for that
 * contact with the content to send. Content comes in two ways. An in-app forward intent carries
 * FORWARD with message, file URL and a MIME code. A system share (ACTION_SEND) carries plain text
 * or an image, video, audio or PDF stream, which is mapped to a code here. The list is a cursor
 * adapter built after onCreate returns. A toolbar search view filters it through the adapter's
 * FilterQueryProvider and restores the full list when the query is cleared or the search loses
 * focus.
 */
package com.norvinex;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.database.IflyeContactsDatabase;
import com.food.ChatActivity;

import java.lang.reflect.Field;

public class ForwardChatContactsActivity extends AppCompatActivity{

    private IflyeContactsDatabase dataBase;

    private CustomCursorAdapterForIflyeContacts IflyeContactsadapter;

    private ListView listView;

    /**
     * mimeType is passed to ChatActivity as "MIME", either copied from a forward intent or set
     * from the share type. message starts empty so shared subject and text can be appended.
     * isActionSend decides whether the URI or the message extras are sent on.
     */
    private String mimeType;
    private String message = "";
    private String fileUrl;
    private boolean isForwardMessage = false;
    private Uri actionUri;
    private boolean isActionSend = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forward_chat);

        // adding toolbar
        Toolbar mToolbar = (Toolbar)findViewById(R.id.forward_chat);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forward to");
        Utility.applyFontForToolbarTitle(ForwardChatContactsActivity.this, mToolbar);

        Intent intent = getIntent();

        if (intent != null){

            // A forward intent takes precedence; when FORWARD is true, the share action and type
            // are never examined.
            isForwardMessage = intent.getBooleanExtra("FORWARD", false);

            if (isForwardMessage){
                message = intent.getStringExtra("MESSAGE");
                fileUrl = intent.getStringExtra("FILE_URL");
                mimeType = intent.getStringExtra("MIME");
            }
            else{
                String action = intent.getAction();
                String type = intent.getType();

                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    // For text shares the subject comes first, then a newline, then the text.
                    // Subject "Hi" and text "See this" give "Hi\nSee this", and either part may be
                    // absent.
                    if ("text/plain".equals(type)) {
                        String extra_subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                        String extra_message = intent.getStringExtra(Intent.EXTRA_TEXT);

                        if (extra_subject != null && extra_subject.length() > 0){
                            message += extra_subject + "\n";
                        }

                        if (extra_message != null && extra_message.length() > 0){
                            message += extra_message;
                        }

                        mimeType = "1";
                        fileUrl = "";

                    }
                    else if (type.startsWith("image/")) {
                        isActionSend = true;
                        mimeType = "2";
                        actionUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (actionUri != null) {
                        }
                    }
                    else if (type.startsWith("video/")) {
                        isActionSend = true;
                        mimeType = "3";
                        actionUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (actionUri != null) {
                        }
                    }
                    else if (type.startsWith("audio/")){
                        isActionSend = true;
                        mimeType = "4";
                        actionUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (actionUri != null) {
                        }
                    }
                    else if ("application/pdf".equals(type)) {
                        isActionSend = true;
                        mimeType = "7";
                        actionUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (actionUri != null) {
                        }
                    }
                }
            }
        }

        listView = (ListView) findViewById(R.id.contacts_list);

        // The database singleton is created with this activity's context before getInstance is
        // read.
        IflyeContactsDatabase.createInstance(ForwardChatContactsActivity.this);
        dataBase = IflyeContactsDatabase.getInstance();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is the adapter's cursor moved to the tapped row. Name and number are
                // read by column name.
                Cursor cursor = (Cursor)listView.getItemAtPosition(position);

                if (cursor != null){

                    String chatName = cursor.getString(cursor.getColumnIndexOrThrow("iflyecontactName"));
                    String chatNumber = cursor.getString(cursor.getColumnIndexOrThrow("iflyecontactNumber"));

                    Intent intent = new Intent(ForwardChatContactsActivity.this,ChatActivity.class);

                    // Share extras or forward extras are chosen by isActionSend. Name, number and
                    // MIME are added in both cases. This screen then finishes, so leaving the chat
                    // does not return here.
                    if (isActionSend){
                        intent.putExtra("ACTION_SEND",true);
                        intent.putExtra("URI",actionUri);
                    }
                    else{
                        intent.putExtra("FORWARD",true);
                        intent.putExtra("MESSAGE",message);
                        intent.putExtra("FILE_URL",fileUrl);
                    }

                    intent.putExtra("NAME",chatName);
                    intent.putExtra("NUMBER",chatNumber);
                    intent.putExtra("MIME",mimeType);
                    startActivity(intent);
                    finish();

                }
                cursor.close();
            }
        });

        // The query and adapter setup run on a later turn of the main loop, so the adapter is
        // still null when onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                IflyeContactsadapter = new CustomCursorAdapterForIflyeContacts(ForwardChatContactsActivity.this,dataBase.getContactsData());
                listView.setAdapter(IflyeContactsadapter);

                // For each non-empty search, runQuery is called off the UI thread with the typed
                // text. The adapter swaps in the returned cursor and closes the old one.
                IflyeContactsadapter.setFilterQueryProvider(new FilterQueryProvider() {

                    @Override
                    public Cursor runQuery(CharSequence constraint) {
                        Utility.printLog("setFilterQueryProvider constraint="+constraint.toString());
                        return dataBase.searchContacts(constraint.toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Swapping in a null cursor closes the current one as the screen goes away.
        if (IflyeContactsadapter != null) {
            IflyeContactsadapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Both lookups return the same action view. One call attaches the text listener and the
        // other attaches the searchable info.
        SearchView searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(this.getComponentName()));

        // Change color of cursor in search view
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
        // Uses reflection to set TextView's private cursor drawable field so the search text shows
        // a white cursor. Any failure is ignored and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor_white);
        } catch (Exception e) {}

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search field loses focus, the list is reset with a fresh full query,
                // and changeCursor closes the previous cursor.
                if (!hasFocus){
                    IflyeContactsadapter.changeCursor(dataBase.getContactsData());
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up is handled as a back press, then the item still goes on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are inflated from contact_row. Columns are read by position: column 1 into the status
     * view and column 2 into the name view. Both the full query and the search query must keep
     * that column order, and the price view is hidden in every row.
     */
    public class CustomCursorAdapterForIflyeContacts extends CursorAdapter {

        public CustomCursorAdapterForIflyeContacts(Context context, Cursor c) {
            super(context, c);
        }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            return LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row, parent, false);
        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView phone = (TextView) view.findViewById(R.id.contactpicker_row_status);
            TextView name = (TextView) view.findViewById(R.id.contactpicker_row_name);
            TextView priceBTN = (TextView) view.findViewById(R.id.price_btn);

            priceBTN.setVisibility(View.GONE);

            phone.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))));
            name.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2))));
        }
    }

    @SuppressWarnings("deprecation")
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            Utility.printLog("OnQueryTextListener newText="+newText);
            if(TextUtils.isEmpty(newText)){
                IflyeContactsadapter.changeCursor(dataBase.getContactsData());
            } else{
                IflyeContactsadapter.getFilter().filter(newText);
            }

            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

    };
}
