/*
 * Lists music entries for one language, fetched one page at a time from a remote service, with
 * previous and next buttons driven by the page tokens in each reply. getMusic builds the JSON
 * request and starts GetMusicLists. That task's onPostExecute parses the items, stores the tokens,
 * sets the buttons' state and refills the static mMusicList that AdapterforMusicLists reads.
 * mMusicList and languageNameold are static and outlive the activity, so reopening with the same
 * language shows the stored list without a new request. Tapping a row opens the entry's video, and
 * the search menu item opens MovieSearchActivity for the same language.
 */
package com.sollano;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class MoviesListActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView listView;
    private SessionManager session;
    private TextView mPrevList,mNextList;

    // Remembers the last loaded language so reopening the same one skips the reload
    private static String languageNameold ="";
    /**
     * Filled from the "NAME" extra; it is sent as "name" in every page request and passed on to
     * the search screen.
     */
    private String languageName="";
    /**
     * An empty token means there is no page in that direction, and the matching button is
     * disabled.
     */
    private String nextPageToken = "",prevPageToken ="";

    /**
     * Static so the last fetched page survives the activity and can be shown again without a
     * request.
     */
    private static ArrayList<MusicHelper> mMusicList = new ArrayList<>();

    private AdapterforMusicLists adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_list);

        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar_movies);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Music lists");
        Utility.applyFontForToolbarTitle(MoviesListActivity.this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Utility.sendFirebaseLogEvent(this, "Movies", session.getUserMobile(), session.getUserName(),"Movies","List");

        listView = (ListView)findViewById(R.id.movies_list);
        mPrevList = (TextView) findViewById(R.id.prev_list);
        mNextList = (TextView) findViewById(R.id.next_list);
        mPrevList.setOnClickListener(this);
        mNextList.setOnClickListener(this);
        // Built on the static list, so entries from an earlier visit appear at once, before any
        // reply arrives.
        adapter = new AdapterforMusicLists(MoviesListActivity.this, R.layout.music_row_item, mMusicList);
        listView.setAdapter(adapter );

        Intent intent = getIntent();
        if (intent != null) {
            languageName = intent.getStringExtra("NAME");
            String title = intent.getStringExtra("TITLE");
            getSupportActionBar().setTitle(title);
            // languageNameold is updated before the reply arrives; GetMusicLists resets it to ""
            // on failure so the next open retries. E.g. opening "Hindi" twice in a row requests
            // only once.
            if (Utility.isNetworkAvailable(this) && !languageName.equals(languageNameold)) {
                languageNameold = languageName;
                getMusic(null);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The stored id may be a video id or a playlist id, depending on which key the
                // reply item held.
                if(mMusicList.get(position).getVideoId()!=null && mMusicList.get(position).getVideoId().length()>0) {
                    Utility.openYoutubeVideo(MoviesListActivity.this,Utility.extractVideoId(mMusicList.get(position).getVideoId()));
                }else{
                    Toast.makeText(MoviesListActivity.this,"Sorry, video not available for this module",Toast.LENGTH_LONG).show();
                }
            }
        });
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
     * A null token requests the first page, since "pageToken" is then left out of the body.
     */
    private void getMusic(String token) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", languageName);
            if(token!=null)
                object.put("pageToken", token);

            Utility.printLog("JSONObject = " + object.toString());

            String[] params = {"https://api.dailyapp.example/service/GetMovieList", object.toString()};
            new GetMusicLists().execute(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetMusicLists extends AsyncTask<String, Void, String> {
        /**
         * Created when the task is constructed, which happens in getMusic on the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(MoviesListActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            return Utility.setUpHttpsConnection(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            try {
                if (result != null) {
                    Utility.printLog("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    // A missing token is stored as "", which disables that button below.
                    if(jsonObject.has("nextPageToken")){
                        nextPageToken = jsonObject.getString("nextPageToken");
                    }else{
                        nextPageToken = "";
                    }
                    if(jsonObject.has("prevPageToken")){
                        prevPageToken = jsonObject.getString("prevPageToken");
                    }else{
                        prevPageToken = "";
                    }
                    // Enabled buttons take the primary colour and disabled ones grey, so the
                    // colour shows whether a page exists.
                    if(nextPageToken!=null && nextPageToken.length()>0){
                        mNextList.setEnabled(true);
                        mNextList.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }else{
                        mNextList.setEnabled(false);
                        mNextList.setTextColor(getResources().getColor(R.color.grey_edittext));
                    }
                    if(prevPageToken!=null && prevPageToken.length()>0){
                        mPrevList.setEnabled(true);
                        mPrevList.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }else{
                        mPrevList.setEnabled(false);
                        mPrevList.setTextColor(getResources().getColor(R.color.grey_edittext));
                    }

                    // An empty items array leaves the list as it was, so the previous page stays
                    // on screen.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<MusicHelper> items = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject orderObj = jsonArray.getJSONObject(i);
                            JSONObject snippetObj = orderObj.getJSONObject("snippet");
                            String title = snippetObj.getString("title");
                            JSONObject thumbnailsObj = snippetObj.getJSONObject("thumbnails");
                            String url = thumbnailsObj.getJSONObject("default").getString("url");

                            JSONObject idObj   = orderObj.getJSONObject("id");
                            // Id stays "" when the item has neither videoId nor playlistId, and
                            // tapping that row then shows the toast.
                            String Id = "";
                            if(idObj.has("videoId")){
                                Id   = idObj.getString("videoId");
                            }else if(idObj.has("playlistId")){
                                Id   = idObj.getString("playlistId");
                            }

                            items.add(new MusicHelper(title,url,Id));
                        }
                        // Cleared and refilled in place so the list object the adapter was built
                        // on stays the same.
                        mMusicList.clear();
                        mMusicList.addAll(items);
                       adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result clears languageNameold so opening the same language again
                    // retries the request.
                    languageNameold = "";
                }
            } catch (Exception e) {
                // Parse failures also clear languageNameold; tokens and buttons set earlier in
                // this method keep their new values.
                languageNameold = "";
                Utility.printLog("Exception " + e.toString());
            }
        }
    }
    /**
     * Row adapter whose getView, getCount and getItem read the static mMusicList, which its filter
     * can replace; originalData keeps the list passed to the constructor.
     */
    private class AdapterforMusicLists extends ArrayAdapter<MusicHelper> {
        Context context;
        LayoutInflater mInflater;
        private ItemFilter mFilter = new ItemFilter();
        private ArrayList<MusicHelper>  originalData;
        public AdapterforMusicLists( Context context,int resourceId, ArrayList<MusicHelper> items ) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;
            if(view==null){
                view = mInflater.inflate(R.layout.music_row_item, parent, false );
            }
            TextView title = (TextView) view.findViewById(R.id.music_title);
            ImageView image = (ImageView) view.findViewById(R.id.music_logo);
            title.setText(mMusicList.get(position).getTitle());

            if(mMusicList.get(position).getThumbnail()!=null && mMusicList.get(position).getThumbnail().length()>0) {
                Picasso.with(context).load(mMusicList.get(position).getThumbnail()).error(R.drawable.daily_music_icon).
                        placeholder(R.drawable.daily_music_icon).into(image);
            }else{
                Picasso.with(context).load(R.drawable.daily_music_icon).placeholder(R.drawable.daily_music_icon).into(image);
            }
            return view;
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
            return position;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is case-insensitive: both the constraint and each title are
                // lower-cased, so "love" matches "Love Song".
                String filterString = constraint.toString().toLowerCase();

                Utility.printLog("Filter filterString="+filterString);

                FilterResults results = new FilterResults();

                final int count = originalData.size();
                final ArrayList<MusicHelper> nlist = new ArrayList<>(count);

                MusicHelper filterableItem ;

                // An empty constraint returns the whole original list instead of a filtered copy.
                if(constraint!=null && constraint.length()>0) {
                    for (int i = 0; i < count; i++) {
                        filterableItem = originalData.get(i);
                        if (filterableItem.getTitle().toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
                    Utility.printLog("Filter size="+nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                }
                else{
                    results.values = originalData;
                    results.count = originalData.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the static list the adapter reads, so getCount and getView then show
                // only the filtered entries.
                mMusicList  = (ArrayList<MusicHelper>) results.values;

                notifyDataSetChanged();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate ( R.menu.menu_movie_search, menu );
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the search icon is shown; selecting it opens the separate search screen.
        menu.findItem(R.id.menu_search_icon).setVisible(true);
        menu.findItem(R.id.menu_search_list).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn;
        if( item.getItemId()==android.R.id.home) {
            // The home button goes through onBackPressed so it gets the same exit animation.
            onBackPressed();
            isReturn = true;
        } else if(item.getItemId() == R.id.menu_search_icon){
            Intent intent = new Intent(MoviesListActivity.this, MovieSearchActivity.class);
            intent.putExtra("NAME", languageName);
            startActivity(intent);
            isReturn = true;
        }
        else{
            isReturn = super.onOptionsItemSelected(item);
        }
        return isReturn;
    }
    @Override
    public void onClick(View view){
        // Each button requests the page named by the token from the last reply; the buttons are
        // disabled when that token is empty.
        if(view.getId() == R.id.prev_list){
            getMusic(prevPageToken);
        }else if(view.getId() == R.id.next_list){
            getMusic(nextPageToken);
        }
    }
    @Override
    public void onBackPressed() {
        // The transition is set after finish so it plays as this screen closes.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
