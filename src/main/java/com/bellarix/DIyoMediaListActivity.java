/*
 * Shows a grid of eight media tiles and opens a screen for each tile, with most of them gated by a
 * prime-subscriber check. onCreate prepares the SessionManager singleton, the toolbar and the tile
 * list, and addNewsApps lays the tiles out three per row. A tap maps the tile's index to a target
 * screen: the first two open freely, the rest only when isPrimeUser returns true. isPrimeUser
 * grants access either through a stored flag or once 45 days have passed since a creation date
 * kept in the session. In the second case it also posts an update in the background, and a success
 * reply stores the flag.
 */
package com.bellarix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.cricket.CricketActivity;
import com.norvinex.R;
import com.sollano.MoviesLanguageListActivity;
import com.music.MusicActivity;
import com.news.MagazinesActivity;
import com.news.NewsFeedActivity;
import com.news.NewspapersActivity;
import com.ralvivik.ConversationChatHelper;
import com.calteto.RadioActivity;
import com.squareup.picasso.Picasso;
import com.velmeria.TelevisionActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DIyoMediaListActivity extends AppCompatActivity {
    private LinearLayout mMediaLayout;

    /**
     * Shared session object; createInstance must run before getInstance in onCreate.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diyo_media_list);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_media_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DiyoMedia");
        Utility.applyFontForToolbarTitle(this, toolbar);

        mMediaLayout = (LinearLayout) findViewById(R.id.media_apps);
        ArrayList<ConversationChatHelper> categories = getNewsApps();
        addNewsApps(categories.size(), categories);
    }

    /**
     * The order of the items here fixes each tile's index, which the click handler in addNewsApps
     * uses to pick the target screen. Reordering or inserting a tile shifts every later mapping.
     */
    private ArrayList<ConversationChatHelper> getNewsApps() {
        ArrayList<ConversationChatHelper> categories = new ArrayList<ConversationChatHelper>();
        ConversationChatHelper model = new ConversationChatHelper();
        model = new ConversationChatHelper();
        model.setName("News Papers");
        model.setDrawable(R.drawable.daily_news_icon);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Magazines");
        model.setDrawable(R.drawable.daily_magazines);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Television");
        model.setDrawable(R.drawable.ic_tvicon);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Movies");
        model.setDrawable(R.drawable.ic_movies);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Radio");
        model.setDrawable(R.drawable.ic_radio_icon);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Music");
        model.setDrawable(R.drawable.daily_music_icon);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("Cricket");
        model.setDrawable(R.drawable.ic_cricket_icon);
        categories.add(model);

        model = new ConversationChatHelper();
        model.setName("NEWS");
        model.setDrawable(R.drawable.daily_my_news_icon);
        categories.add(model);

        return categories;
    }

    /**
     * Same row layout as a running index: rows is total / 3, the outer loop runs rows + 1 times,
     * and total drops by three per row. With eight tiles, rows is 2 and the rows get 3, 3 and 2
     * tiles (total 8, 5, 2), indices 0 to 7.
     */
    private void addNewsApps(int total, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = total / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for(int j = 0; j <= rows; j++) {
            final LinearLayout layout = new LinearLayout(this);

            for (int i = 0; i < total && i < ROW_COUNT; i++) {
                // Starts from -1, so the first tile gets index 0, matching its place in
                // categories.
                count++;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.homenew_griditem, mMediaLayout, false);
                TextView serviceName = (TextView) view.findViewById(R.id.service_name);
                ImageView servicePick = (ImageView) view.findViewById(R.id.service_pic);
                serviceName.setText(categories.get(count).getName());

                Picasso.with(this)
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(servicePick);

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                // Each tile is a third of the screen width less 2 pixels, e.g. 1080 / 3 - 2 = 358
                // px, with 1-pixel left and bottom margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / ROW_COUNT - 2,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(1, 0, 0, 1);

                view.setLayoutParams(params);

                // tag each item with its position for the click handler
                view.setTag(count);

                // add the item to the row (LinearLayout)
                layout.addView(view);
                Utility.printLog("", "count=" + count);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // pos matches the list built in getNewsApps: 0 News Papers, 1 Magazines, 2
                        // Television, 3 Movies, 4 Radio, 5 Music, 6 Cricket, 7 NEWS.
                        int pos = (Integer) view.getTag();

                if(pos == 0){
                    Intent intent = new Intent(DIyoMediaListActivity.this,NewspapersActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                }else if(pos == 1){
                    Intent intent = new Intent(DIyoMediaListActivity.this,MagazinesActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                }else if(pos == 2){
                    // When isPrimeUser returns false it has already shown its own dialog, so the
                    // gated branches need no else.
                    if (isPrimeUser()) {
                    Intent intent = new Intent(DIyoMediaListActivity.this, TelevisionActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }

                }else if(pos == 3){
                    if (isPrimeUser()) {
                        Intent intent = new Intent(DIyoMediaListActivity.this, MoviesLanguageListActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }

                }else if(pos == 4){
                    if (isPrimeUser()) {
                        // For the manufacturer matched here, radio opens only on API 21 (Lollipop)
                        // or later, and older versions get a toast with the current SDK level.
                        // Devices from other manufacturers open radio without a version check.
                        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                            int version = Build.VERSION.SDK_INT;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(DIyoMediaListActivity.this, RadioActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            } else {
                                Toast.makeText(DIyoMediaListActivity.this, "this feature works if android version > 5.0 for redmi phones.. your current version is " + version, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent(DIyoMediaListActivity.this, RadioActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }

              }else if(pos == 5){
                    if (isPrimeUser()) {
                        Intent intent = new Intent(DIyoMediaListActivity.this, MusicActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }

                }else if(pos == 6){
                    if (isPrimeUser()) {
                        Intent intent = new Intent(DIyoMediaListActivity.this, CricketActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }

                }else if(pos == 7){
                    if (isPrimeUser()) {
                        Intent intent = new Intent(DIyoMediaListActivity.this, NewsFeedActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }

                }
                    }
                });
            }

            // finally, add the row to the LinearLayout defined in XML
            total -= ROW_COUNT;
            mMediaLayout.addView(layout);
        }
    }

    // users become prime subscribers automatically 45 days after first use
    private boolean isPrimeUser() {
        // Returns true at once when the stored prime flag is set; otherwise it compares the days
        // since the session's creation date with 45. It may also store a creation date, start a
        // network update or show a dialog.
        boolean primeUser;
        if (session.isPrimeSubscriber()) {
            primeUser = true;
        } else {
            // A stored value of 0 counts as no creation date yet, so the first call records the
            // current time and the day count starts at 0.
            if (session.getCreationDate() == 0) {
                session.storeCreationDate(System.currentTimeMillis());
            }

            long creatMillis = session.getCreationDate();
            long currMillis = System.currentTimeMillis();
            long diff = currMillis - creatMillis;
            // A day is 86,400,000 ms, which fits in an int; integer division drops the fraction,
            // so 44.9 days counts as 44 and still fails the check below.
            int diffDays = (int) (diff / (1000 * 60 * 60 * 24));
            Utility.printLog("creation days=" + diffDays);
            // While the stored flag stays false, every call past 45 days returns true here and, if
            // the network is up, posts the update again.
            if (diffDays >= 45) {
                primeUser = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", session.getUserMobile());
                    jsonObject.put("password", session.getUserPassword());
                    jsonObject.put("membershiptype", "1");
                    Utility.printLog("updatePrimeSubscriber phone =" + session.getUserMobile());
                    // With no network nothing is sent, but true is still returned.
                    if (com.jalrovia.utils.Utility.isNetworkAvailable(DIyoMediaListActivity.this)) {
                        // The task receives the endpoint and the JSON body as its two string
                        // parameters.
                        new updatePrimeSubscriber().execute(new String[]{"https://shop.appmaker.example/app/updateversion", jsonObject.toString()});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For a user created 10 days ago, diffDays is 10 and days is 35, so the dialog
                // asks for another 35 day(s).
                int days = 45 - diffDays;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Prime subscriber");
                String message = "This feature available only for Diyo Prime subscribers. You will automatically become prime subscriber after using the App for 45 days.\n\n";
                message = message + "Use Diyo app another " + days + " day(s) to become Prime subscriber.";
                builder.setMessage(message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                primeUser = false;
            }
        }

        return primeUser;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing here and then setting the exit animation pair also covers the toolbar up
        // arrow, which calls onBackPressed.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
    /**
     * doInBackground makes the HTTPS call off the main thread; onPostExecute then runs on the main
     * thread, where the session flag is updated.
     */
    private class updatePrimeSubscriber extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... prams) {
            String responseoupt = Utility.setUpHttpsConnection(prams[0], prams[1]);
            return responseoupt;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("updatePrimeSubscriber result=" + result);
            // A null result, an unparseable body, a missing "result" key or any value other than
            // "success" leaves the flag unchanged. Only success makes later isPrimeUser calls skip
            // the date check.
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String resultt = jsonObject.getString("result");
                    if (resultt.equalsIgnoreCase("success")) {
                        session.setPrimeSubscriber(true);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    }
