/*
 * Shows the lessons of one chapter in a searchable list and lets the user pick, through a popup on
 * each row, to watch the lesson's video or start a conversation about it. onCreate posts the
 * chapter ID and the user's phone on a background task, whose reply fills the static lesson list
 * and rebinds a fresh adapter. Because that list and the last loaded ID are static, they outlive
 * the activity, so reopening the same chapter skips the request. The search filter repoints the
 * static list at a filtered copy, and onDestroy puts the unfiltered list back.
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
import com.ralvivik.LessonsListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChapterLessonsActivity extends AppCompatActivity {
    private String lessonId;
    private ProgressDialog dialog;
    private SessionManager session;
    private ListView mlistView;
    /**
     * Static so it survives between visits to the same chapter; getView, getCount, getItem and the
     * popup callback all read it, and the filter repoints it at its result, so an index into it
     * matches the rows on screen.
     */
    private static ArrayList<BrandItems> mLessons = new ArrayList<>();
    private CustomListViewAdapterforLessons adapter;
    private static final int ID_WATCH_VIDEO = 1;
    private static final int ID_CONV = 2;
    /**
     * Set only after lessons have been parsed, and reset before each new request, so it names the
     * chapter whose lessons mLessons holds.
     */
    private static String lessonIdOld = "";
    private ServicesQuickAction mQuickAction;
    /**
     * Row position of the last tap, -1 until any row is tapped; the popup callback only learns
     * which action was chosen, so it reads the row from here.
     */
    private int clicked_index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_chapters);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_chapters);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Session class instance
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Intent bundleExtras = getIntent();
        lessonId = bundleExtras.getStringExtra("ID");
        getSupportActionBar().setTitle(bundleExtras.getStringExtra("NAME"));
        mlistView = (ListView) findViewById(R.id.chapters_list);
        // The adapter is built over the static list, so lessons kept from an earlier visit to the
        // same chapter show at once without a request.
        adapter = new CustomListViewAdapterforLessons(ChapterLessonsActivity.this, R.layout.chapter_row_item,
                mLessons);
        mlistView.setAdapter(adapter);

        if (Utility.isNetworkAvailable(ChapterLessonsActivity.this)) {
            // The request is sent only when a different ID arrives; reopening the same ID reuses
            // the static list. lessonIdOld is set only when lessons arrive, so a failed request is
            // sent again the next time that ID is opened.
            if (!lessonId.equals(lessonIdOld)) {
                // Reset before the list is cleared: if the old ID stayed recorded and this request
                // failed, reopening the old chapter would match it and show an empty list without
                // fetching again.
                lessonIdOld = "";
                mLessons.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONObject globalJson = new JSONObject();
                    globalJson.put("id", lessonId);
                    globalJson.put("phone", session.getUserMobile());
                    Utility.printLog("JSONObject = " + globalJson.toString());
                    // The task reads index 0 as the endpoint and index 1 as the JSON body.
                    String[] jsonArray = {"https://shop.example/app/getChapterLessons", globalJson.toString()};
                    new BackGroundGetSubjectChapters().execute(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utility.showDialog(ChapterLessonsActivity.this, "Please check your internet connection.");
        }

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Must be stored before the popup shows, because the action callback below indexes
                // mLessons with it.
                clicked_index = position;
                mQuickAction.show(view);
            }
        });

        final ServicesActionItem watchItem = new ServicesActionItem(ID_WATCH_VIDEO, "Watch video",
                ChapterLessonsActivity.this.getResources().getDrawable(R.drawable.chat_icon));
        final ServicesActionItem convItem = new ServicesActionItem(ID_CONV, "Conversation",
                ChapterLessonsActivity.this.getResources().getDrawable(R.drawable.chat_icon));

        mQuickAction = new ServicesQuickAction(ChapterLessonsActivity.this);
        mQuickAction.addActionItem(watchItem);
        mQuickAction.addActionItem(convItem);

        //setup the action item click listener
        mQuickAction.setOnActionItemClickListener(new ServicesQuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ServicesQuickAction source, int pos, int actionId) {
                if (actionId == ID_WATCH_VIDEO) {
                    Utility.sendFirebaseLogEvent(ChapterLessonsActivity.this, "Education",
                            session.getUserMobile(), session.getUserName(), "Education",
                            "Education watch lesson video");
                    // user watch video
                    if (mLessons.get(clicked_index).getUrl() != null &&
                            mLessons.get(clicked_index).getUrl().length() > 0) {
                        Utility.printLog("mLessons url=" + mLessons.get(clicked_index).getUrl());
                        String video_id = Utility.extractVideoId(mLessons.get(clicked_index).getUrl());
                        if (video_id != null) {
                            Utility.openYoutubeVideo(ChapterLessonsActivity.this, video_id);
                        } else {
                            Toast.makeText(ChapterLessonsActivity.this,
                                    "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ChapterLessonsActivity.this,
                                "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                    }
                } else if (actionId == ID_CONV) {
                    // user conversation
                    Utility.sendFirebaseLogEvent(ChapterLessonsActivity.this, "Education",
                            session.getUserMobile(), session.getUserName(), "Education",
                            "Education conversation");
                    if (session.isLoggedIn()) {
                        Intent conv_chat_intent = new Intent(ChapterLessonsActivity.this,
                                ConversationChatActivity.class);
                        conv_chat_intent.putExtra("NAME", mLessons.get(clicked_index).getName());
                        conv_chat_intent.putExtra("ID", mLessons.get(clicked_index).getId());
                        startActivity(conv_chat_intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChapterLessonsActivity.this);
                        builder.setTitle("Login/Signup");
                        builder.setMessage("Please Login/Signup to start conversation");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent intent = new Intent(ChapterLessonsActivity.this, LoginSignupActivity.class);
                                // Request code 100 tags the login screen's result.
                                startActivityForResult(intent, 100);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Every keystroke refilters the list; returning false in both callbacks leaves SearchView
        // its own default handling.
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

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

    /**
     * Up closes the screen with its own exit animation; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // A search may have left the static field pointing at a filtered copy; restoring the
        // adapter's unfiltered list keeps the next visit to the same chapter from showing only the
        // matches.
        mLessons = (ArrayList<BrandItems>) adapter.originalData;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts the request on a worker thread and, back on the UI thread, parses the reply into the
     * static list; the progress dialog lives in the activity field so onDestroy can dismiss it.
     */
    class BackGroundGetSubjectChapters extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progress dialog
            dialog = new ProgressDialog(ChapterLessonsActivity.this);
            // Set progress dialog message
            dialog.setMessage(getString(R.string.please_wait));
            // Display the progress dialog
            dialog.show();
            // With cancel disabled, Back cannot dismiss the dialog, so the list stays covered
            // until the reply is handled.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A null result is reported in onPostExecute with an error alert instead of being
            // parsed.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String string_response) {
            super.onPostExecute(string_response);
            // Close progress dialog
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (string_response != null) {
                    Gson gson = new Gson();
                    LessonsListHelper shoppingList_response = gson.fromJson(string_response, LessonsListHelper.class);
                    if (shoppingList_response != null && shoppingList_response.getLessons() != null) {
                        // Recorded only here, so a null reply, a reply without lessons or a parse
                        // error leaves the ID unrecorded and the next opening of this chapter
                        // requests again.
                        lessonIdOld = lessonId;
                        mLessons.clear();
                        for (int i = 0; i < shoppingList_response.getLessons().size(); i++) {
                            mLessons.add(shoppingList_response.getLessons().get(i));
                        }
                        // A new adapter is needed so its originalData refers to the freshly filled
                        // list, which every later search starts from.
                        adapter = new CustomListViewAdapterforLessons(ChapterLessonsActivity.this,
                                R.layout.chapter_row_item, mLessons);
                        mlistView.setAdapter(adapter);
                    }
                } else {
                    Utility.showErrorAlert(ChapterLessonsActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ChapterLessonsActivity.this, "Server Error");
            }
        }
    }

    /**
     * Draws rows from the static mLessons instead of ArrayAdapter's own list, so when the filter
     * repoints that field the rows change after notifyDataSetChanged; originalData keeps the list
     * passed at construction as the source of every search.
     */
    class CustomListViewAdapterforLessons extends ArrayAdapter<BrandItems> {
        private ItemFilter mFilter = new ItemFilter();
        Context context;
        private List<BrandItems> originalData;

        public CustomListViewAdapterforLessons(Context context, int resourceId,
                                               List<BrandItems> items) {
            super(context, resourceId, items);
            this.context = context;
            this.originalData = items;
        }

        /*private view holder class*/
        private class ViewHolder {
            TextView name;
        }

        /**
         * Recycled rows reuse the holder kept in the view tag, so findViewById runs only when a
         * row is first inflated; it inflates selector_list_row whatever layout was passed to the
         * constructor.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.selector_list_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.selectorListItem);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mLessons.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {
            return mLessons.size();
        }

        @Override
        public BrandItems getItem(int position) {
            return mLessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs shift whenever the filter changes the list.
            return position;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();
                final List<BrandItems> list = originalData;
                int count = list.size();
                final ArrayList<BrandItems> nlist = new ArrayList<BrandItems>(count);
                String filterableString;
                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        filterableString = list.get(i).getName();
                        if (filterableString.toLowerCase().contains(filterString)) {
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

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; from here on, clicks and getView use positions in the
                // filtered result.
                mLessons = (ArrayList<BrandItems>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
