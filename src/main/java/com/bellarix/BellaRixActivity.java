/*
 * Builds a payments screen whose tiles depend on three boolean flags in a shared preferences file;
 * each flag that is true adds a named tile with an icon, in the fixed order Prepaid, Postpaid,
 * DTH. onCreate sets up the toolbar and opens the preferences. It then passes the tile list to
 * addApps, which lays the tiles out three to a horizontal row. Tapping a tile starts a recharge
 * screen chosen by the tile's name, and the toolbar's up arrow acts as back.
 */
package com.bellarix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.ConversationChatHelper;
import com.lanbefen.MobileRecharge;
import com.lanbefen.RechargeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BellaRixActivity extends AppCompatActivity{

    /**
     * Container from the layout that receives one horizontal LinearLayout per row of tiles.
     */
    private LinearLayout mActivitiesLayout;
    /**
     * Read by getApps, so onCreate must assign it before getApps runs.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_payments);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payments");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        String name = "it.feio.android.omninotes_preferences";
        // Must come before getApps below, which reads its flags from these preferences.
        prefs = getSharedPreferences(name, getApplicationContext().MODE_MULTI_PROCESS);

        mActivitiesLayout = (LinearLayout) findViewById(R.id.activities_apps);
        ArrayList<ConversationChatHelper> categories = getApps();
        addApps(categories.size(), categories);
    }

    /**
     * Each flag defaults to false when absent, so with no stored flags the list is empty; the
     * order of the checks fixes the order of the tiles.
     */
    private ArrayList<ConversationChatHelper> getApps() {
        ArrayList<ConversationChatHelper> categories = new ArrayList<ConversationChatHelper>();
        ConversationChatHelper model;

        if(prefs.getBoolean("show_prepaid", false)) {
            model = new ConversationChatHelper();
            model.setName("Prepaid");
            model.setDrawable(R.drawable.ic_recharge);
            categories.add(model);
        }

        if(prefs.getBoolean("show_postpaid", false)) {
            model = new ConversationChatHelper();
            model.setName("Postpaid");
            model.setDrawable(R.drawable.ic_recharge);
            categories.add(model);
        }

        if(prefs.getBoolean("show_dth", false)) {
            model = new ConversationChatHelper();
            model.setName("DTH");
            model.setDrawable(R.drawable.ic_dth);
            categories.add(model);
        }

        return categories;
    }

    /**
     * Lays out tiles in rows of three: count is one running index into categories across all rows,
     * and size shrinks by three after each row. With two tiles, rows is 0, so a single row holds
     * both.
     */
    private void addApps(int size, final ArrayList<ConversationChatHelper> categories) {
        int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for(int j = 0; j <= rows; j++) {
            final LinearLayout layout = new LinearLayout(this);

            // The bound i < size uses what is left after earlier rows, so a last row with fewer
            // than three items gets only those.
            for (int i = 0; i < size && i < ROW_COUNT; i++) {
                // Starting at -1 and incrementing before use gives the first tile index 0 and
                // keeps the indices continuous from row to row.
                count++;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.homenew_griditem, mActivitiesLayout, false);
                TextView serviceName = (TextView) view.findViewById(R.id.service_name);
                ImageView servicePick = (ImageView) view.findViewById(R.id.service_pic);

                serviceName.setText(categories.get(count).getName());

                // Picasso loads the drawable resource id, shows the launcher icon until it is
                // ready and crops the image through CircleTransform.
                Picasso.with(this)
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(servicePick);

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                // Each tile takes a third of the screen width less 2 pixels; a 1080 px wide screen
                // gives 360 - 2 = 358 px, leaving room for the 1-pixel margin set next.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / ROW_COUNT - 2,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(1, 0, 0, 1);

                view.setLayoutParams(params);

                // tag each item with its position for the click handler
                view.setTag(count);

                // add the item to the row (LinearLayout)
                layout.addView(view);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag holds this tile's index into categories, set above.
                        int pos = (Integer) view.getTag();

                        // Names are compared case-insensitively against the same strings getApps
                        // sets, so renaming a tile there needs the same change here. Prepaid opens
                        // MobileRecharge; the other two share RechargeActivity and differ only in
                        // the TYPE extra.
                        if(categories.get(pos).getName().equalsIgnoreCase("Prepaid")){
                            Intent intent = new Intent(BellaRixActivity.this, MobileRecharge.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }else if(categories.get(pos).getName().equalsIgnoreCase("Postpaid")){

                            Intent intent = new Intent(BellaRixActivity.this, RechargeActivity.class);
                            intent.putExtra("TYPE", "postpaid");
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }else if(categories.get(pos).getName().equalsIgnoreCase("DTH")){
                            Intent intent = new Intent(BellaRixActivity.this, RechargeActivity.class);
                            intent.putExtra("TYPE", "dth");
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                        }
                    }
                });
            }

            // finally, add the row to the LinearLayout defined in XML
            size -= ROW_COUNT;
            mActivitiesLayout.addView(layout);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to back handling and reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
