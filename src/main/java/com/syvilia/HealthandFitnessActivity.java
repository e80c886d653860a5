package com.syvilia;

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
import com.norvinex.R;

/**
 * Daily Health hub: one tab per kind of reading, each showing its list fragment. The Graph menu
 * item opens GraphActivity for the current tab, whose title is the graph's "TYPE".
 */
public class HealthandFitnessActivity extends AppCompatActivity {

    private static final String[] TABS = {"Fitness", "Glucometer", "Blood Pressure", "Heart Rate", "Water"};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_fitness);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_health);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.health_title);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HealthPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_health, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.graph) {
            Intent intent = new Intent(this, GraphActivity.class);
            intent.putExtra("TYPE", TABS[viewPager.getCurrentItem()]);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class HealthPagerAdapter extends FragmentPagerAdapter {

        HealthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FitnessFragment.newInstance(position);
                case 1:
                    return DiabetesFragment.newInstance(position);
                case 2:
                    return BloodPressureFragment.newInstance(position);
                case 3:
                    return HeartRateFragment.newInstance(position);
                default:
                    return WaterConsumptionFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position];
        }
    }
}
