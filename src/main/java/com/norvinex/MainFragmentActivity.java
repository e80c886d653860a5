/*
 * Hosts a single fragment chosen by the launching intent's TYPE extra, with the TITLE extra shown
 * in the toolbar. For each known type, the relevant extras are copied into a Bundle that becomes
 * the fragment's arguments. An unknown type shows EmptyFragment, and a missing or empty TYPE
 * closes the screen at once. Up and back both finish with the same transition. A matching OK
 * result is passed back to whoever started this activity.
 */
package com.norvinex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.calvano.OwnerCalendarOrdersFragment;
import com.calvano.ShopsOnlinePaymentsFragment;
import com.food.CalendarOrdersFragment;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.calnoVo.ServicesOnlinePaymentsFragment;

public class MainFragmentActivity extends AppCompatActivity {
    /**
     * Only an activity result carrying this request code is passed on in onActivityResult.
     */
    private final int REQUEST_RESULT = 23;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String type = intent.getStringExtra("TYPE");
        getSupportActionBar().setTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The default when TYPE matches no branch. It still receives the empty Bundle.
        Fragment fragment = new EmptyFragment();
        if (type != null && type.length() > 0) {
            Bundle bundle = new Bundle();
            // Types match case-insensitively, so "SHOP_ONLINE_PAYMENTS" selects this branch too.
            if (type.equalsIgnoreCase("shop_online_payments")) {
                CategoriesInfoTypesHelper shopInfoObject = (CategoriesInfoTypesHelper) intent.getSerializableExtra("STORE");
                bundle.putSerializable("STORE", shopInfoObject);
                fragment = new ShopsOnlinePaymentsFragment();
            } else if (type.equalsIgnoreCase("shop_calender_orders")) {
                // A missing IS_USER extra is passed on as false.
                bundle.putBoolean("IS_USER", intent.getBooleanExtra("IS_USER", false));
                fragment = new CalendarOrdersFragment();
            } else if (type.equalsIgnoreCase("shop_owner_calender_orders")) {
                bundle.putString("ID", intent.getStringExtra("ID"));
                // Unlike the payments branch, the STORE extra is forwarded here without being
                // cast.
                bundle.putSerializable("STORE", intent.getSerializableExtra("STORE"));
                bundle.putBoolean("EXECUTIVE", intent.getBooleanExtra("EXECUTIVE", false));
                fragment = new OwnerCalendarOrdersFragment();
            } else if (type.equalsIgnoreCase("services_online_payments")) {
                bundle.putString("INFO", intent.getStringExtra("INFO"));
                fragment = new ServicesOnlinePaymentsFragment();
            } else if (type.equalsIgnoreCase("app_settings")) {
                // app_settings forwards no extras, so WhitelistFragment gets an empty Bundle.
                fragment = new WhitelistFragment();
            }
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        } else {
            // With no type there is nothing to show. The overridden onBackPressed below finishes
            // the activity.
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success flag is passed upward. The returned data is dropped and an empty intent
        // is sent instead.
        if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back closes the whole activity instead of popping fragment
        // back-stack entries.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
