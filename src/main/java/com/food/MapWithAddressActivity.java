/*
 * Lets the user pick a spot on a map and name it as a delivery address, then saves it and returns
 * it to the calling screen. onCreate reads the launch extras and seeds
 * currentLatitude/currentLongitude from the last known GPS fix, falling back to the network fix.
 * onMapReady centres the camera on that point. Each time the camera stops, onCameraIdle
 * reverse-geocodes the map centre through getAddress, which also refreshes the shared city and
 * zipcode fields. Tapping the street field opens a search screen whose result moves the camera,
 * which runs the same geocoding path. Save validates the form, writes or updates a row through
 * DatabaseAddressesHandler, and finishes with RESULT_OK and the address extras.
 */
package com.food;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.database.DBLocations;
import com.database.DatabaseAddressesHandler;
import com.renvenia.SearchAddressGooglePlacesActivity;
import com.norvinex.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * Serves as its own location listener, click handler, map-ready callback and camera-idle listener,
 * so all of these callbacks share the fields below.
 */
public class MapWithAddressActivity extends AppCompatActivity implements LocationListener, View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    private GoogleMap mGoogleMap;
    private ImageView mBackArrow;
    private TextView mAddressTitle, mAddressType;
    private Button mSaveAddress;
    private EditText mHouseNo, mAddress, mLankmark, mOtherType;
    private TextInputLayout mOtherTextInputLayout;
    private RadioGroup mAddressTypeGroup;
    protected LocationManager locationManager;
    private DatabaseAddressesHandler databaseAddressesHandler;
    /**
     * 0.0 means "no position yet": every check needs both values non-zero before the camera moves.
     * They are replaced only by a last known fix in onCreate or by a camera position that geocoded
     * to a non-empty address.
     */
    private double currentLatitude = 0.0, currentLongitude = 0.0;
    /**
     * addressType is overwritten from the radio group on save, and keeps its previous value when
     * no button is checked. city and zipcode are written only by getAddress.
     */
    private String addressType = "Home", city, zipcode;
    private boolean isAddressEdit = false;
    /**
     * Index into the list returned by getAllLocations, used to find the row that an edit replaces.
     */
    private int position = 0;
    /**
     * When set, the screen relabels itself for picking a location and hides the type choice, but
     * Save still stores the address.
     */
    private boolean isAddressRequest;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private final int SEARCH_LOCATION = 100;
    /**
     * In meters, and passed as the minimum distance to requestLocationUpdates.
     */
    private final long MIN_DISTANCE_FOR_UPDATE = 10;
    /**
     * 1000 * 60 * 2 = 120000 ms, so the minimum interval between updates is two minutes.
     */
    private final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_with_address);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_address);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Location");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        isAddressEdit = intent.getBooleanExtra("IS_EDIT", false);
        isAddressRequest = intent.getBooleanExtra("ADDRESS", false);
        // Without IS_EDIT, position stays 0 and is never read.
        if (isAddressEdit)
            position = intent.getIntExtra("POSITION", 0);

        // Must run before the block below, which uses the views it binds.
        initialize();

        if (isAddressRequest) {
            mAddressTitle.setText("Select location");
            mSaveAddress.setText("Select Location");
            mAddressType.setVisibility(View.GONE);
            mAddressTypeGroup.setVisibility(View.GONE);
        }

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, which centres the camera from the same
        // coordinate fields if this method has not done so.
        mapFragment.getMapAsync(this);

        // Without a connection only the dialog is shown: no provider is queried, the coordinates
        // stay 0.0, and the map is not centred here.
        if (Utility.isNetworkAvailable(this)) {
            // GPS is tried first and the network provider only when GPS gives no fix. Each enabled
            // provider that is queried also gets a registered update listener.
            Location location = getCurrentLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                currentLatitude = latitude;
                currentLongitude = longitude;
            } else {
                location = getCurrentLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                }
            }

            // A fix lying exactly on the equator or the prime meridian is treated as no fix.
            if (currentLatitude != 0.0 && currentLongitude != 0.0) {

                // The update callbacks below do nothing, so once a fix is in hand the
                // registrations made by getCurrentLocation are dropped.
                if (locationManager != null)
                    locationManager.removeUpdates(this);

                // Usually still null at this point, in which case onMapReady moves the camera
                // instead.
                if (mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLatitude, currentLongitude)));
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    private void initialize() {

        databaseAddressesHandler = new DatabaseAddressesHandler(this);

        mAddressTitle = (TextView) findViewById(R.id.title);
        mAddressType = (TextView) findViewById(R.id.title_address_type);
        mSaveAddress = (Button) findViewById(R.id.save_address);
        mHouseNo = (EditText) findViewById(R.id.house_number);
        mAddress = (EditText) findViewById(R.id.address);
        mLankmark = (EditText) findViewById(R.id.landmark);
        mOtherType = (EditText) findViewById(R.id.et_other_type);
        mOtherTextInputLayout = (TextInputLayout) findViewById(R.id.ti_other_type);
        mAddressTypeGroup = (RadioGroup) findViewById(R.id.address_type);
        mBackArrow = (ImageView) findViewById(R.id.back_arrow);

        // The street field cannot be typed into. A click opens the search screen, and the text
        // comes from geocoding or the search result.
        mAddress.setFocusable(false);
        mAddress.setFocusableInTouchMode(false);
        mAddress.setOnClickListener(this);
        mSaveAddress.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);

        // The free-text type field is shown only while "Other" is checked. validateFields requires
        // it only in that case.
        mAddressTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.type_other) {
                    mOtherTextInputLayout.setVisibility(View.VISIBLE);
                } else {
                    mOtherTextInputLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Open Settings for GPS or location
     */
    public void showSettingsAlert(final String provider) {
        // Settings opens the system location-source screen. The negative button only closes the
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Set Dialog Title
        alertDialog.setTitle(provider + " SETTINGS");

        // Set Dialog Message
        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu or Search location");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cacel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Function to get current location
     */
    private Location getCurrentLocation(String provider) {
        Location location = null;
        // Stored in the field so that onCreate and onDestroy can remove the updates registered
        // below.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // For a disabled provider nothing is registered and null is returned.
        if (locationManager.isProviderEnabled(provider)) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
            if (locationManager != null) {
                // May be null when the provider has no cached fix, and the caller then tries the
                // next provider.
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        return location;
    }

    /**
     * Updates are received but ignored. Coordinates come only from the last known fix and from
     * camera positions.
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

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.save_address) {
            // Nothing is saved or returned until all three checks in validateFields pass.
            if (validateFields()) {

                String address;
                // A landmark is added on a new line after the street. For example, street "MG
                // Road" with landmark "Temple" gives "MG Road. \nLandmark : Temple". The street
                // text itself is not trimmed.
                if (mLankmark.getText().toString().trim().length() > 0)
                    address = mAddress.getText().toString() + ". \nLandmark : " + mLankmark.getText().toString().trim();
                else
                    address = mAddress.getText().toString();

                // If no button is checked, addressType keeps its last value, which starts as
                // "Home". "Other" takes the typed text, trimmed.
                if (mAddressTypeGroup.getCheckedRadioButtonId() == R.id.type_home)
                    addressType = "Home";
                else if (mAddressTypeGroup.getCheckedRadioButtonId() == R.id.type_office)
                    addressType = "Office";
                else if (mAddressTypeGroup.getCheckedRadioButtonId() == R.id.type_other)
                    addressType = mOtherType.getText().toString().trim();

                        // city and zipcode are those of the last geocoded address, null where it
                        // had none.
                        // Coordinates are stored as strings built with "" + double.
                        if (isAddressEdit) {
                            // An edit changes the address at POSITION instead of adding another
                            DBLocations location = databaseAddressesHandler.getAllLocations().get(position);
                            // The new row keeps the ID of the existing row at position, so the
                            // update replaces it instead of adding another.
                            databaseAddressesHandler.updatePickupLocation(new DBLocations(location.getID(), mHouseNo.getText().toString().trim(),
                                    address, city, zipcode, addressType, ""+currentLatitude, ""+currentLongitude));
                        } else
                        databaseAddressesHandler.addPickupLocation(mHouseNo.getText().toString().trim(), address, city, zipcode, addressType, ""+currentLatitude, ""+currentLongitude);
                    // ADDRESS joins house number and address with ", ". For example, "12B" and "MG
                    // Road" give "12B, MG Road". Coordinates are sent as strings, the same way
                    // they are stored.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ADDRESS", mHouseNo.getText().toString().trim() + ", " + address);
                    returnIntent.putExtra("CITY", city);
                    returnIntent.putExtra("ZIPCODE", zipcode);
                    returnIntent.putExtra("LATITUDE", "" + currentLatitude);
                    returnIntent.putExtra("LONGITUDE", "" + currentLongitude);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    // Applied right after finish so that the close uses these animations, as
                    // onBackPressed does.
                    overridePendingTransition(R.anim.anim_three, R.anim.anim_four);

            }
        } else if (v.getId() == R.id.address) {
            Intent intent = new Intent(MapWithAddressActivity.this, SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Search location");
            // The result comes back in onActivityResult under SEARCH_LOCATION.
            startActivityForResult(intent, SEARCH_LOCATION);
        } else if (v.getId() == R.id.back_arrow) {
            onBackPressed();
        }

    }

    /**
     * Validate fields
     */
    private boolean validateFields() {
        // Checks run in order and only the first failing message is shown. Returns true only when
        // house number and street are non-blank, and the other-type text is also non-blank when
        // Other is checked.
        boolean isValidate = false;
        if (mHouseNo.getText().toString().trim().equals("")) {
            Utility.showDialog(this, "Please enter House/Flat No.");
        } else if (mAddress.getText().toString().trim().equals("")) {
            Utility.showDialog(this, "Please enter Street Address.");
        } else if (mAddressTypeGroup.getCheckedRadioButtonId() == R.id.type_other && mOtherType.getText().toString().trim().equals("")) {
            Utility.showDialog(this, "Please enter other address type.");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        this.mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.mGoogleMap.setMyLocationEnabled(true);
        this.mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        // Top padding of 20 px, which shifts the map controls and the camera centre down slightly.
        this.mGoogleMap.setPadding(0, 20, 0, 0);
        // From here on, every stop of the camera, including the move just below, triggers reverse
        // geocoding of the centre.
        this.mGoogleMap.setOnCameraIdleListener(this);

        // Handles the usual case where the location fix was read in onCreate before the map was
        // ready.
        if (currentLatitude != 0.0 && currentLongitude != 0.0) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLatitude, currentLongitude)));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    @Override
    public void onCameraIdle() {
        // The placeholder is cleared if geocoding yields nothing, so Save asks for the street
        // instead of storing it with the coordinates of the last position that did resolve.
        mAddress.setTextColor(getResources().getColor(R.color.grey_text));
        mAddress.setText("Identifying address.");
        // The camera target is the centre of the visible map, and that is the point geocoded.
        LatLng latLng = mGoogleMap.getCameraPosition().target;
        String address = getAddress(latLng.latitude, latLng.longitude);

        Utility.printLog("onCameraIdle address = " + address);
        // Coordinates are updated only together with a resolved address, so the stored pair always
        // matches the text shown for it.
        if (address != null && address.length() > 0) {
            currentLatitude = latLng.latitude;
            currentLongitude = latLng.longitude;
            mAddress.setTextColor(Color.BLACK);
            mAddress.setText(address);
        } else
            mAddress.setText("");
    }

    /**
     * Identified address from latitude & langitude
     */
    private String getAddress(double latitude, double longitude) {

        // Returns null when the geocoder finds nothing or throws. It can return "" when every
        // field is empty. The parts are joined with ", ", so a missing street gives a leading
        // separator, e.g. a locality of "Pune" alone yields ", Pune". As a side effect, it sets
        // city and zipcode from the address found, null where it lacks those parts.
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        // The parts are appended in a fixed order: street, sublocality, locality, sub-admin area,
        // admin area, country, postal code.
        String result = "";
        try {

            // Asks for at most one result. The lookup runs synchronously on the thread that calls
            // this method.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {

                Address address = addressList.get(0);
                // Reset only once a result exists. When the lookup finds nothing or throws, the
                // city and zipcode from the previous lookup remain.
                city = null;
                zipcode = null;

                if (address.getThoroughfare() != null && address.getThoroughfare().length() > 0)
                    result += address.getThoroughfare();

                if (address.getSubLocality() != null && address.getSubLocality().length() > 0)
                    result += ", " + address.getSubLocality();

                if (address.getLocality() != null && address.getLocality().length() > 0) {
                    result += ", " + address.getLocality();
                    city = address.getLocality();
                }

                if (address.getSubAdminArea() != null && address.getSubAdminArea().length() > 0)
                    result += ", " + address.getSubAdminArea();

                if (address.getAdminArea() != null && address.getAdminArea().length() > 0)
                    result += ", " + address.getAdminArea();

                if (address.getCountryCode() != null && address.getCountryCode().length() > 0)
                    result += ", " + address.getCountryName();

                if (address.getPostalCode() != null && address.getPostalCode().length() > 0) {
                    result += ", " + address.getPostalCode();
                    zipcode = address.getPostalCode();
                }

                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful search that returned data moves the map. The camera move then fires
        // onCameraIdle, which geocodes the chosen point.
        if(requestCode == SEARCH_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            String lat = data.getStringExtra("lat");
            // The longitude is read from the extra named "lan". Both strings are parsed with
            // Double.parseDouble.
            String lng = data.getStringExtra("lan");

            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow takes the same path as the back-arrow image and the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED and nothing is
        // saved.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    // A closed screen stops the updates getCurrentLocation registered when no last known fix stopped them.
    @Override
    protected void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
