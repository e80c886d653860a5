/*
 * Builds a screen that lists financial services as tiles in rows of three and opens the personal
 * loan form when the loan tile is tapped. onCreate binds the views and loads the preferences.
 * getApps then builds the tile list from those preferences, and addApps inflates the tiles into
 * the container. getApps must run after mNoServices is bound, because a hidden loan entry makes it
 * show that view. The toolbar's up button and the back key both finish the activity with the same
 * exit animation.
 */
package com.bellabex.personalloan;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FinancialServicesListActivity extends AppCompatActivity {

    private LinearLayout mServicesLayout;
    private TextView mNoServices;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_financial_services_list);
        Toolbar mToolbarFinancialServices = (Toolbar) findViewById(R.id.toolbar_financial_services);
        setSupportActionBar(mToolbarFinancialServices);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Financial Services");
        Utility.applyFontForToolbarTitle(this, mToolbarFinancialServices);

        prefs = getSharedPreferences("it.feio.android.omninotes_preferences", MODE_MULTI_PROCESS);

        mServicesLayout = (LinearLayout) findViewById(R.id.financial_apps);
        mNoServices = (TextView) findViewById(R.id.no_services);

        ArrayList<ConversationChatHelper> newsApps = getApps();
        addApps(newsApps.size(), newsApps);
    }

    private ArrayList<ConversationChatHelper> getApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        ConversationChatHelper conversationChatHelper = new ConversationChatHelper();

        // A missing show_personal_loan key counts as true, so the loan tile appears unless the
        // flag was stored as false. In that case the returned list stays empty and the no-services
        // text is shown.
        if (prefs.getBoolean("show_personal_loan", true)) {
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Personal Loan");
            conversationChatHelper.setDrawable(R.drawable.daily_expenses_icon_dollar);
            socialApps.add(conversationChatHelper);
        } else {
            mNoServices.setVisibility(View.VISIBLE);
        }
        return socialApps;
    }

    /**
     * Lays the tiles out as horizontal LinearLayouts of up to ROW_COUNT items each and adds them
     * in order to mServicesLayout. size must not exceed categories.size(), because count indexes
     * categories directly.
     */
    private void addApps(int size, ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3, rows;
        LinearLayout linearlayout = null;
        LinearLayout.LayoutParams llparams;
        int count = -1;
        LayoutInflater inflater = null;
        ImageView imageView = null;
        TextView textView = null;

        rows = size / ROW_COUNT;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        // The outer loop runs rows + 1 times and subtracts three from size after each row, so the
        // inner bound min(size, 3) gives the tiles still to place. With size 1, rows is 0 and one
        // row holds one tile. With size 3, rows is 1: the first row holds three tiles and the
        // second pass adds a row with none.
        for (int j = 0; j <= rows; j++, size = size - ROW_COUNT) {
            linearlayout = new LinearLayout(this);
            for (int k = 0; (k < size) && (k < ROW_COUNT); k++) {
                // count starts at -1 so its first increment gives index 0. It keeps running across
                // rows, which makes it the tile's index in categories.
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem, mServicesLayout, false);
                textView = (TextView) view.findViewById(R.id.service_name);
                imageView = (ImageView) view.findViewById(R.id.service_pic);

                textView.setText(categories.get(count).getName());

                Picasso.with(FinancialServicesListActivity.this).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                // Each tile takes a third of the screen width less 2 px, which leaves room for the
                // 1 px left margin. On a 1080 px wide screen that is 358 px.
                llparams = new LinearLayout.LayoutParams((width / 3) - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                // The tag holds the tile's index, which the click listener reads back to choose a
                // destination.
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) view.getTag();
                        Intent intent = null;
                        // Only index 0, the first tile, has a destination; taps on any other tile
                        // do nothing.
                        if (pos == 0) {
                            intent = new Intent(FinancialServicesListActivity.this, PersonalLoanFormActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }
                });

            }
            mServicesLayout.addView(linearlayout);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
