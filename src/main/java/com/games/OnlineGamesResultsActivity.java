/*
 * Lists the signed-in user's past online games, one page at a time. onCreate attaches the adapter
 * and requests offset 0; the scroll listener adds a footer and requests the next page, using the
 * current row count as offset, while the server's end flag allows more. getGamesResults builds the
 * JSON request and starts BackGroundGetItems, which posts it, appends the returned games to
 * gamesList and updates the paging flag and the empty view. RanksAdapter reads gamesList directly
 * and marks each row as won or lost by comparing the session's mobile number with the row's phone.
 */
package com.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.games.GameItemHelper;
import com.ralvivik.games.GamesListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Online games results
 */
public class OnlineGamesResultsActivity extends AppCompatActivity {

    private ListView listView;
    private TextView mNoGames;
    private View footerView;
    private ArrayList<GameItemHelper> gamesList = new ArrayList<>();
    private RanksAdapter adapter;

    /**
     * True only while a scroll-triggered page request is in flight; it blocks repeat triggers and
     * suppresses the progress dialog.
     */
    private boolean loadingMore = false;
    /**
     * Set only from the response's end flag, so no paging happens until the first response
     * arrives.
     */
    private boolean itemsAvailableToLoadMore = false;
    private SessionManager session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_games_results);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_games_results);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Games");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        LayoutInflater inflater = (LayoutInflater) OnlineGamesResultsActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused for every paged load.
        footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

        listView = (ListView) findViewById(R.id.games_listView);
        mNoGames = (TextView) findViewById(R.id.no_games);

        adapter = new RanksAdapter(this, R.layout.game_ranking_row_item, gamesList);
        listView.setAdapter(adapter);

        // Add scroll listener
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (itemsAvailableToLoadMore) {
                    if (!loadingMore) {
                        // True when the last row is visible, e.g. first visible 5 plus 15 visible
                        // equals 20 total.
                        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                            loadingMore = true;
                            // Here the footer is added by the listener itself before the request
                            // starts.
                            listView.addFooterView(footerView);
                            // The offset equals the rows already loaded, e.g. 20 rows request the
                            // page starting at 20.
                            getGamesResults(gamesList.size());
                        }
                    }
                }
            }
        });

        // The list is empty here, so this first request uses offset 0 and shows the progress
        // dialog.
        getGamesResults(gamesList.size());
    }

    /**
     * Sends the session's phone and password with the offset; if building the JSON throws, no
     * request is started.
     */
    private void getGamesResults(int offset){

        try {

            JSONObject object = new JSONObject();
            object.put("phone", session.getUserMobile());
            object.put("password", session.getUserPassword());
            object.put("offset", offset);
            Utility.printLog("getGamesResults offset = " + offset);

            // params[0] is the endpoint and params[1] the JSON body read by doInBackground.
            String[] params = {"https://shop1.games.example/api/getmyonlinegames", object.toString()};
            new BackGroundGetItems().execute(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * List adapter
     */
    public class RanksAdapter extends ArrayAdapter<GameItemHelper> {

        Context context;

        public RanksAdapter(Context context, int resourceId, List<GameItemHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Count and items come straight from gamesList, the same list passed to the super
            // constructor.
            return gamesList.size();
        }

        @Override
        public GameItemHelper getItem(int position) {
            return gamesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.online_games_row_item, null);

                viewHolder = new ViewHolder();

                viewHolder.game_name = (TextView) convertView.findViewById(R.id.game_name);
                viewHolder.game_opponent = (TextView) convertView.findViewById(R.id.game_opponent);
                viewHolder.game_winner = (TextView) convertView.findViewById(R.id.game_winner);
                viewHolder.game_amount = (TextView) convertView.findViewById(R.id.game_amount);
                viewHolder.thumb_status = (ImageView) convertView.findViewById(R.id.thumb_status);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.game_name.setText(gamesList.get(position).getGamename().toUpperCase());

            // A row counts as won when its phone matches the user's mobile, ignoring case: it gets
            // a "+" amount and a thumb-up; any other row gets a "-" amount and a thumb-down.
            if (session.getUserMobile().equalsIgnoreCase(gamesList.get(position).getPhone())){
                // if the results loaded from server are of user and user won the game.
                viewHolder.game_winner.setText("Winner : YOU");
                viewHolder.game_opponent.setText("Opponent : "+gamesList.get(position).getOpponentname());
                viewHolder.game_amount.setText("Game Amount : +" +getString(R.string.rs)+" "
                        +gamesList.get(position).getAmount());
                viewHolder.thumb_status.setBackgroundResource(R.drawable.ic_thumb_up);
            }else {
                // if user lost the game.
                viewHolder.game_winner.setText("Winner : "+gamesList.get(position).getPhonename());
                viewHolder.game_opponent.setText("Opponent : "+gamesList.get(position).getPhonename());
                viewHolder.game_amount.setText("Game Amount : -" +getString(R.string.rs)+" "
                        +gamesList.get(position).getAmount());
                viewHolder.thumb_status.setBackgroundResource(R.drawable.ic_thumb_down);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView game_name, game_opponent, game_amount, game_winner;
            ImageView thumb_status;
        }
    }

    /**
     * Async task to get the user's online game results from the server
     */
    private class BackGroundGetItems extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first load shows the blocking dialog; paged loads show the footer.
            if (!loadingMore) {
                dialog = new ProgressDialog(OnlineGamesResultsActivity.this);
                dialog.setMessage("Fetching details, please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread; a null result leads to the error alert in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed whatever the outcome of the response.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // Paging state is cleared before parsing, so a failed page still lets a later scroll
            // retry.
            if (loadingMore) {
                loadingMore = false;
                listView.removeFooterView(footerView);
            }

            try {

                if (result != null) {
                    Utility.printLog("BackGroundGetItems result = " + result);

                    JSONObject jsonObject = new JSONObject(result);
                    // A "result" other than "success", ignoring case, shows the server's "reason"
                    // instead.
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {

                        Gson gson = new Gson();
                        GamesListHelper response = gson.fromJson(result,
                                GamesListHelper.class);

                        // A missing or empty flag keeps the previous paging state; "0" allows
                        // another page and any other value stops paging.
                        if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                            if (response.getEndflag().equalsIgnoreCase("0"))
                                itemsAvailableToLoadMore = true;
                            else itemsAvailableToLoadMore = false;
                        }

                        // New games are appended after the loaded ones; an empty page shows the
                        // no-games text only while nothing has been loaded.
                        if (response.getGames().size() > 0) {
                            mNoGames.setVisibility(View.GONE);
                            for (int i = 0; i < response.getGames().size(); i++)
                                gamesList.add(response.getGames().get(i));
                        } else if (gamesList.isEmpty()) mNoGames.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                    } else {
                        Utility.showDialog(OnlineGamesResultsActivity.this,
                                jsonObject.getString("reason"));
                    }
                } else Utility.showErrorAlert(OnlineGamesResultsActivity.this);
            } catch (Exception e) {
                // Any parse error, including a missing field, shows the generic error alert.
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(OnlineGamesResultsActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow reuses the back-button exit and its animation.
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {

        this.finish();
        // Follows finish so the custom closing transition replaces the default one.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
