package com.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.Utility;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.MyNewsDetailsHelper;
import com.ralvivik.MyNewsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the countries/languages that have a news feed. The pick is stored as mynews_country and
 * mynews_url, where NewsFeedActivity reads it, and returned as RESULT_OK.
 */
public class MyNewsCountrySelectorActivity extends AppCompatActivity {

    private ArrayList<MyNewsDetailsHelper> mFeedsList = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_sites);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_media_sites);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select country");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        ListView listView = (ListView) findViewById(R.id.media_sites);
        adapter = new ArrayAdapter<>(this, R.layout.country_row_item, R.id.name, mNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences prefs = getSharedPreferences("it.feio.android.omninotes_preferences",
                        Context.MODE_MULTI_PROCESS);
                prefs.edit().putString("mynews_country", mFeedsList.get(position).getName())
                        .putString("mynews_url", mFeedsList.get(position).getUrl()).apply();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            }
        });

        if (Utility.isNetworkAvailable(this)) {
            String[] params = {ServiceUrls.MY_NEWS_RSS, new JSONObject().toString()};
            new GetNewsFeeds().execute(params);
        } else {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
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

    private class GetNewsFeeds extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(MyNewsCountrySelectorActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                MyNewsHelper response = new Gson().fromJson(result, MyNewsHelper.class);
                mFeedsList.clear();
                mNames.clear();
                for (MyNewsDetailsHelper feed : response.getNews()) {
                    mFeedsList.add(feed);
                    mNames.add(feed.getName());
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(MyNewsCountrySelectorActivity.this);
            }
        }
    }
}
