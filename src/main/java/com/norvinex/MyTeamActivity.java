package com.norvinex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's team (home tile "My Team"): the users who signed up with this user as referrer,
 * read from GetMyTeam.
 */
public class MyTeamActivity extends AppCompatActivity {

    private ListView mTeamList;
    private TextView mNoTeam;
    private final ArrayList<String> mTeam = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_my_team);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Team");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mTeamList = (ListView) findViewById(R.id.my_team_list);
        mNoTeam = (TextView) findViewById(R.id.no_team);
        mTeamList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTeam));

        SessionManager.createInstance(this);
        SessionManager session = SessionManager.getInstance();
        if (!session.isLoggedIn()) {
            mNoTeam.setText(R.string.my_team_login);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            new GetMyTeam().execute(ServiceUrls.GET_MY_TEAM, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetMyTeam extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Utility.POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                    JSONArray team = jsonObject.getJSONArray("team");
                    mTeam.clear();
                    for (int i = 0; i < team.length(); i++) {
                        JSONObject member = team.getJSONObject(i);
                        mTeam.add(member.getString("name") + "\n" + member.getString("phone"));
                    }
                    ((ArrayAdapter) mTeamList.getAdapter()).notifyDataSetChanged();
                    mNoTeam.setVisibility(mTeam.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    Utility.showDialog(MyTeamActivity.this, jsonObject.optString("reason"));
                }
            } catch (Exception e) {
                Utility.showErrorAlert(MyTeamActivity.this);
            }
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
}
