/*
 * Shows a one-tile launcher grid whose tile opens the food screen. onCreate sets up the toolbar,
 * builds the entry list with getShopsApps and hands it to addShopsApps. addShopsApps inflates one
 * tile per entry into rows of three inside the shops layout and tags each tile with its list
 * index, which its click handler reads to pick the screen to open. Leaving by the back key or the
 * toolbar arrow finishes with the same exit animation.
 */
package com.bellarix;

import android.content.Intent;
import android.os.Bundle;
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
import com.food.FoodActivity;
import com.norvinex.R;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CalvaNoListActivity extends AppCompatActivity {

    private LinearLayout mShopsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shops_list);
        setSupportActionBar(mToolbar);
        // The support action bar exists only after setSupportActionBar, so this call has to follow
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CalvaNo");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        mShopsLayout = (LinearLayout) findViewById(R.id.shops_apps);
        ArrayList<ConversationChatHelper> travelApps = getShopsApps();
        addShopsApps(travelApps.size(), travelApps);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so both ways out share the same
        // closing animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //IF ADD COUNT THEN UPDATE
    private ArrayList<ConversationChatHelper> getShopsApps() {
        // List order sets the index each tile gets in addShopsApps, and the click handler acts
        // only on index 0, so adding or reordering entries means changing the handler too.
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper conversationChatHelper = new ConversationChatHelper();
        conversationChatHelper.setName("DiyoFood");
        conversationChatHelper.setDrawable(R.drawable.ic_food_icon);
        socialApps.add(conversationChatHelper);

        return socialApps;
    }

    /**
     * Lays out size tiles from categories in horizontal rows of three. rows is size / 3 and the
     * outer loop runs rows + 1 times, so a partly filled last row still gets a pass. The inner
     * loop stops at whichever is smaller, the tiles remaining or three. With 5 tiles: rows = 1,
     * pass 0 places indices 0 to 2 and size drops to 2, pass 1 places 3 and 4.
     */
    private void addShopsApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        // count runs across all rows and starts at -1 because it is incremented before use, so the
        // first tile reads index 0 and every tile's index matches its list position.
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                // Passing the parent with attachToRoot false does not attach the view there; it is
                // added to the current row below.
                final View view = inflater.inflate(R.layout.homenew_griditem, mShopsLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(this)
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(imageView);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Each tile takes a third of the width. At 1080 px, each tile is 358 px wide.
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                // The tag carries the tile's list index, read back in the click handler to choose
                // the destination.
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);
                //onClick event
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only index 0 opens a screen; a tap on any other index does nothing.
                        int pos = (int) view.getTag();

                        if (pos == 0) {
                            Intent intent = new Intent(CalvaNoListActivity.this, FoodActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }
                });
            }
            // Reduces the count of tiles still to place by one row.
            size = size - ROW_COUNT;
            // Each row is appended once its inner loop ends, so rows appear in the order they were
            // built.
            mShopsLayout.addView(linearlayout);
        }
    }

    @Override
    public void onBackPressed() {
        // Calling overridePendingTransition right after finish applies these animations to this
        // screen's closing.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
