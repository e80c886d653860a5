/*
 * Shows a paged leaderboard for one of four games on a chosen day. A tab click or a date pick
 * resets the shared list and paging flags, bumps requestGeneration and calls getItems with offset
 * 0. Scrolling to the last row calls getItems with the current row count while the server's end
 * flag says more rows exist. getItems builds a JSON request and starts BackGroundGetItems. Its
 * onPostExecute drops responses from an outdated generation, appends rows to rankingsList and
 * toggles the "your rank" and empty views. RanksAdapter reads rankingsList directly and shows
 * score or moves depending on the selected tab.
 */
package com.games;

import android.app.DatePickerDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Games
 */
public class GamesRankingListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mYanivRanks, mHexRanks, mPuzzleRanks, m2048Ranks, mMyRank, mNoPlayers, mGameDate;
    private ImageView mCalender;
    private ListView listView;
    private View footerView;

    private ArrayList<GameItemHelper> rankingsList = new ArrayList<>();
    private RanksAdapter adapter;
    private SessionManager session;

    /**
     * Request form "yyyy-MM-dd" sent to the server; mGameDate shows the same day as "dd-MMM-yyyy",
     * which showCalendar parses back.
     */
    private String gameDate;
    /**
     * True only while a scroll-triggered page request is in flight; it blocks further scroll
     * triggers and replaces the progress dialog with the footer.
     */
    private boolean loadingMore = false;
    /**
     * Set only from the response's end flag; scrolling loads nothing until a response enables it.
     */
    private boolean itemsAvailableToLoadMore = false;
    /**
     * Incremented on every reset; each BackGroundGetItems captures it when created, so responses
     * to requests made before a tab or date change are ignored.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rankings);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_game_ranks);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Rankings");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance must run before getInstance so the session singleton exists.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        LayoutInflater inflater = (LayoutInflater) GamesRankingListActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused; getItems adds it for paged loads and onPostExecute or a reset
        // removes it.
        footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

        Utility.sendFirebaseLogEvent(this, "Game Rankings", session.getUserMobile(),
                session.getUserName(), "Game Rankings", "List");

        mYanivRanks = (TextView) findViewById(R.id.yaniv_ranks);
        mHexRanks = (TextView) findViewById(R.id.hex_ranks);
        mPuzzleRanks = (TextView) findViewById(R.id.puzzle_ranks);
        m2048Ranks = (TextView) findViewById(R.id.game_2048_ranks);
        mMyRank = (TextView) findViewById(R.id.my_rank);
        listView = (ListView) findViewById(R.id.ranks_listView);
        mNoPlayers = (TextView) findViewById(R.id.no_ranks);
        mGameDate = (TextView) findViewById(R.id.game_date);
        mCalender = (ImageView) findViewById(R.id.calendar_view);

        mYanivRanks.setOnClickListener(this);
        mHexRanks.setOnClickListener(this);
        mPuzzleRanks.setOnClickListener(this);
        m2048Ranks.setOnClickListener(this);
        mCalender.setOnClickListener(this);
        mGameDate.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // For example, a device date of 5 March 2024 gives gameDate "2024-03-05" and the label
        // "05-Mar-2024".
        gameDate = df.format(c.getTime());
        mGameDate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime()));

        adapter = new RanksAdapter(this, R.layout.game_ranking_row_item, rankingsList);
        listView.setAdapter(adapter);
        // No tab is selected yet, so this runs selectGames for the first tab and issues the first
        // request; the adapter must already be attached because selectGames notifies it.
        mYanivRanks.performClick();

        // Add scroll listener
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (itemsAvailableToLoadMore) {
                    if (!loadingMore) {
                        // True when the last row is on screen, e.g. first visible 10 plus 10
                        // visible rows equals 20 total rows.
                        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                            // Set before getItems so that getItems adds the footer and
                            // onPreExecute skips the progress dialog.
                            loadingMore = true;
                            // The offset is the number of rows already loaded, so 20 loaded rows
                            // request the page starting at 20.
                            getItems(rankingsList.size());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.yaniv_ranks) {
            // Tapping the tab that is already selected does not reload.
            if (!mYanivRanks.isSelected()){
                selectGames(true, false, false, false);
            }
        }else if(view.getId() == R.id.hex_ranks){
            if (!mHexRanks.isSelected()){
                selectGames(false, true, false, false);
            }
        }else if(view.getId() == R.id.puzzle_ranks){
            if (!mPuzzleRanks.isSelected()){
                selectGames(false, false, true, false);
            }
        }else if(view.getId() == R.id.game_2048_ranks){
            if (!m2048Ranks.isSelected()){
                selectGames(false, false, false, true);
            }
        }else if(view.getId() == R.id.calendar_view){
            showCalendar();
        }else if(view.getId() == R.id.game_date){
            showCalendar();
        }
    }

    /**
     * to select a calendar
     */
    private void showCalendar() {

        // If the label cannot be parsed, the picker opens on today's date.
        final Calendar myCalendar = Calendar.getInstance();
        try {
            myCalendar.setTime(new SimpleDateFormat("dd-MMM-yyyy", Locale.US)
                    .parse(mGameDate.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            mGameDate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).
                    format(myCalendar.getTime()));

            gameDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());

            // Same reset as selectGames: the generation bump comes first so any in-flight response
            // is discarded, and the footer is removed in case a paged load was showing it.
            requestGeneration++;
            itemsAvailableToLoadMore = false;
            loadingMore = false;
            listView.removeFooterView(footerView);
            rankingsList.clear();
            adapter.notifyDataSetChanged();
            getItems(rankingsList.size());
        };

        DatePickerDialog picker = new DatePickerDialog(GamesRankingListActivity.this, date,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    /**
     * Each call from onClick passes exactly one true flag, so one tab is selected at a time;
     * getItems reads that selection to choose the game code.
     */
    private void selectGames(boolean yaniv, boolean hex, boolean puzzle, boolean game2048){

        mYanivRanks.setSelected(yaniv);
        mHexRanks.setSelected(hex);
        mPuzzleRanks.setSelected(puzzle);
        m2048Ranks.setSelected(game2048);

        requestGeneration++;
        itemsAvailableToLoadMore = false;
        loadingMore = false;
        listView.removeFooterView(footerView);
        rankingsList.clear();
        adapter.notifyDataSetChanged();
        getItems(rankingsList.size()); // 0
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
            // rankingsList is the same list given to the super constructor; count and items are
            // read from it directly.
            return rankingsList.size();
        }

        @Override
        public GameItemHelper getItem(int position) {
            return rankingsList.get(position);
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

                convertView = mInflater.inflate(R.layout.game_ranking_row_item, null);

                viewHolder = new ViewHolder();

                viewHolder.user_name = (TextView) convertView.findViewById(R.id.player_rank);
                viewHolder.score = (TextView) convertView.findViewById(R.id.game_score);
                viewHolder.duration = (TextView) convertView.findViewById(R.id.game_duration);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rank is the list position plus one, e.g. position 0 shows "1.NAME" with the name
            // upper-cased.
            viewHolder.user_name.setText((position+1) + "." +
                    rankingsList.get(position).getName().toUpperCase());
            // Yaniv and 2048 rows show a score; the other two games show a move count.
            if (mYanivRanks.isSelected() || m2048Ranks.isSelected()) {
                viewHolder.score.setText("Score : " + rankingsList.get(position).getScore());
            }else {
                viewHolder.score.setText("Moves : " + rankingsList.get(position).getMoves());
            }
            // The duration string is parsed as a millisecond count before formatting.
            viewHolder.duration.setText("Duration : " +
                    getReadableDuration(Long.parseLong(rankingsList.get(position).getDuration())));

            return convertView;
        }

        private class ViewHolder {
            TextView user_name, score , duration;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping whole days. For 3725000:
     * seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, giving "1h:2m:5s"; 125000 gives "2m:5s"
     * because the hour part is left out when zero.
     */
    private String getReadableDuration(long duration){
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
        if (hours > 0) return (hours + "h:" + minutes + "m:" + seconds + "s");
        return (minutes + "m:" + seconds + "s");
    }

    /**
     * AsyncTask to get the ranks or winning scores of the members.
     * @param offset number of items already loaded; 0 for the first load.
     */
    private void getItems(int offset) {

        try {

            if (Utility.isNetworkAvailable(this)) {

                // Only paged loads show the footer; a first load shows the progress dialog
                // instead.
                if (loadingMore) listView.addFooterView(footerView);

                // The code sent to the server depends on which tab is selected; it stays null when
                // none is.
                String gameNumber = null;
                if (mYanivRanks.isSelected()){
                    gameNumber = "2";
                }else if (mHexRanks.isSelected()){
                    gameNumber = "3";
                }else if (mPuzzleRanks.isSelected()){
                    gameNumber = "4";
                }else if (m2048Ranks.isSelected()){
                    gameNumber = "5";
                }

                JSONObject object = new JSONObject();
                object.put("phone", session.getUserMobile());
                object.put("gamenumber", gameNumber);
                object.put("offset", offset);
                object.put("date", gameDate);
                Utility.printLog("JSONObject = " + object.toString());

                // params[0] is the endpoint and params[1] the JSON body, both read by
                // doInBackground.
                String[] params = {"https://shop1.games.example/api/getgameresults", object.toString()};
                new BackGroundGetItems().execute(params);
            } else {
                // Clearing the flag lets a later scroll retry once the network is back.
                loadingMore = false;
                Utility.showDialog(GamesRankingListActivity.this,
                        "Please check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Async task to get the game ranking items from the server
     */
    private class BackGroundGetItems extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        /**
         * Initialised when the task is built inside getItems on the main thread, so it records the
         * generation of the request.
         */
        final int generation = requestGeneration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Paged loads rely on the footer, so the blocking dialog only appears for first loads.
            if (!loadingMore) {
                dialog = new ProgressDialog(GamesRankingListActivity.this);
                dialog.setMessage("Fetching details, please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread; a null result is turned into an error alert in
            // onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before the generation check so a discarded response never leaves the
            // dialog on screen.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // A reset has already cleared the flags and footer, so a stale response returns
            // without touching them.
            if (generation != requestGeneration) return;

            if (loadingMore) {
                loadingMore = false;
                listView.removeFooterView(footerView);
            }

            try {

                if (result != null) {
                    Utility.printLog("BackGroundGetItems result = " + result);

                    JSONObject jsonObject = new JSONObject(result);
                    // The response's "result" must be "success", ignoring case; otherwise its
                    // "reason" text is shown.
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {

                        Gson gson = new Gson();
                        GamesListHelper response = gson.fromJson(result,
                                GamesListHelper.class);

                        // The user's rank line is shown only when the response carries one and
                        // hidden otherwise.
                        if (response.getMygame() != null && response.getMygame().getMyrank() != null){
                            mMyRank.setVisibility(View.VISIBLE);
                            mMyRank.setText("Your Rank : "+response.getMygame().getMyrank());
                        }else {
                            mMyRank.setVisibility(View.GONE);
                        }

                        // A missing or empty flag leaves paging as it was; "0" allows another page
                        // and any other value stops paging.
                        if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                            if (response.getEndflag().equalsIgnoreCase("0"))
                                itemsAvailableToLoadMore = true;
                            else itemsAvailableToLoadMore = false;
                        }

                        // Rows are appended in server order so positions continue the numbering;
                        // an empty page shows the no-players text only if the list is still empty.
                        if (response.getGames().size() > 0) {
                            mNoPlayers.setVisibility(View.GONE);
                            for (int i = 0; i < response.getGames().size(); i++)
                                rankingsList.add(response.getGames().get(i));
                        } else if (rankingsList.isEmpty()) mNoPlayers.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                    } else {
                        Utility.showDialog(GamesRankingListActivity.this,
                                jsonObject.getString("reason"));
                    }
                } else Utility.showErrorAlert(GamesRankingListActivity.this);
            } catch (Exception e) {
                // Any parse error, including a missing field, shows the generic error alert.
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(GamesRankingListActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow takes the same exit path, with the same transition, as the
                // back button.
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {

        this.finish();
        // Called after finish so that the closing animation replaces the default one.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
