/*
 * Hosts a single history fragment chosen by the ITEM string extra, which the history grid and its
 * travel dialog fill with a category name. The name is matched ignoring case to pick the fragment
 * and the toolbar title. A name with no branch leaves the container empty and the title unset.
 * Back and Up both finish with the closing slide animation.
 */
package com.norvinex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.banking.CustomerBankingHistory;
import com.food.FoodOrdersFragment;
import com.lanbefen.RechargeHistoryFragment;
import com.travel.rideshare.CustomerShareRidesHistoryFragment;

public class HistoryItemsFragment extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_fragment);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_items_fragment);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this,mToolbar);


        String item = getIntent().getStringExtra("ITEM");
        Fragment fragment = null;
        if (item.equalsIgnoreCase("Recharge")) {
            fragment = new RechargeHistoryFragment();
            getSupportActionBar().setTitle("Recharge");
        } else if (item.equalsIgnoreCase("CalvaNo")) {
            fragment = new FoodOrdersFragment();
            getSupportActionBar().setTitle("CalvaNo Orders");
        }else if (item.equalsIgnoreCase("DiyoBank")) {
            fragment = new CustomerBankingHistory();
            getSupportActionBar().setTitle("DiyoBank");
        }else if (item.equalsIgnoreCase("DiyoTravel")) {
            fragment = new CustomerShareRidesHistoryFragment();
            getSupportActionBar().setTitle("DiyoTravel");
        }

        // On recreation the fragment manager restores the fragment already in container_items, so
        // committing only on first creation avoids adding a second copy. The title above is still
        // set on every creation.
        if(fragment != null && savedInstanceState == null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_items, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed so it closes with the same animation as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
    }
}
