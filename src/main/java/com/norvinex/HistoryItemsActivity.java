/*
 * Shows a two-column grid of history categories and routes each one to the screen that lists its
 * past records. onCreate reads visibility flags from shared preferences to build the category list
 * and lays it out as rows of two tiles. It then may jump straight to one category based on boolean
 * extras in the launching intent. Tile taps, the travel dialog and those extras all dispatch on
 * the same category names. A name changed in getHistoryItems must also change in the click handler
 * and in HistoryItemsFragment. Back and Up both finish with the reverse slide animation.
 */
package com.norvinex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.bellabex.personalloan.LoansHistoryActivity;
import com.ralvivik.ConversationChatHelper;
import com.calnoVo.ServiceRequestsActivity;
import com.lanbefen.RechargeHistoryActivity;
import com.squareup.picasso.Picasso;
import com.travel.bus.BusHistoryActivity;
import com.travel.flights.FlightHistoryActivity;

import java.util.ArrayList;

public class HistoryItemsActivity extends AppCompatActivity{



    /**
     * Container that receives one horizontal LinearLayout per grid row.
     */
    private LinearLayout mHistoryItemsLayout;
    /**
     * Read only while building the category list. Each flag defaults to true, so an absent key
     * still shows its tile.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_items);
        // MODE_MULTI_PROCESS makes the framework recheck the file for changes when it is fetched
        // again, so flags written by another process can be picked up.
        prefs = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_history_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        mHistoryItemsLayout = (LinearLayout)findViewById(R.id.history_apps);

        ArrayList<ConversationChatHelper> activitiesApps = getHistoryItems();
        addHistoryItems(activitiesApps.size(), activitiesApps);

        // The first extra that is true wins, because the checks run in this order. Recharge and
        // Personal Loan open their screens directly. CalvaNo and DiyoBank go through
        // HistoryItemsFragment. This screen stays underneath, so going back returns to the grid.
        Intent intent = getIntent();
        // savedInstanceState is null only on first creation. After a rotation the same intent is
        // delivered again, and without this check the target screen would be launched a second
        // time.
        if(intent != null && savedInstanceState == null){
            String item = null;
            // These checks do not consult the tile list, so an extra naming a category hidden by
            // preferences still opens its screen.
            if(intent.getBooleanExtra("Recharge", false)){
                Intent rechargeIntent = new Intent(this, RechargeHistoryActivity.class);
                startActivity(rechargeIntent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }else if(intent.getBooleanExtra("DiyoTravel", false)){
                // Travel has several history screens, so a chooser dialog is shown instead of
                // launching one directly.
                showTravelDialog();
            }else if(intent.getBooleanExtra("CalvaNo", false)){
                item = "CalvaNo";
            }else if(intent.getBooleanExtra("DiyoBank", false)){
                item = "DiyoBank";
            }else if(intent.getBooleanExtra("Personal Loan", false)){
                Intent loanIntent = new Intent(this,LoansHistoryActivity.class);
                startActivity(loanIntent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }

            if(item!=null) {
                Intent historyIntent = new Intent(this, HistoryItemsFragment.class);
                historyIntent.putExtra("ITEM", item);
                startActivity(historyIntent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }
        }
    }

    /**
     * Builds the tiles in display order. Recharge and DiyoTravel are always present; every other
     * tile is added only when its preference flag is true. The list therefore holds between two
     * and eight items.
     */
    private ArrayList<ConversationChatHelper> getHistoryItems(){
        //Create and add history items
        ArrayList<ConversationChatHelper> historyItems = new ArrayList<>();
        ConversationChatHelper conversationChatHelper = new ConversationChatHelper();
        // The name is both the tile label and the key that the click handler and
        // HistoryItemsFragment compare against, ignoring case.
        conversationChatHelper.setName("Recharge");
        conversationChatHelper.setDrawable(R.drawable.ic_recharge);
        historyItems.add(conversationChatHelper);

        conversationChatHelper = new ConversationChatHelper();
        conversationChatHelper.setName("DiyoTravel");
        conversationChatHelper.setDrawable(R.drawable.ic_travel);
        historyItems.add(conversationChatHelper);

        // Preference keys differ from tile names; show_shops controls the CalvaNo tile.
        if (prefs.getBoolean("show_shops",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("CalvaNo");
            conversationChatHelper.setDrawable(R.drawable.ic_shops_icon);
            historyItems.add(conversationChatHelper);
        }

        if (prefs.getBoolean("show_bank",true)){
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("DiyoBank");
            conversationChatHelper.setDrawable(R.drawable.ic_banking);
            historyItems.add(conversationChatHelper);
        }

        if (prefs.getBoolean("show_personal_loan",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Personal Loan");
            conversationChatHelper.setDrawable(R.drawable.daily_expenses_icon_dollar);
            historyItems.add(conversationChatHelper);
        }

        // From here on the keys carry no show_ prefix.
        if (prefs.getBoolean("professional_services",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Professional Services");
            conversationChatHelper.setDrawable(R.drawable.ic_professional_services);
            historyItems.add(conversationChatHelper);
        }

        if (prefs.getBoolean("company_services",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Company Services");
            conversationChatHelper.setDrawable(R.drawable.ic_company_services);
            historyItems.add(conversationChatHelper);
        }


        if (prefs.getBoolean("home_services",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Home Services");
            conversationChatHelper.setDrawable(R.drawable.ic_home_services);
            historyItems.add(conversationChatHelper);
        }


        if (prefs.getBoolean("automobile_services",true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Automobile Services");
            conversationChatHelper.setDrawable(R.drawable.ic_automobile_services);
            historyItems.add(conversationChatHelper);
        }

        return historyItems;
    }
    /**
     * Lays the list out in rows of two. rows is size/2, but the loop runs rows+1 times, and size
     * drops by two after each row so the inner bound shrinks. count is a running index over
     * categories. With 7 items, rows is 3 and the passes fill indices 0-1, 2-3, 4-5, then only 6
     * once size is 1. With 8 items the fifth pass sees size 0 and adds a row with no tiles.
     */
    private void addHistoryItems(int size, final ArrayList<ConversationChatHelper> categories) {
        int rows = size/2;
        Utility.printLog("Activity","addImageView rows="+rows);
        int count=-1;
        for (int j = 0; j <= rows; j++)    {
            final LinearLayout linearlayout = new LinearLayout(this);
            // i < size stops a row at one tile when only one item remains; i < 2 caps each row at
            // two.
            for (int i = 0; i < size && i < 2 ; i++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater() ;
                final View gridBox = inflater.inflate(R.layout.homenew_griditem, mHistoryItemsLayout, false);
                TextView serviceName = (TextView) gridBox.findViewById(R.id.service_name);
                ImageView serviceImage = (ImageView) gridBox.findViewById(R.id.service_pic);
                serviceName.setText(categories.get(count).getName());
                // getDrawable holds a resource id, which Picasso loads through CircleTransform;
                // the launcher icon shows until it loads.
                Picasso.with(this).load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(serviceImage);

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width=displaymetrics.widthPixels;
                int height=displaymetrics.heightPixels;

                // Each tile gets half the screen width minus 2 pixels, and with the 1-pixel left
                // margin a thin gap separates tiles. On a 1080-pixel-wide screen each tile is 538
                // pixels wide.
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams((width/2)-2,LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1,0,0,1);
                gridBox.setLayoutParams(llparams);
                // The tag keeps this tile's index, because count keeps changing after the listener
                // is created; the listener reads it back on click.
                gridBox.setTag(count);
                linearlayout.addView(gridBox);
                Utility.printLog("","count="+count);
                gridBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // categories is not modified after the grid is built, so pos always points
                        // at the item this tile shows.
                        int pos = (Integer) gridBox.getTag();

                            // Dispatch by name. Names without their own branch here, CalvaNo and
                            // DiyoBank, fall through to the last branch.
                            if (categories.get(pos).getName().equalsIgnoreCase("DiyoTravel")) {
                                showTravelDialog();
                            }else if (categories.get(pos).getName().equalsIgnoreCase("Personal Loan")) {
                                Intent intent = new Intent(HistoryItemsActivity.this, LoansHistoryActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                            }else if(categories.get(pos).getName().equalsIgnoreCase("Recharge")){
                                Intent rechargeIntent = new Intent(HistoryItemsActivity.this, RechargeHistoryActivity.class);
                                startActivity(rechargeIntent);
                                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);

                            }else if (categories.get(pos).getName().equalsIgnoreCase("Professional Services")) {
                                // The four service branches differ only in TYPE.
                                // ServiceRequestsActivity gets USER true and TYPE 1, 2, home or 9
                                // respectively.
                                Intent intent = new Intent(HistoryItemsActivity.this, ServiceRequestsActivity.class);
                                intent.putExtra("USER",true);
                                intent.putExtra("TYPE","1");
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                            }else if (categories.get(pos).getName().equalsIgnoreCase("Company Services")) {
                                Intent intent = new Intent(HistoryItemsActivity.this, ServiceRequestsActivity.class);
                                intent.putExtra("USER",true);
                                intent.putExtra("TYPE","2");
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                            }else if (categories.get(pos).getName().equalsIgnoreCase("Home Services")) {
                                Intent intent = new Intent(HistoryItemsActivity.this, ServiceRequestsActivity.class);
                                intent.putExtra("USER",true);
                                intent.putExtra("TYPE","home");
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                            }else if (categories.get(pos).getName().equalsIgnoreCase("Automobile Services")) {
                                Intent intent = new Intent(HistoryItemsActivity.this, ServiceRequestsActivity.class);
                                intent.putExtra("USER",true);
                                intent.putExtra("TYPE","9");
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                            }else {
                                // The name must be one HistoryItemsFragment handles, or that
                                // screen opens with an empty container.
                                Intent intent = new Intent(HistoryItemsActivity.this, HistoryItemsFragment.class);
                                intent.putExtra("ITEM", categories.get(pos).getName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                    }
                });
            }
            // Counts down the items still to place, so the next row's inner bound reflects what is
            // left.
            size=size-2;

            mHistoryItemsLayout.addView(linearlayout);

        }
    }

    /**
     * Offers three travel histories from one dialog. Ride share goes through HistoryItemsFragment
     * with ITEM DiyoTravel, while flights and buses open their own activities. Listeners are
     * attached after show, which works because the views come from dialogView, inflated above.
     * Each choice dismisses the dialog first so it is gone when the user comes back.
     */
    private void showTravelDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HistoryItemsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // No parent is given because the view is handed to the dialog builder, which attaches it.
        View dialogView = inflater.inflate(R.layout.dialog_travel_types, null);
        dialogBuilder.setMessage("Choose type of travel to view history");
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout rideShareLayout = (LinearLayout)dialogView.findViewById(R.id.layout_shareride);
        LinearLayout flightLayout = (LinearLayout)dialogView.findViewById(R.id.layout_flight);
        LinearLayout busLayout = (LinearLayout)dialogView.findViewById(R.id.layout_bus);

        rideShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(HistoryItemsActivity.this,HistoryItemsFragment.class);
                intent.putExtra("ITEM","DiyoTravel");
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }
        });

        flightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(HistoryItemsActivity.this,FlightHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }
        });

        busLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(HistoryItemsActivity.this,BusHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so it gets the same closing animation as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // anim_three and anim_four are the exit pair matching the anim_two and anim_one used when
        // screens here open.
        finish();
        overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
    }
}
