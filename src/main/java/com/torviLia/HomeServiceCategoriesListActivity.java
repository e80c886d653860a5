/*
 * Shows a list of service categories fetched from a remote endpoint and lets the user open one for
 * a postal code derived from their location. onCreate starts GetCategoriesTask, which refills
 * servicesList, and ServicesAdapter renders that same list. onResume reads a last known GPS or
 * network fix into currentLatitude and currentLongitude and hands it to BackgroundTaskforZipcode,
 * which reverse-geocodes it through getZipcode and stores zipcode, city and state. A place picked
 * on the search screen comes back through onActivityResult, sets isPlaceChosen so that later
 * resumes skip the device location, and geocodes the picked coordinates instead. Tapping a
 * category opens the next screen only once zipcode is non-empty.
 */
package com.torviLia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.renvenia.SearchAddressGooglePlacesActivity;
import com.ralvivik.calnoVo.ServicesHelper;
import com.calnoVo.ServicesListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeServiceCategoriesListActivity extends AppCompatActivity implements LocationListener {

    /**
     * The single list shared by the adapter and the fetch task; the adapter reads it directly, so
     * refills must clear and add in place rather than assign a new list.
     */
    private ArrayList<ServicesHelper> servicesList = new ArrayList<>();
    private ServicesAdapter adapter;
    private ListView listView;
    private TextView mNoServices, mLocality, mSubLocality;
    private RelativeLayout mLocationLayout;
    /**
     * Request code used by both the location bar and the alert's Search button; onActivityResult
     * handles only this code.
     */
    private final int LOCATION = 11;
    /**
     * onResume treats a zero in either coordinate as no fix yet, so these stay 0.0 until a
     * provider or the search screen supplies a value.
     */
    public double currentLatitude;
    public double currentLongitude;
    private String zipcode, city, state;
    /**
     * Set to true once a geocoded address carries a postal code and never reset in this class, so
     * later resumes stop geocoding the device location.
     */
    private boolean isZipcodeFound = false;
    /**
     * Once true, onResume returns at once, so the device location never overrides a place the user
     * picked while this activity lives.
     */
    private boolean isPlaceChosen = false;
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    /**
     * Both limits go to requestLocationUpdates; onLocationChanged ignores the updates, so
     * coordinates come only from getLastKnownLocation.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2; // 2 minutes
    /**
     * Assigned only inside getCurrentLocation, so it stays null until onResume has queried a
     * provider; each removeUpdates call therefore checks it for null.
     */
    protected LocationManager locationManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_services_list);
        Toolbar mAddressToolbar = (Toolbar) findViewById(R.id.toolbar_address_layout);
        // The layout holds two toolbars: the address toolbar becomes the action bar, and the
        // services toolbar is hidden below.
        setSupportActionBar(mAddressToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Utility.applyFontForToolbarTitle(this, mAddressToolbar);
        mAddressToolbar.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.services_list);
        mNoServices = (TextView) findViewById(R.id.no_services);
        mLocationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        mLocality = (TextView) findViewById(R.id.locality);
        mSubLocality = (TextView) findViewById(R.id.sub_locality);
        // The adapter is built on the same servicesList instance that GetCategoriesTask later
        // fills.
        adapter = new ServicesAdapter(this, R.layout.product_category_row_item, servicesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // zipcode is null until a geocoded address supplies a postal code, and it is
                // cleared again when a later address has none, so early taps only show the toast.
                if (zipcode != null && zipcode.length() > 0) {
                    // launch the services list
                    Intent intent = new Intent(HomeServiceCategoriesListActivity.this, ServicesListActivity.class);
                    // Position i indexes servicesList directly, which matches the adapter because
                    // getItem returns servicesList.get(position).
                    intent.putExtra("TYPE", servicesList.get(i).getServicetype());
                    intent.putExtra("PINCODE", zipcode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                } else {
                    // show message to set location
                    Toast.makeText(HomeServiceCategoriesListActivity.this, "Please select your location.", Toast.LENGTH_LONG).show();
                }

            }
        });

        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeServiceCategoriesListActivity.this, SearchAddressGooglePlacesActivity.class);
                // The picked coordinates come back through onActivityResult under the LOCATION
                // code.
                startActivityForResult(intent, LOCATION);
            }
        });

        // Without a network the fetch is never tried, so the list stays empty and the empty-state
        // text is left as the layout defines it.
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject json = new JSONObject();
                String url = "https://shop.example/services/getHomeServices";
                // params[0] is the URL and params[1] is the request body, here an empty JSON
                // object serialised as "{}".
                String[] params = {url, json.toString()};
                new GetCategoriesTask().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a freshly picked place already blocks this
        // device lookup.
        if (isPlaceChosen) {
            return;
        }
        if (Utility.isNetworkAvailable(this)) {
            // GPS is tried first and the network provider only when GPS has no cached fix; each
            // call also registers this activity for updates from that provider.
            Location location = getCurrentLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                currentLatitude = latitude;
                currentLongitude = longitude;
            } else {
                location = getCurrentLocation(LocationManager.NETWORK_PROVIDER);
                /*If Network Location found */
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                }
            }

            //getting latitude and longitude
            if (currentLatitude != 0 && currentLongitude != 0) {

                // removing location updates because we got latitude and longitude
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }

                Utility.printLog("isZipcodeFound="+isZipcodeFound);
                // Geocoding repeats on every resume until a postal code is found.
                if (!isZipcodeFound) {
                    // Coordinates cross to the task as strings, for example 12.5 becomes "12.5",
                    // and doInBackground parses them back into doubles.
                    String latitudeStr = "" + currentLatitude;
                    String longitudeStr = "" + currentLongitude;
                    String[] objStr = {latitudeStr, longitudeStr};
                    new BackgroundTaskforZipcode().execute(objStr);

                }
            } else {
                // Ask the user to enable GPS in the device.
                showSettingsAlert("GPS");
            }
        } else {
            // With no network, neither the location lookup nor geocoding is attempted.
            Utility.showDialog(HomeServiceCategoriesListActivity.this, "Please check your internet connection.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Stops the updates that getCurrentLocation registered; onResume registers them again
            // if it still needs a fix.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Returns null when the provider is disabled or has no cached fix; otherwise it returns the
     * last known location, which may be old.
     */
    private Location getCurrentLocation(String provider) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // if the provider is enabled get lat/long from it
        if (locationManager.isProviderEnabled(provider)) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
            if (locationManager != null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        return location;
    }

    /**
     * Resolves the coordinates to an address off the main thread, then updates the location labels
     * and the zipcode, city and state fields on the main thread.
     */
    private class BackgroundTaskforZipcode extends AsyncTask<String, Void, Address> {
        private ProgressDialog dialog;

        public BackgroundTaskforZipcode() {

        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeServiceCategoriesListActivity.this);
            dialog.setMessage(getString(R.string.fetching_shops));
            dialog.show();
            // Made non-cancelable so the user waits until onPostExecute dismisses the dialog.
            dialog.setCancelable(false);
        }

        /**
         * Looking up the address of the given coordinates in Background Thread
         */
        protected Address doInBackground(String... params) {
            // params must hold latitude then longitude as decimal strings; a non-numeric value
            // throws NumberFormatException here, and both callers build them from doubles.
            Address address = getZipcode(Double.parseDouble(params[0]), Double.parseDouble(params[1]));
            return address;
        }


        /**
         * After completing background task Dismiss the progress dialog and show the load data
         */
        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // dismiss the dialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (address != null) {

                // subLocality ends up holding the street and is shown in mLocality, while locality
                // holds the address's sub-locality and is shown in mSubLocality.
                String locality="";
                String subLocality="";

                // The thoroughfare is preferred, and the sub-thoroughfare is used only when the
                // thoroughfare is missing; with neither, the label is set to an empty string.
                if (address.getThoroughfare() != null) {
                    subLocality = address.getThoroughfare();
                    Utility.printLog("address getThoroughfare = " + address.getThoroughfare());
                } else if (address.getSubThoroughfare() != null) {
                    subLocality = address.getSubThoroughfare();
                    Utility.printLog("address getThoroughfare = " + address.getThoroughfare());
                }
                if (address.getSubLocality() != null) {
                    locality = address.getSubLocality();
                    Utility.printLog("address getSubLocality = " + address.getSubLocality());
                }
                // city and state are overwritten only when the address has them, so an earlier
                // value survives an address that lacks them.
                if (address.getLocality() != null) {
                    Utility.printLog("address getLocality = " + address.getLocality());
                    city = address.getLocality();
                }
                if (address.getAdminArea() != null) {
                    state = address.getAdminArea();
                    Utility.printLog("address getAdminArea = " + address.getAdminArea());
                }
                // When the address has no postal code, zipcode is cleared, and isZipcodeFound
                // stays false if no code was found before, so the next resume geocodes again.
                zipcode = null;
                if (address.getPostalCode() != null) {
                    isZipcodeFound=true;
                    zipcode = address.getPostalCode();
                    Utility.printLog("address getPostalCode=" + zipcode);
                }

                mLocality.setText(subLocality);
                mSubLocality.setText(locality);

                // Once an address is resolved, location updates are no longer needed.
                if (locationManager != null) {
                    locationManager.removeUpdates(HomeServiceCategoriesListActivity.this);
                }
            } else {
                // A null address, which getZipcode returns on an exception or an empty result,
                // leaves zipcode and the labels unchanged.
                Utility.showDialog(HomeServiceCategoriesListActivity.this, "Unable to find your location. Please retry.");

            }
        }
    }

    /**
     * Asks the Geocoder for at most one result and returns the first one or null; any exception,
     * such as an unreachable geocoding service, is swallowed into null. The call blocks, which is
     * why it runs in doInBackground.
     */
    private Address getZipcode(double latitude, double longitude) {

        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        Address address = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case LOCATION:
                if (resultCode == RESULT_OK && intent != null) {
                    try {
                        // Expects the extras "lat" and "lan" as numeric strings. A missing
                        // latitude makes parseDouble throw before anything changes; a bad "lan"
                        // leaves the new latitude set but isPlaceChosen false and starts no
                        // geocoding.
                        currentLatitude = Double.parseDouble(intent.getStringExtra("lat"));
                        currentLongitude = Double.parseDouble(intent.getStringExtra("lan"));
                        // Set before geocoding so that the onResume that follows skips the device
                        // location.
                        isPlaceChosen = true;
                        String latitudeStr = "" + currentLatitude;
                        String longitudeStr = "" + currentLongitude;
                        String[] objStr = {latitudeStr, longitudeStr};
                        new BackgroundTaskforZipcode().execute(objStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }


    /**
     * These listener callbacks are empty; the class implements LocationListener only so it can
     * pass itself to requestLocationUpdates and removeUpdates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * The provider string only fills the title and message. Settings opens the system location
     * settings, and the next onResume retries the lookup; Search opens the place picker for a
     * result.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu or Search location");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(HomeServiceCategoriesListActivity.this, SearchAddressGooglePlacesActivity.class);
                startActivityForResult(intent, LOCATION);
            }
        });

        alertDialog.show();
    }

    /**
     * getCount and getItem read the outer servicesList rather than the list handed to the
     * superclass, so the two must stay the same instance.
     */
    public class ServicesAdapter extends ArrayAdapter<ServicesHelper> {
        Context context;

        public ServicesAdapter(Context context, int resourceId, List<ServicesHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public int getCount() {
            return servicesList.size();
        }

        @Override
        public ServicesHelper getItem(int position) {
            return servicesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids are not stable across refills.
            return position;
        }

        private class ViewHolder {

            TextView itemName, itemDescription;

        }

        /**
         * Inflates a row only when no recycled view is given and caches its two TextViews in the
         * view's tag; recycled rows reuse the cached holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.product_category_row_item, null);

                holder = new ViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.category_name);
                holder.itemDescription = (TextView) convertView.findViewById(R.id.category_description);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();


            // The name is upper-cased with the default locale, while the description is shown as
            // received.
            holder.itemName.setText(servicesList.get(position).getName().toUpperCase());
            holder.itemDescription.setText(servicesList.get(position).getDescription());

            return convertView;
        }
    }


    /**
     * Posts params[1] to the URL in params[0] and treats a null response as failure.
     */
    private class GetCategoriesTask extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        public GetCategoriesTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeServiceCategoriesListActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        protected String doInBackground(String... params) {

            String response = Utility.setUpHttpsConnection(params[0], params[1]);
            return response;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null response, a missing "services" key and any throwable during parsing each end
            // in the same error alert.
            if (response != null) {
                Utility.printLog("GetCategoriesTask result " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj != null && obj.has("services")) {
                        JSONArray servicesArray;

                        // The list is cleared only when the response has "services", so a failed
                        // fetch keeps the rows already shown.
                        servicesList.clear();
                        servicesArray = obj.getJSONArray("services");

                        if (servicesArray != null && servicesArray.length() > 0) {
                            mNoServices.setVisibility(View.GONE);
                            for (int i = 0; i < servicesArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = servicesArray.getJSONObject(i);
                                    // Each entry needs "id", "name", "Description" and
                                    // "servicetype"; if any is missing, getString throws and only
                                    // that entry is skipped, so 5 entries with one lacking
                                    // "servicetype" give 4 rows.
                                    servicesList.add(new ServicesHelper(jsonObject.getString("id"),
                                            jsonObject.getString("name"), jsonObject.getString("Description"), jsonObject.getString("servicetype")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The list was already cleared above, so an empty array shows the
                            // placeholder over an empty list.
                            mNoServices.setVisibility(View.VISIBLE);
                            Toast.makeText(HomeServiceCategoriesListActivity.this, "services not available.", Toast.LENGTH_LONG).show();

                        }

                        // Called after the whole rebuild so the ListView reads the new count once.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Here the list is not cleared, so old rows can remain visible beneath the
                        // placeholder.
                        mNoServices.setVisibility(View.VISIBLE);

                        Utility.showErrorAlert(HomeServiceCategoriesListActivity.this);
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(HomeServiceCategoriesListActivity.this);
                }

            } else {
                Utility.showErrorAlert(HomeServiceCategoriesListActivity.this);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Only the home/up item is handled; any other item returns false.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super and replaces the default exit animation with
        // anim_three and anim_four.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
