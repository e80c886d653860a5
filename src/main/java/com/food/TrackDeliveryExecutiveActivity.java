/*
 * Shows a map that tracks a delivery executive, with the name, photo and phone number taken from
 * the launching intent. While the screen is resumed, a timer sends a location request to a web
 * service every 30 seconds through an AsyncTask, and the reply only reports success or an error.
 * Positions arrive separately as broadcasts with the action registered in onCreate, and the
 * receiver redraws a single marker. onResume and onPause pair registering and unregistering the
 * receiver with starting and cancelling the timer.
 */
package com.food;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDeliveryExecutiveActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mGoogleMap;
    private TextView mOrderStatus;
    private ImageView mCallExecutive;
    private ImageView mExecutivePhoto;
    private String executiveNumber;
    private String executiveName;
    private String executiveImageUrl;
    private SessionManager session;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * A cancelled Timer cannot schedule again, so onResume replaces this one with a new instance
     * each time.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_delivery_executive);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_track);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Track Order");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance must run before getInstance; getLocation later reads the user's mobile
        // number and password from this session.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mOrderStatus = (TextView) findViewById(R.id.order_desc);
        mCallExecutive = (ImageView) findViewById(R.id.call);
        mExecutivePhoto = (ImageView) findViewById(R.id.photo);

        Intent intent = getIntent();
        executiveName = intent.getStringExtra("NAME");
        executiveNumber = intent.getStringExtra("NUMBER");
        executiveImageUrl = intent.getStringExtra("IMAGE");

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and mGoogleMap stays null until then.
        mapFragment.getMapAsync(this);

        mOrderStatus.setText(executiveName + " on the way to deliver your order.");

        filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver. onResume registers it with
        // Utility.BROADCAST_PERMISSION, so senders must hold that permission.
        filter.addAction("com.food.TrackDeliveryExecutiveActivity");

        // Receives location updates of the delivery executive and moves the marker
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String latitude = intent.getExtras().getString("latitude");
                String longitude = intent.getExtras().getString("longitude");

                // A value that does not parse throws NumberFormatException and is caught below.
                // Since clear() runs only after both values parse, the old marker stays in that
                // case.
                if(latitude != null && longitude != null) {
                    try {
                        double lat = Double.parseDouble(latitude);
                        double lng = Double.parseDouble(longitude);

                        // Clearing first keeps only the newest position, so successive updates
                        // move one marker instead of leaving a trail.
                        mGoogleMap.clear();

                        LatLng point = new LatLng(lat, lng);
                        mGoogleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_directions_bike_orange)));

                        // The camera is centred and zoomed to 15 only while the zoom is still 2 or
                        // below; once zoomed in, later updates leave the camera where the user put
                        // it.
                        if (mGoogleMap.getCameraPosition().zoom <= 2) {
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        mCallExecutive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number in the dialer and needs no call permission;
                // with no number, a toast shows instead.
                if(executiveNumber != null && executiveNumber.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + executiveNumber)));
                } else {
                    Toast.makeText(TrackDeliveryExecutiveActivity.this, "Delivery executive number not " +
                            "available.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // A value containing "http" is loaded directly, and otherwise it is appended to the fixed
        // image host. Without a URL, the layout's own image stays.
        if(executiveImageUrl != null && executiveImageUrl.length() > 0) {
            if(executiveImageUrl.contains("http")) {
                Picasso.with(this).load(executiveImageUrl).placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform()).into(mExecutivePhoto);
            } else {
                Picasso.with(this).load("http://images.shop.example/" + executiveImageUrl)
                        .placeholder(R.drawable.default_profile).transform(new CircleTransform())
                        .into(mExecutivePhoto);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The location permission must already be granted, or this throws SecurityException.
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        float zoom = mGoogleMap.getCameraPosition().zoom;
        Utility.printLog("mGoogleMap zoom = " + zoom);
        mGoogleMap.setPadding(0, 20, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);

        // Request the executive's location right away and every 30 seconds
        timer = new Timer();
        // A TimerTask that has been scheduled or cancelled cannot be scheduled again, so a new one
        // is built before each schedule. A delay of 0 sends the first request at once, then one
        // every 30000 ms.
        initTimerTask();
        timer.schedule(timerTask, 0, 30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This balances the registration in onResume, and cancelling the timer and task stops
        // further requests while paused.
        unregisterReceiver(receiver);

        if(timer != null) {
            timer.cancel();
        }

        if(timerTask != null) {
            timerTask.cancel();
        }
    }

    private void initTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own background thread, and this moves getLocation to the
                // main thread, from which the AsyncTask is started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLocation();
                    }
                });
            }
        };
    }

    private void getLocation() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The body carries the session's mobile number and password, the executive's number as
            // "to", and fixed action and appName values. If put throws, the partly filled object
            // is still sent.
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", executiveNumber);
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("action", "request");
            jsonObject.put("appName", "orderTrack");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://shop1.api.example/service/ConversationMessage";
        String params = jsonObject.toString();
        // Each request needs a new AsyncTask because an instance can execute only once;
        // doInBackground receives the URL as strings[0] and the JSON body as strings[1].
        new SendLocationRequest().execute(url, params);
    }

    private class SendLocationRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Utility.setUpHttpsConnection(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utility.printLog("SendLocationRequest result=" + s);
            // A null reply is ignored, and "success" needs nothing more since positions come
            // through the receiver. Otherwise errorno "1" shows the server's reason in a dialog,
            // and any other error shows a toast. A missing key makes getString throw, and the
            // exception is only logged.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String check = jsonObject.getString("result");
                    if (check == null || !check.equalsIgnoreCase("success")) {
                        if (jsonObject.getString("errorno") != null && jsonObject.getString("errorno").equals("1")) {
                            Utility.showDialog(TrackDeliveryExecutiveActivity.this, jsonObject.getString("reason"));
                        } else {
                            Toast.makeText(TrackDeliveryExecutiveActivity.this, "Delivery executive location not " +
                                    "available.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = false;
        // The toolbar's up arrow goes through onBackPressed so it gets the same finish and exit
        // animation.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            selected = true;
        } else {
            selected = super.onOptionsItemSelected(item);
        }

        return selected;
    }

    @Override
    public void onBackPressed() {
        // This finishes directly instead of calling super, so the custom exit transition is
        // applied right after.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
