/*
 * Shows the chapters of one course in a searchable list and lets the user open a chapter's video
 * or start a conversation about it. The chapter list and the id of the last course loaded are
 * static, so they outlive the activity. onCreate only posts a request when the requested id
 * differs from the remembered one; otherwise it shows the chapters already held. The background
 * task fills the shared list and rebuilds the adapter. The adapter's filter swaps the shared list
 * for a filtered one, and onDestroy puts the unfiltered list back. A row tap stores its position
 * and opens a quick-action popup whose handler reads that position.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.renvenia.quickaction.ServicesActionItem;
import com.renvenia.quickaction.ServicesQuickAction;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrandItems;
import com.ralvivik.ChaptersListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EngineeringChaptersActivity extends AppCompatActivity {


    /**
     * Static, so chapters loaded by one instance are shown by the next. The filter replaces this
     * reference with a filtered list. getView, getCount, getItem and the quick-action handler all
     * read it rather than ArrayAdapter's own storage.
     */
    private static ArrayList<BrandItems> mChapters = new ArrayList<BrandItems>();
    private ListView mlistView;
    private ProgressDialog dialog;
    private CustomListViewAdapterforChapters adapter;
    private ServicesQuickAction mQuickAction;
    /**
     * Action ids given to the two quick-action items and compared in the action listener to tell
     * them apart.
     */
    private static final int ID_WATCH_VIDEO = 1;
    private static final int ID_CONV = 2;
    /**
     * Position in mChapters of the last tapped row. The list click listener writes it just before
     * opening the quick-action popup; it is -1 until the first tap.
     */
    private int clicked_index = -1;
    private SessionManager session;
    private String courceId;
    /**
     * Static id of the course whose chapters mChapters holds. Null makes the next onCreate fetch
     * whatever id it is given.
     */
    private static String courceIdOld;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_chapters);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_chapters);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Intent intent = getIntent();
        this.courceId = intent.getStringExtra("ID");
        getSupportActionBar().setTitle(intent.getStringExtra("NAME"));

        mlistView = (ListView) findViewById(R.id.chapters_list);

        // Bound to the static list before any request, so reopening the same course shows the
        // earlier chapters at once without a new fetch.
        adapter = new CustomListViewAdapterforChapters(EngineeringChaptersActivity.this, R.layout.chapter_row_item, mChapters);
        mlistView.setAdapter(adapter);

        if (Utility.isNetworkAvailable(EngineeringChaptersActivity.this)) {
            // Chapters are kept across instances; only fetch again when the course changes
            if (!courceId.equals(courceIdOld)) {
                // This is recorded when the request is sent and cleared again if the request does
                // not succeed, so a later open with the same id fetches again.
                EngineeringChaptersActivity.courceIdOld = courceId;
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", courceId);
                    Utility.printLog("JSONObject = " + object.toString());
                    // The request is the endpoint URL plus a JSON body holding only the course id,
                    // e.g. {"id":"7"}. The task receives them as params[0] and params[1].
                    String[] params = new String[]{"https://shop.example/service/coursechapters", object.toString()};
                    new BackGroundGetSubjectChapters().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utility.showDialog(EngineeringChaptersActivity.this, "Please check your internet connection.");
        }

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a search is active mChapters is the filtered list, so this position
                // indexes the row the user actually sees.
                clicked_index = position;
                mQuickAction.show(view);
            }
        });

        ServicesActionItem watchItem = new ServicesActionItem(ID_WATCH_VIDEO, "Watch video",
                getResources().getDrawable(R.drawable.chat_icon));
        ServicesActionItem convItem = new ServicesActionItem(ID_CONV, "Conversation",
                getResources().getDrawable(R.drawable.chat_icon));

        mQuickAction = new ServicesQuickAction(EngineeringChaptersActivity.this);
        mQuickAction.addActionItem(watchItem);
        mQuickAction.addActionItem(convItem);


        mQuickAction.setOnActionItemClickListener(new ServicesQuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ServicesQuickAction source, int pos, int actionId) {
                if (actionId == ID_WATCH_VIDEO) {

                    // The video opens only when the chapter has a non-empty URL and
                    // Utility.extractVideoId returns an id. A missing URL and an unparsed one both
                    // end in the same toast.
                    if (mChapters.get(clicked_index).getUrl() != null && mChapters.get(clicked_index).getUrl().length() > 0) {
                        String videoId = Utility.extractVideoId(mChapters.get(clicked_index).getUrl());
                        Utility.printLog("videoId=" + videoId);
                        if (videoId != null) {
                            Utility.openYoutubeVideo(EngineeringChaptersActivity.this, videoId);
                        } else {
                            Toast.makeText(EngineeringChaptersActivity.this, "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(EngineeringChaptersActivity.this, "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                    }
                } else if (actionId == ID_CONV) {
                    // Logged-in users go straight to the chat with the chapter's name and id.
                    // Others get a prompt whose OK button opens the login screen for a result with
                    // request code 100.
                    if (session.isLoggedIn()) {
                        Intent intent = new Intent(EngineeringChaptersActivity.this, ConversationChatActivity.class);
                        intent.putExtra("NAME", mChapters.get(clicked_index).getName());
                        intent.putExtra("ID", mChapters.get(clicked_index).getId());
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EngineeringChaptersActivity.this);
                        dialogBuilder.setTitle("Login/Signup");
                        dialogBuilder.setMessage("Please Login/Signup to start conversation");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(EngineeringChaptersActivity.this, LoginSignupActivity.class);
                                startActivityForResult(intent, 100);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        });
                        dialogBuilder.show();
                    }
                }
            }

        });
    }

    /**
     * Adapter whose rows and count come from the activity's static mChapters. originalData keeps
     * the list passed at construction, so the filter always searches the full set and can restore
     * it when the query is emptied.
     */
    class CustomListViewAdapterforChapters extends ArrayAdapter<BrandItems> {
        Context context;
        private List<BrandItems> originalData;
        private ItemFilter mFilter = new ItemFilter();

        public CustomListViewAdapterforChapters(Context context, int resourceId, List<BrandItems> items) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        private class ViewHolder {
            TextView name;
        }

        /**
         * Inflates selector_list_row itself rather than the layout id given to the constructor. It
         * caches the TextView in a ViewHolder tag so recycled rows skip findViewById.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.selector_list_row, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.selectorListItem);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.name.setText(mChapters.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {
            return mChapters.size();
        }

        @Override
        public BrandItems getItem(int position) {
            return mChapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an item's id changes whenever the filter changes the
            // list.
            return position;
        }


        public Filter getFilter() {
            return mFilter;
        }


        private class ItemFilter extends Filter {

            /**
             * Runs on the filter's worker thread. A non-empty query keeps each chapter whose
             * lower-cased name contains the lower-cased query, e.g. "ther" keeps "Thermodynamics".
             * An empty query returns originalData itself.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();
                int count = originalData.size();
                ArrayList<BrandItems> nlist = new ArrayList<BrandItems>(count);

                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        if (originalData.get(i).getName().toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());

                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    results.values = originalData;
                    results.count = originalData.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Swaps the shared static list for the result. Everything that reads mChapters now
                // sees the filtered rows until the query changes or onDestroy restores
                // originalData.
                mChapters = (ArrayList<BrandItems>) results.values;


                notifyDataSetChanged();
            }

        }

    }

    /**
     * Posts the course id to the chapters endpoint off the main thread, with a non-cancelable
     * progress dialog shown meanwhile. On return it replaces the shared list and rebinds the
     * adapter.
     */
    class BackGroundGetSubjectChapters extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(EngineeringChaptersActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Once shown, the dialog is closed only by onPostExecute or by onDestroy.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A null result is handled in onPostExecute with an error alert.
            String responce = Utility.setUpHttpsConnection(params[0], params[1]);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before anything else. A null result, a reply without chapters or an
            // exception never reaches the assignment below, so each of them leaves the next open
            // free to fetch.
            EngineeringChaptersActivity.courceIdOld = null;
            if (dialog != null)
                dialog.dismiss();
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    ChaptersListHelper response = gson.fromJson(result, ChaptersListHelper.class);
                    if (response != null && response.getChapters() != null) {
                        // Cleared and refilled so the static list holds exactly the server's
                        // chapters. A new adapter is then built so its originalData refers to this
                        // list for later searches.
                        mChapters.clear();
                        for (int i = 0; i < response.getChapters().size(); i++)
                            mChapters.add(response.getChapters().get(i));

                        adapter = new CustomListViewAdapterforChapters(EngineeringChaptersActivity.this, R.layout.chapter_row_item, mChapters);
                        mlistView.setAdapter(adapter);
                        // Remembered only here, after the chapters are in place, so a later open
                        // of the same course skips the request.
                        EngineeringChaptersActivity.courceIdOld = courceId;


                    }
                } else {
                    // A null body shows the generic error alert. A parse failure falls to the
                    // catch below and shows "Server Error".
                    Utility.showErrorAlert(EngineeringChaptersActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(EngineeringChaptersActivity.this, "Server Error");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

    /**
     * Filters on every keystroke and on submit alike, and returning false leaves the SearchView's
     * default handling in place. adapter is assigned in onCreate, so it exists before the menu is
     * built.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.getFilter().filter(newText);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query);
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        // A dialog still showing means the request has not returned, so the remembered id is
        // cleared to make the next open fetch again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            courceIdOld = null;
        }
        // Puts the unfiltered list back into the static field, so a search left active here does
        // not carry over to the next instance.
        if (adapter != null)
            mChapters = (ArrayList<BrandItems>) adapter.originalData;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The toolbar up arrow finishes the activity; any other item falls to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
