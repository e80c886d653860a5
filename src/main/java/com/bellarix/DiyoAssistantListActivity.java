/*
 * Shows a grid of assistant tools whose contents depend on flags in the starting intent. onCreate
 * reads the HEALTH and MONEY booleans into fields before calling getActivitiesApps, which always
 * lists Habits, Notes and To-dos and adds Daily Health and Daily Money only when their flag is
 * set. addActivitiesApps then inflates one tile per entry into rows of three and tags each tile
 * with its list index. A tile's click handler opens a screen by index for the three fixed entries
 * and by name for the optional ones.
 */
package com.bellarix;

import android.content.Intent;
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
import com.syvilia.HealthandFitnessActivity;
import com.briledor.BrileDorActivity;
import com.norvinex.R;
import com.peldelin.HabitsMainActivity;
import com.jalrovia.NotesMainActivity;
import com.jalrovia.todo.TodoListsActivity;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DiyoAssistantListActivity extends AppCompatActivity {

    private boolean showDailyHealth;
    private boolean showBrileDor;
    private LinearLayout mAssistantLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_list);
        Toolbar toolbar = findViewById(R.id.toolbar_assistant_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DiyoAssistant");
        Utility.applyFontForToolbarTitle(this, toolbar);
        Intent intent = getIntent();
        // Both flags default to false when the extra is missing, which leaves only the three fixed
        // tools. They must be read before getActivitiesApps runs, because it checks them.
        showDailyHealth = intent.getBooleanExtra("HEALTH", false);
        showBrileDor = intent.getBooleanExtra("MONEY", false);

        mAssistantLayout = (LinearLayout) findViewById(R.id.assistant_apps);
        ArrayList<ConversationChatHelper> activitiesApps = getActivitiesApps();
        addActivitiesApps(activitiesApps.size(), activitiesApps);
    }

    //IF ADD COUNT THEN UPDATE
    private ArrayList<ConversationChatHelper> getActivitiesApps() {
        // The first three entries always sit at indices 0 to 2, and the click handler relies on
        // that. Optional entries follow in order: with only MONEY set, Daily Money is at index 3;
        // with both flags set, Daily Health is 3 and Daily Money is 4.
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        ConversationChatHelper conversationChatHelper = new ConversationChatHelper();
        conversationChatHelper.setName("Habits");
        conversationChatHelper.setDrawable(R.drawable.daily_habits_icon);
        socialApps.add(conversationChatHelper);

        ConversationChatHelper note = new ConversationChatHelper();
        note.setName("Notes");
        note.setDrawable(R.drawable.daily_notes_icon);
        socialApps.add(note);

        ConversationChatHelper todo = new ConversationChatHelper();
        todo.setName("To-dos");
        todo.setDrawable(R.drawable.daily_todo_list);
        socialApps.add(todo);

        if(showDailyHealth){
            // The variable now points to a new object; the first one is already in the list, so
            // reusing the name leaves that entry as it was.
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Daily Health");
            conversationChatHelper.setDrawable(R.drawable.daily_health_icon);
            socialApps.add(conversationChatHelper);
        }

        if(showBrileDor){
            conversationChatHelper = new ConversationChatHelper();
            conversationChatHelper.setName("Daily Money");
            conversationChatHelper.setDrawable(R.drawable.daily_expenses_icon_dollar);
            socialApps.add(conversationChatHelper);
        }

        return socialApps;
    }

    /**
     * Places the tiles in rows of three. rows = size / 3 and the outer loop runs rows + 1 times,
     * while the inner loop stops at the smaller of the tiles remaining and three. With both flags
     * set there are 5 entries: rows = 1, the first pass places indices 0 to 2 and size becomes 2,
     * and the second pass places indices 3 and 4 in a partly filled row.
     */
    private void addActivitiesApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        // Starts at -1 and is incremented before use, so across all rows each tile takes the next
        // list index beginning at 0.
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem, mAssistantLayout, false);

                TextView textView = view.findViewById(R.id.service_name);
                ImageView imageView = view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(this)
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(imageView);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Each tile gets a third of the screen width minus 2 px, plus a 1 px left margin.
                // At 720 px a tile is 238 px wide, so three tiles with margins take 717 px and fit
                // in one row.
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                // The tag stores the list index that the click handler below reads as pos.
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);
                //onClick event
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the tile's index into categories, which the listener can reach
                        // because both view and categories are final.
                        int pos = (int) view.getTag();

                        if (pos == 0) {
                            Intent intent = new Intent(DiyoAssistantListActivity.this, HabitsMainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        } else if (pos == 1) {
                            Intent intent = new Intent(DiyoAssistantListActivity.this, NotesMainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                        else if (pos == 2) {
                            Intent intent = new Intent(DiyoAssistantListActivity.this, TodoListsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        } else if (categories.get(pos).getName().equalsIgnoreCase("Daily Health")) {
                            Intent intent = new Intent(DiyoAssistantListActivity.this, HealthandFitnessActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                        else if(categories.get(pos).getName().equalsIgnoreCase("Daily Money")){
                            Intent intent = new Intent(DiyoAssistantListActivity.this, BrileDorActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }
                });
            }
            // Lowers the count of tiles still to place; this bounds the next row's inner loop.
            size = size - ROW_COUNT;
            mAssistantLayout.addView(linearlayout);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it uses the same closing animation as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Calling overridePendingTransition right after finish applies these animations to this
        // screen's closing.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
