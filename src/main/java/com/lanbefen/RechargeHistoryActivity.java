package com.lanbefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.astuetz.PagerSlidingTabStrip;
import com.norvinex.R;

/**
 * The recharge history, one tab per recharge type. Each tab is a RechargeHistoryFragment of that
 * type, which the server's history and RechargeActivity both take as "prepaid", "postpaid" or "dth".
 */
public class RechargeHistoryActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Prepaid", "Postpaid", "DTH"};
    private static final String[] TYPES = {"prepaid", "postpaid", "dth"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_recharge_history);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Recharge");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.recharge_history_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.recharge_history_pager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.app_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return RechargeHistoryFragment.newInstance(TYPES[position]);
        }
    }
}
