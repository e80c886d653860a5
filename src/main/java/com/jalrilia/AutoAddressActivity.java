/*
 * Lets the user enter a delivery address, pre-filling the street address and pincode from the
 * device's location, and returns the result to the calling activity as string extras. onResume
 * reads the last known GPS fix, or the network fix if GPS gives none, into the coordinate fields
 * and reverse-geocodes them. getAddress also sets the city and zipcode fields as a side effect,
 * and the save button later copies these into the result intent. The inner AsyncTask runs the same
 * location-and-geocode path on a worker thread behind a progress dialog.
 */
package com.jalrilia;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.List;
import java.util.Locale;

/**
 * Registers itself as a LocationListener so it can be passed to requestLocationUpdates; its
 * callbacks are empty, so coordinates come only from getLastKnownLocation.
 */
public class AutoAddressActivity extends AppCompatActivity implements LocationListener {
    private Button mSaveAddress;
    private EditText mPincode, mHouseNo, mAddress, mLankmark;
    protected LocationManager locationManager;

    // The minimum distance to change Updates in meters
    private final long MIN_DISTANCE_FOR_UPDATE = 10;

    // The minimum time between updates in milliseconds
    private final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;

    /**
     * Set only by getAddress when the geocoder supplies a locality or postal code; otherwise they
     * stay null and are put into the result intent as null.
     */
    private String city, zipcode;

    /**
     * A value of exactly 0 means "no fix yet"; onResume and the task treat either coordinate being
     * 0 as no location.
     */
    private double currentLatitude = 0, currentLongitude = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_address);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_auto_address);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Enter address");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mSaveAddress = (Button) findViewById(R.id.save_address);
        mPincode = (EditText) findViewById(R.id.pincode);
        mHouseNo = (EditText) findViewById(R.id.house_number);
        mAddress = (EditText) findViewById(R.id.address);
        mLankmark = (EditText) findViewById(R.id.landmark);
        // The pincode cannot be typed; it is filled only from the geocoded zipcode, and
        // validateFields refuses to save while it is empty.
        mPincode.setEnabled(false);

        mSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the ADDRESS extra from the house number, the address text and an optional
                // landmark line.
                if (validateFields()) {
                    String address;
                    // Example: house "12B", address "MG Road", landmark "Near park" gives ADDRESS
                    // "12B, MG Road. \nLandmark : Near park"; with a blank landmark it is just
                    // "12B, MG Road".
                    if (mLankmark.getText().toString().trim().length() > 0) {
                        address = mAddress.getText().toString() + ". \nLandmark : " + mLankmark.getText().toString().trim();
                    } else {
                        address = mAddress.getText().toString();
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ADDRESS", mHouseNo.getText().toString().trim() + ", " + address);
                    returnIntent.putExtra("CITY", city);
                    returnIntent.putExtra("ZIPCODE", zipcode);
                    // Coordinates are sent as strings by concatenating with "", e.g. 12.97 becomes
                    // "12.97"; the caller must parse them back.
                    returnIntent.putExtra("LATITUDE", currentLatitude + "");
                    returnIntent.putExtra("LONGITUDE", currentLongitude + "");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                }
            }
        });
    }

    /**
     * Checks the fields in order and shows only the first failing message, so the user fixes one
     * field at a time.
     */
    private boolean validateFields() {
        boolean isValid = true;
        if (mHouseNo.getText().toString().trim().equals("")) {
            isValid = false;
            Utility.showDialog(this, "Please enter House/Flat No.");
        } else if (mAddress.getText().toString().trim().equals("")) {
            isValid = false;
            Utility.showDialog(this, "Please enter Address.");
        } else if (mPincode.getText().toString().trim().equals("")) {
            isValid = false;
            Utility.showDialog(this, "Unable to fetch pincode, please try again.");
        }
        return isValid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the geocoder lookup is not attempted and only a dialog is shown.
        if (Utility.isNetworkAvailable(this)) {
            // GPS is preferred; the network provider is queried only when GPS is disabled or has
            // no cached fix.
            Location gpsLocation = getCurrentLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                double latitude = gpsLocation.getLatitude();
                double longitude = gpsLocation.getLongitude();
                currentLatitude = latitude;
                currentLongitude = longitude;
            } else {
                Location nwLocation = getCurrentLocation(LocationManager.NETWORK_PROVIDER);
                if (nwLocation != null) {
                    double latitude = nwLocation.getLatitude();
                    double longitude = nwLocation.getLongitude();
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                }
            }

            if (currentLatitude != 0 && currentLongitude != 0) {
                // getCurrentLocation registered this activity for updates; once a fix is in hand
                // they are removed.
                if (locationManager != null)
                    locationManager.removeUpdates(AutoAddressActivity.this);

                String address = getAddress(currentLatitude, currentLongitude);
                // Fills the address only when the field is empty, so text the user typed is not
                // overwritten when the activity resumes, e.g. on return from the settings screen.
                if (address != null && address.length() > 0 && mAddress.getText().toString().trim().length() == 0)
                    mAddress.setText(address);

                // zipcode is a field, so a value from an earlier geocode stays available on later
                // resumes.
                if (zipcode != null && zipcode.length() > 0)
                    mPincode.setText(zipcode);

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                showSettingsAlert("GPS");
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the activity is not in the foreground; onResume registers them
        // again.
        if (locationManager != null)
            locationManager.removeUpdates(AutoAddressActivity.this);
    }

    /*
     * getting current location using gps or network providers
     */
    private Location getCurrentLocation(String provider) {
        // Reassigns the shared locationManager field on each call; onPause, onResume and the task
        // use it to remove updates.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A disabled provider returns null without registering for updates, which sends onResume
        // to the next provider or to the settings alert.
        if (locationManager.isProviderEnabled(provider)) {
            // Registers with a two-minute (120000 ms) and 10 m threshold, then returns the
            // provider's cached fix, which can be null if it has none.
            locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
            if (locationManager != null) {
                return locationManager.getLastKnownLocation(provider);
            }
        }
        return null;
    }

    /**
     * Function to show settings alert dialog
     */
    public void showSettingsAlert(final String provider) {
        // Shown when neither provider yields a fix; the provider name is only used in the title
        // and message text.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AutoAddressActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle(provider + " SETTINGS");

        // Setting Dialog Message
        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu to enable location service?");

        // Not cancelable, so the user must choose Yes or No.
        alertDialog.setCancelable(false);

        // On pressing Settings button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                // Opens the system location settings; when the user comes back, onResume runs
                // again and retries the lookup.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // No leaves the screen through onBackPressed, which finishes without calling
                // setResult.
                onBackPressed();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Location updates are ignored; coordinates are read only in onResume and the task.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private String getAddress(double lat, double lng) {

        // Uses the device's default locale, so place names come back in that language.
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        String address = "";
        try {
            // Asks for at most one match; getFromLocation may throw when the geocoding service is
            // unavailable, which is caught below and yields null.
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList != null && addressList.size() > 0) {
                Address addressObj = addressList.get(0);

                // Joins the non-empty parts with ", ". Example: thoroughfare null, sublocality
                // "Indiranagar", locality "Bengaluru" gives ", Indiranagar, Bengaluru".
                if (addressObj.getThoroughfare() != null && addressObj.getThoroughfare().length() > 0)
                    address = address + addressObj.getThoroughfare();

                if (addressObj.getSubLocality() != null && addressObj.getSubLocality().length() > 0)
                    address = address + ", " + addressObj.getSubLocality();

                if (addressObj.getLocality() != null && addressObj.getLocality().length() > 0) {
                    address = address + ", " + addressObj.getLocality();
                    // Side effect: the city sent back with the result.
                    city = addressObj.getLocality();
                }

                if (addressObj.getSubAdminArea() != null && addressObj.getSubAdminArea().length() > 0)
                    address = address + ", " + addressObj.getSubAdminArea();

                if (addressObj.getAdminArea() != null && addressObj.getAdminArea().length() > 0)
                    address = address + ", " + addressObj.getAdminArea();

                if (addressObj.getCountryName() != null && addressObj.getCountryName().length() > 0)
                    address = address + ", " + addressObj.getCountryName();

                if (addressObj.getPostalCode() != null && addressObj.getPostalCode().length() > 0) {
                    address = address + ", " + addressObj.getPostalCode();
                    // Side effect: the zipcode that onResume and the task copy into the pincode
                    // field.
                    zipcode = addressObj.getPostalCode();
                }

                // Can be an empty string when every part is missing; callers check the length
                // before using it.
                return address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the geocoder returns no match or throws.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same exit animation as a successful save, without setting a result.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Does the location and geocoder lookup on a worker thread and updates the fields on the main
     * thread when done.
     */
    private class getAddressTask extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        String address;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks the screen until onPostExecute dismisses it.
            dialog = new ProgressDialog(AutoAddressActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... location) {

            // Runs off the main thread and writes the shared coordinate fields that onPostExecute
            // reads later.
            Location gpsLocation = getCurrentLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                double latitude = gpsLocation.getLatitude();
                double longitude = gpsLocation.getLongitude();
                currentLatitude = latitude;
                currentLongitude = longitude;
            } else {
                Location nwLocation = getCurrentLocation(LocationManager.NETWORK_PROVIDER);
                if (nwLocation != null) {
                    double latitude = nwLocation.getLatitude();
                    double longitude = nwLocation.getLongitude();
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                }
            }

            if (currentLatitude != 0 && currentLongitude != 0) {
                address = getAddress(currentLatitude, currentLongitude);
                Utility.printLog("getAddress address = "+address);
            }
            // The result is always null; the address is handed over through the task's own address
            // field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses only if the dialog is still showing.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            try {
                if (currentLatitude != 0 && currentLongitude != 0) {
                    if (locationManager != null)
                        locationManager.removeUpdates(AutoAddressActivity.this);

                    // Unlike onResume, this replaces the address text even if the user has already
                    // typed one.
                    if (address != null && address.length() > 0)
                        mAddress.setText(address);

                    if (zipcode != null && zipcode.length() > 0)
                        mPincode.setText(zipcode);

                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    showSettingsAlert("GPS");
                }
            } catch (Exception e) {
                // Any exception while updating the views is logged, and the dialog is already
                // dismissed by this point.
                e.printStackTrace();
            }
        }
    }
}
