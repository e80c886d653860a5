package com.wallet;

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

import java.util.ArrayList;

/**
 * One wallet's credits, opened from WalletActivity with WALLET_ID, TRANSFER, MIN_ADD and MIN_SEND.
 * The "Add Money" tab is page 0; the "Send Money" tab (SendMoneyFragment with WALLET_ID and
 * MIN_SEND) is page 1, only when TRANSFER.
 */
public class CreditsTabActivity extends AppCompatActivity {

    private String mWalletId, minimumAddMoney, minimumSendMoney;
    private boolean isTransferAvailable;
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits_tab);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_credits_tab);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DiyoWallet");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mWalletId = getIntent().getStringExtra("WALLET_ID");
        isTransferAvailable = getIntent().getBooleanExtra("TRANSFER", false);
        minimumAddMoney = getIntent().getStringExtra("MIN_ADD");
        minimumSendMoney = getIntent().getStringExtra("MIN_SEND");
        titles.add("Add Money");
        if (isTransferAvailable) {
            titles.add("Send Money");
        }

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.credits_tab_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.credits_tab_pager);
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
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return SendMoneyFragment.newInstance(mWalletId, minimumSendMoney);
            }
            return AddMoneyFragment.newInstance(mWalletId, minimumAddMoney);
        }
    }
}
