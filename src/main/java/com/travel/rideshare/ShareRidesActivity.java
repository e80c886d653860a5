package com.travel.rideshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;

/**
 * Ride share hub: one SearchRideFragment tab per ride type (positions 0 to 3), and menu items to
 * offer a ride and to list the rides the user offers.
 */
public class ShareRidesActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private RideTypesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rides);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_share_rides);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Share Rides");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new RideTypesAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.ride_types));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Utility.applyFontForTabsTitle(this, tabLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_rides, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            return true;
        } else if (item.getItemId() == R.id.offer_ride) {
            Intent intent = new Intent(this, CreateShareRideActivity.class);
            intent.putExtra("position", viewPager.getCurrentItem());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        } else if (item.getItemId() == R.id.my_rides) {
            startActivity(new Intent(this, RidesHistoryActivity.class));
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tabs start the place search through this activity (getActivity().startActivityForResult),
     * so its results arrive here and are handed to the tab on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VariableConstants.REQUEST_SHARE_RIDE_PICKUP
                || requestCode == VariableConstants.REQUEST_SHARE_RIDE_DROP) {
            Fragment current = (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class RideTypesAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        RideTypesAdapter(FragmentManager manager, String[] titles) {
            super(manager);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return SearchRideFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
