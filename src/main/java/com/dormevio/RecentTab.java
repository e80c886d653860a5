package com.dormevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.HistoryStorage;
import com.database.IflyeContactsDatabase;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;

//This screen is called to show the History Chats
public class RecentTab extends Fragment implements AdapterView.OnItemClickListener {

    public static final String ARG_POSITION = "position";
    private static final int ID_CHAT = 1;
    private static final int ID_CALL = 2;
    private static final int ID_DETAILS = 3;
    private View view;
    private TextView noRecent;
    private String chatNumber, chatName;
    private CustomCursorAdapterForHistory adapterForHistory;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private int Itemposition;
    private HistoryStorage historyStorage;
    private IflyeContactsDatabase dataBase;
    private ListView listView;
    private SessionManager session;
    private String groupId, groupName, groupContacts;

    /**
     * onCreate reads this argument, so the fragment must be created through this method.
     */
    public static RecentTab newInstance(int position) {
        RecentTab f = new RecentTab();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Itemposition = getArguments().getInt(ARG_POSITION);

        Utility.printLog("", "RecentTab Itemposition=" + Itemposition);

        //To update the recentList on receiving message in other screens.
        filter = new IntentFilter();
        filter.addAction("com.messages.RecentTab");
        // The receiver swaps in a fresh history query and then updates the empty-state text.
        // changeCursor closes the previous cursor.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapterForHistory.changeCursor(historyStorage.getHistory());
                checkForEmptyListview();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup failures are only logged. If inflation itself fails, the view returned is null.
        try {
            setHasOptionsMenu(true);
            view = inflater.inflate(R.layout.recent_tab, container, false);

            noRecent = (TextView) view.findViewById(R.id.no_recent);
            listView = (ListView) view.findViewById(R.id.recent_list);
            listView.setOnItemClickListener(RecentTab.this);

            HistoryStorage.createInstance(getActivity());
            historyStorage = HistoryStorage.getInstance();
            IflyeContactsDatabase.createInstance(getActivity());
            dataBase = IflyeContactsDatabase.getInstance();

            SessionManager.createInstance(getActivity());
            session = SessionManager.getInstance();
        } catch (Exception e) {
            Utility.printLog("", "Exception=" + e.toString());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Utility.printLog("", "INSDE onCreateOptionsMenu profile");
        // Clear any menu items
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.menu_scrore:
                //If user clicks on scores icon
                Intent intent = new Intent(getActivity(), GameScoresActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        //To register broadcast to listen message Received.
        getActivity().registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);

        // A new adapter and a new history cursor are built on every resume. The work is posted to
        // run after the current main-thread message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapterForHistory != null) {
                    adapterForHistory.changeCursor(null);
                }
                adapterForHistory = new CustomCursorAdapterForHistory(getActivity(), historyStorage.getHistory());
                listView.setAdapter(adapterForHistory);
                checkForEmptyListview();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        //To unregister broadcast to listen message Received.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapterForHistory != null) {
            adapterForHistory.changeCursor(null);
        }
    }

    //This method is called to check listview empty or not.
    private void checkForEmptyListview() {
        // This runs its own query rather than reading the adapter's count.
        Cursor countCursor = historyStorage.getHistory();
        int count = countCursor.getCount();
        countCursor.close();
        if (count > 0) {
            noRecent.setVisibility(View.GONE);
        } else {
            noRecent.setVisibility(View.VISIBLE);
        }
    }

    //This adapter binds the history rows to the listview.
    public class CustomCursorAdapterForHistory extends CursorAdapter {

        public CustomCursorAdapterForHistory(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_tab_row_item, parent, false);
            return retView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Views are recycled, so a "read" value other than 1, 2 or 3 leaves the texts from the
            // row's previous binding. A title with no match below likewise keeps the previous
            // icon.
            LinearLayout durationLayout = (LinearLayout) view.findViewById(R.id.duration_layout);
            TextView status_message = (TextView) view.findViewById(R.id.recent_status);
            TextView sub_title = (TextView) view.findViewById(R.id.recent_to);
            TextView view1 = (TextView) view.findViewById(R.id.tv_duration_time);
            ImageView status_image = (ImageView) view.findViewById(R.id.recent_icon);

            String title = cursor.getString(cursor.getColumnIndex("message"));

            if (cursor.getString(cursor.getColumnIndex("read")).equals("1")) {
                durationLayout.setVisibility(View.GONE);
                status_message.setText(title);
                sub_title.setText(cursor.getString(cursor.getColumnIndex("displayname")));
            } else if (cursor.getString(cursor.getColumnIndex("read")).equals("2")) {
                durationLayout.setVisibility(View.GONE);
                status_message.setText(title);
                sub_title.setText(cursor.getString(cursor.getColumnIndex("displayname")));
            } else if (cursor.getString(cursor.getColumnIndex("read")).equals("3")) {
                durationLayout.setVisibility(View.GONE);
                status_message.setText(title);
                // Group rows store contacts separated by '<', and they are shown comma-separated,
                // e.g. "a<b" becomes "a,b".
                String contacts = cursor.getString(cursor.getColumnIndex("remoteContact")).replace("<", ",");
                sub_title.setText((contacts));
            }

            // Titles match case-insensitively against the known feature names.
            if (title != null && title.length() > 0) {
                if (title.equalsIgnoreCase("Chess")) {
                    status_image.setBackgroundResource(R.drawable.chess_board);
                } else if (title.equalsIgnoreCase("Yaniv")) {
                    status_image.setBackgroundResource(R.drawable.card_game);
                } else if (title.equalsIgnoreCase("Hex")) {
                    status_image.setBackgroundResource(R.drawable.hexicon);
                } else if (title.equalsIgnoreCase("Chat")) {
                    status_image.setBackgroundResource(R.drawable.ic_diyo_chat);
                } else if (title.equalsIgnoreCase("AlraTia")) {
                    status_image.setBackgroundResource(R.drawable.locations);
                } else if (title.equalsIgnoreCase("Track")) {
                    status_image.setBackgroundResource(R.drawable.ic_track_icon);
                } else if (title.equalsIgnoreCase("YesNo")) {
                    status_image.setBackgroundResource(R.drawable.ic_yes_no);
                }
            }
        }
    }

    //    This method is called to open Conversationlistactivity on clicking the particular item in the listview.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the position is the adapter's cursor, already moved to that row.
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        if (cursor != null) {
            // Users who are not logged in are sent to login instead of the conversation.
            if (session.isLoggedIn()) {
                chatNumber = cursor.getString(cursor.getColumnIndexOrThrow("remoteContact"));
                // The display name comes from the contacts database by number, not from the
                // history row.
                chatName = dataBase.getContactName(chatNumber);

                Intent intent = new Intent(getActivity(), ConversationsListActivity.class);
                intent.putExtra("name", chatName);
                intent.putExtra("number", chatNumber);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay_still);
            } else {
                Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        }
    }
}
