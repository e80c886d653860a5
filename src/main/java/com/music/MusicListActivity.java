/*
 * Shows a video playlist chosen by the caller: the ID and TITLE extras drive a background POST
 * whose "items" become rows, and tapping a row opens its video in YouTube. The rows live in a
 * static list shared by every instance of the screen, together with the static title of the last
 * list that loaded, so reopening the same title shows the earlier rows without a request. The
 * adapter and its filter read that static list rather than their own copy. The background task
 * refills that list and installs a fresh adapter once parsing succeeds, and onDestroy cancels any
 * running task and closes its progress dialog.
 */
package com.music;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.MusicHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListActivity extends AppCompatActivity {
    /**
     * Static, so it outlives each activity instance; the filter's publishResults can point it at a
     * different list object, after which the adapter's originalData and this field no longer share
     * one object.
     */
    private static ArrayList<MusicHelper> mMusicList = new ArrayList<>();
    /**
     * Overwritten on every opening that carries an intent; it becomes the id sent in the request
     * body.
     */
    private static String videoId;
    /**
     * Title of the last list loaded. Starts empty, so the first opening with a non-empty title
     * always loads.
     */
    private static String titleold = "";
    /**
     * Null until a request is started, which onDestroy checks before cancelling.
     */
    private GetMusicLists task;
    private AdapterforMusicLists adapter;
    private ListView listView;
    private SessionManager session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        Toolbar mToolbar = findViewById(R.id.toolbar_music);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Music lists");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        //Firebase log for music list
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        // Logged on every creation, including when the cached rows are reused and no request is
        // sent.
        Utility.sendFirebaseLogEvent(this, "Music", session.getUserMobile(), session.getUserName(), "Music", "List");

        listView = findViewById(R.id.music_list);
        // The adapter reads the static list directly, so rows from the previous opening of the
        // same list show until a new response arrives.
        adapter = new AdapterforMusicLists(this, R.layout.music_row_item, mMusicList);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("ID");
            String title = intent.getStringExtra("TITLE");
            // Replaces the fixed "Music lists" title set above with the list's own title.
            getSupportActionBar().setTitle(title);
            // A different title drops the old rows at once. Example: open "Jazz" and let it load,
            // go back, and open "Jazz" again: its rows stay and nothing is sent. Then open "Pop":
            // the Jazz rows are cleared and Pop is fetched.
            if (!title.equals(titleold)) {
                // Resetting titleold means that if the new request fails, a later opening of the
                // old title reloads rather than trusting rows that were just cleared.
                titleold = "";
                mMusicList.clear();
                adapter.notifyDataSetChanged();
            }
            // With no network nothing is requested, and only rows of this same list stay on screen.
            if (Utility.isNetworkAvailable(this)) {
                // Only reload when a different list is opened; otherwise the cached list is shown
                if (!title.equals(titleold)) {
                    // The title is recorded only once its list has loaded.
                    try {
                        JSONObject object = new JSONObject();
                        // The body carries only the playlist id, e.g. {"id":"abc"} for an ID extra
                        // of "abc".
                        object.put("id", videoId);
                        Utility.printLog("JSONObject = " + object.toString());
                        // First element is the endpoint, second the JSON body; doInBackground
                        // reads them as args[0] and args[1].
                        String[] params = {"https://api.example/service/GetMusicList", object.toString()};
                        // The title travels with the task, so titleold is set only to the title
                        // this response belongs to.
                        task = new GetMusicLists(title);
                        task.execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current static list, which after a filter is the filtered
                // one, matching the rows on screen. A null video id shows a toast; otherwise
                // Utility.extractVideoId turns the stored value into the id given to
                // Utility.openYoutubeVideo.
                if (mMusicList.get(position).getVideoId() != null) {
                    Utility.openYoutubeVideo(MusicListActivity.this, Utility.extractVideoId(mMusicList.get(position).getVideoId()));
                } else {
                    Toast.makeText(MusicListActivity.this, "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same exit as the back key.
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then swaps in the custom exit animation pair.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // false lets a request already running finish without interruption. A cancelled
            // AsyncTask calls onCancelled instead of onPostExecute, so its result never touches
            // the list. The dialog is dismissed here because onPostExecute will not run to do it.
            task.cancel(false);
            task.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Renders rows from the activity's static list instead of ArrayAdapter's own storage, so every
     * read (count, item, row view) follows whatever list mMusicList currently points at.
     */
    private class AdapterforMusicLists extends ArrayAdapter<MusicHelper> {
        private ItemFilter mFilter = new ItemFilter();
        Context context;
        LayoutInflater mInflater;
        /**
         * The list passed in at construction; filtering always starts from it, so typing "ro" then
         * "roc" searches the full list each time, not the previous result.
         */
        private ArrayList<MusicHelper> originalData;

        public AdapterforMusicLists(Context context, int resourceId, ArrayList<MusicHelper> items) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled row views are reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.music_row_item, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.music_title);
            ImageView image = (ImageView) convertView.findViewById(R.id.music_logo);

            title.setText(mMusicList.get(position).getTitle());

            // A non-empty thumbnail URL is loaded with the default icon shown while loading and on
            // error; a null or empty one shows the icon directly.
            if (mMusicList.get(position).getThumbnail() != null && mMusicList.get(position).getThumbnail().length() > 0)
                Picasso.with(context).load(mMusicList.get(position).getThumbnail()).error(R.drawable.daily_music_icon)
                        .placeholder(R.drawable.daily_music_icon).into(image);
            else
                Picasso.with(context).load(R.drawable.daily_music_icon)
                        .placeholder(R.drawable.daily_music_icon).into(image);

            return convertView;
        }

        @Override
        public int getCount() {
            return mMusicList.size();
        }

        @Override
        public MusicHelper getItem(int position) {
            return mMusicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }


        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test, so "rock" keeps "Classic ROCK
                // Hits".
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();

                final ArrayList<MusicHelper> list = originalData;

                int count = list.size();
                final ArrayList<MusicHelper> nlist = new ArrayList<>(count);

                String filterableString;

                // An empty query returns originalData itself, which restores the full list.
                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        filterableString = list.get(i).getTitle();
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


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Points the static field at the result list; every later read, item clicks
                // included, uses it until the next filter.
                mMusicList = (ArrayList<MusicHelper>) results.values;
                notifyDataSetChanged();

            }

        }
    }

    /**
     * Fetches one playlist off the main thread, showing a blocking progress dialog while it runs.
     */
    private class GetMusicLists extends AsyncTask<String, Void, String> {
        /**
         * Created with the task, so it belongs to the activity instance that started the request.
         */
        ProgressDialog dialog = new ProgressDialog(MusicListActivity.this);
        private final String requestTitle;

        GetMusicLists(String requestTitle) {
            this.requestTitle = requestTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(final String... args) {
            // Runs off the main thread; the response text, or null, is handed to onPostExecute.
            return Utility.setUpHttpsConnection(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();

            // A null result leaves the rows and titleold as they were.
            if (result != null) {
                try {
                    // getJSONArray throws when "items" is missing, landing in the catch below. An
                    // empty array changes nothing, and because titleold stays unset, the next
                    // opening retries.
                    JSONArray array = new JSONObject(result).getJSONArray("items");
                    if (array != null && array.length() > 0) {

                        // Parsed into a separate list first, so if an item fails, the current
                        // rows stay untouched.
                        ArrayList<MusicHelper> parsed = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {

                            // Each item needs snippet.title, snippet.thumbnails.default.url and
                            // snippet.resourceId.videoId. For example,
                            // {"snippet":{"title":"A","thumbnails":{"default":{"url":"u"}},"resourceId":{"videoId":"v"}}}
                            // becomes a row with title A, thumbnail u and video id v.
                            JSONObject snippet = array.getJSONObject(i).getJSONObject("snippet");

                            String title = snippet.getString("title");
                            String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
                            // This local shadows the static videoId field, which stays untouched.
                            String videoId = snippet.getJSONObject("resourceId").getString("videoId");

                            parsed.add(new MusicHelper(title, thumbnail, videoId));

                        }
                        // Filled in place, so the static list object is kept and later openings
                        // see these rows.
                        mMusicList.clear();
                        mMusicList.addAll(parsed);
                        titleold = requestTitle;
                        // A fresh adapter takes the current list as its originalData, so a filter
                        // run after this load searches the new rows.
                        adapter = new AdapterforMusicLists(MusicListActivity.this, R.layout.music_row_item, mMusicList);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                }
            }
        }
    }
}
