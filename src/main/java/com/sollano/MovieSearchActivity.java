package com.sollano;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.MusicHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the movies of one language (extra NAME): the query goes to GetMovieList with the key
 * "search"; a tapped result plays on YouTube.
 */
public class MovieSearchActivity extends AppCompatActivity {

    private String languageName;
    private ArrayList<MusicHelper> mMoviesList = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView mNoMovies;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_search);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_search_movies);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        languageName = getIntent().getStringExtra("NAME");
        mNoMovies = (TextView) findViewById(R.id.no_movies);
        ListView listView = (ListView) findViewById(R.id.movies_search_list);
        adapter = new ArrayAdapter<>(this, R.layout.country_row_item, R.id.name, mTitles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.openYoutubeVideo(MovieSearchActivity.this, mMoviesList.get(position).getVideoId());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_movie_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search_list).getActionView();
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search_movies));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (Utility.isNetworkAvailable(MovieSearchActivity.this)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("name", languageName);
                        object.put("search", query);
                        String[] params = {"https://api.dailyapp.example/service/GetMovieList", object.toString()};
                        new SearchMovies().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utility.showDialog(MovieSearchActivity.this, "Please check your internet connection.");
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_search_icon).setVisible(false);
        menu.findItem(R.id.menu_search_list).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class SearchMovies extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(MovieSearchActivity.this);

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
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("items");
                mMoviesList.clear();
                mTitles.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject snippetObj = jsonArray.getJSONObject(i).getJSONObject("snippet");
                    String title = snippetObj.getString("title");
                    String url = snippetObj.getJSONObject("thumbnails").getJSONObject("default").getString("url");
                    mMoviesList.add(new MusicHelper(title, url, jsonArray.getJSONObject(i).getJSONObject("id").optString("videoId")));
                    mTitles.add(title);
                }
                adapter.notifyDataSetChanged();
                mNoMovies.setVisibility(mMoviesList.size() > 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(MovieSearchActivity.this);
            }
        }
    }
}
