/*
 * Shows a menu screen whose three buttons each open a different ride-sharing screen: finding
 * rides, creating a ride, or viewing past rides. onCreate sets up the toolbar with an up arrow and
 * makes this activity the click listener for all three buttons, and onClick then picks the target
 * activity by the clicked view's id. The toolbar's up arrow closes the screen instead.
 */
package com.travel.rideshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.utilities.Utility;
import com.norvinex.R;

public class ChooseRideActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mFindRide, mCreateRide, mMyRides;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_ride);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_choose_rides);
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so these
        // calls have to follow the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Share Rides");
        Utility.applyFontForToolbarTitle(this, mToolbar);



        mFindRide = (Button) findViewById(R.id.find_ride);
        mCreateRide = (Button) findViewById(R.id.create_ride);
        mMyRides = (Button) findViewById(R.id.my_rides);

        mFindRide.setOnClickListener(this);
        mCreateRide.setOnClickListener(this);
        mMyRides.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            // Called after finish so this animation pair replaces the default exit transition.
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its target activity and then overrides the transition, so new screens
        // open with the same animation pair; a click from any other id does nothing.
        if (v.getId() == R.id.find_ride) {
            Intent intent = new Intent(this, ShareRidesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (v.getId() == R.id.create_ride) {
            Intent intent = new Intent(this, CreateShareRideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (v.getId() == R.id.my_rides) {
            Intent intent = new Intent(this, RidesHistoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }
}
