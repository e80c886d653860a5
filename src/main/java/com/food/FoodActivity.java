package com.food;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.CategoriesTypesHelper;
import com.ralvivik.HomeCategoriesStoreTypes;
import com.renvenia.SearchAddressGooglePlacesActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops (or, with the FOOD extra, the restaurants) near the user's pincode: one tab per store
 * type, each a ShopsListFragment. The pincode comes from the last known location; without one the
 * user picks a place.
 */
public class FoodActivity extends AppCompatActivity {

    private static final int PICK_PLACE = 10;

    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView mNoShops;

    private SessionManager session;
    private boolean isFood;
    private String pincode, cityName;
    private double latitude, longitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_food);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isFood = getIntent().getBooleanExtra("FOOD", false);
        getSupportActionBar().setTitle(isFood ? "Food" : "Shops");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mNoShops = findViewById(R.id.no_shops);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        Location location = getLastLocation();
        if (location != null && setPlace(location.getLatitude(), location.getLongitude())) {
            getShops();
        } else {
            Intent intent = new Intent(this, SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Your location");
            startActivityForResult(intent, PICK_PLACE);
        }
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Finds the pincode and city of a position; false when the geocoder knows none. */
    private boolean setPlace(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getPostalCode() != null) {
                pincode = addresses.get(0).getPostalCode();
                cityName = addresses.get(0).getLocality();
                return true;
            }
        } catch (Exception e) {
            Utility.printLog("FoodActivity geocoder " + e);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PLACE) {
            if (resultCode == RESULT_OK && data != null) {
                pincode = data.getStringExtra("pincode");
                cityName = data.getStringExtra("city");
                try {
                    latitude = Double.parseDouble(data.getStringExtra("lat"));
                    longitude = Double.parseDouble(data.getStringExtra("lan"));
                } catch (Exception e) {
                    Utility.printLog("FoodActivity place " + e);
                }
                getShops();
            } else {
                onBackPressed();
            }
        }
    }

    private void getShops() {
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);
                jsonObject.put("food", isFood ? "1" : "0");
                new GetShopsTask().execute("https://shop.example/api/pincode_restaurants", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_food, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_search_shops) {
            Intent intent = new Intent(this, ConsumerSearchItemActivity.class);
            intent.putExtra("ZIPCODE", pincode);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        } else if (id == R.id.menu_my_shops) {
            Intent intent = new Intent(this, com.calvano.ShopsListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        } else if (id == R.id.menu_addresses) {
            Intent intent = new Intent(this, AddressesListActivity.class);
            intent.putExtra("LAT", latitude);
            intent.putExtra("LOG", longitude);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class GetShopsTask extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FoodActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    CategoriesHelper response = new Gson().fromJson(result, CategoriesHelper.class);
                    if (response.getTypes().size() > 0) {
                        // One tab per store type, holding every shop that lists that type
                        for (int i = 0; i < response.getTypes().size(); i++) {
                            HomeCategoriesStoreTypes storeType = response.getTypes().get(i);
                            ArrayList<CategoriesInfoHelper> shopsList = new ArrayList<>();
                            for (CategoriesInfoTypesHelper shop : response.getRestaurants()) {
                                for (CategoriesTypesHelper type : shop.getType()) {
                                    if (storeType.getId().equals(type.getStoretype_id())) {
                                        shopsList.add(shop.getInfo());
                                    }
                                }
                            }
                            viewPagerAdapter.addFragment(ShopsListFragment.newInstance(shopsList, storeType.getId()), storeType.getName());
                        }
                        viewPager.setAdapter(viewPagerAdapter);
                        viewPager.setOffscreenPageLimit(response.getTypes().size() - 1);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabMode(response.getTypes().size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                        Utility.applyFontForTabsTitle(FoodActivity.this, tabLayout);
                    } else {
                        mNoShops.setVisibility(View.VISIBLE);
                    }
                } else {
                    mNoShops.setVisibility(View.VISIBLE);
                    Utility.showErrorAlert(FoodActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(FoodActivity.this);
            }
        }
    }
}
