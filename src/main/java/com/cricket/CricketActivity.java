package com.cricket;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.news.WebActivity;
import com.norvinex.R;
import com.ralvivik.MyNewsDetailsHelper;
import com.ralvivik.MyNewsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/** Lists the cricket news sites; a tap opens the site in WebActivity. */
public class CricketActivity extends AppCompatActivity {

    private ArrayList<MyNewsDetailsHelper> mSitesList = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_sites);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_media_sites);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cricket");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        ListView listView = (ListView) findViewById(R.id.media_sites);
        adapter = new ArrayAdapter<>(this, R.layout.country_row_item, R.id.name, mNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CricketActivity.this, WebActivity.class);
                intent.putExtra("Link", mSitesList.get(position).getUrl());
                intent.putExtra("Title", mSitesList.get(position).getName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        if (Utility.isNetworkAvailable(this)) {
            String[] params = {ServiceUrls.CRICKET_SITES, new JSONObject().toString()};
            new GetCricketSites().execute(params);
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

    private class GetCricketSites extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(CricketActivity.this);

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
                mSitesList.clear();
                mNames.clear();
                for (MyNewsDetailsHelper site : response.getCricketnews()) {
                    mSitesList.add(site);
                    mNames.add(site.getName());
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(CricketActivity.this);
            }
        }
    }
}
