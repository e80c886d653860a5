/*
 * Runs a live two-party location-tracking session on a map, with a text chat and checks that the
 * partner is still reachable. On the sending side, Google Play services fused location fixes pass
 * through onLocationChanged into updateLocation, which draws each point and posts it to the server
 * through sendCommand. On either side, a broadcast whose content is "location;lat,lng" is drawn by
 * addMarker onto one shared red polyline; broadcasts also carry chat lines, a "resign" end signal,
 * a cancel action and activeStatus replies. Two Handlers run a keep-alive: after a quiet period an
 * activeStatus request is sent, and successful replies chain further requests until a third one
 * leads to an offline prompt. Every outgoing post goes through SendInvitation, whose type argument
 * decides which timer a successful reply resets.
 */
package com.jalravia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.HelpAsyncTask;
import com.norvinex.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own map, Play services connection and location callback target. Lifecycle
 * callbacks, both broadcast receivers, the Handler runnables and SendInvitation.onPostExecute all
 * run on the main thread and share the fields below.
 */
public class TrackerMapActivity extends AppCompatActivity implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    protected static final String TAG = "location-updates";
    // Keys for storing activity state in the Bundle.
    protected final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected final static String LOCATION_KEY = "location-key";
    protected final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";
    /**
     * 60000 ms is one minute between requested fixes, so the fastest interval below works out to
     * 30000 ms.
     */
    public final static long UPDATE_INTERVAL_IN_MILLISECONDS = 60000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public final static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Static, so each new instance overwrites it in onCreate with a fresh counter value. The same
     * id is used to post the ongoing notification in onPause and to cancel it in onResume and
     * onDestroy.
     */
    public static int notificationId = 0;
    /**
     * Set true in onStart and false only in onDestroy. The status runnable and userNotActive do
     * nothing while it is false.
     */
    public static boolean active = false;
    protected Location mCurrentLocation;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    /**
     * Boxed Boolean, but onCreate sets it to true before any handler unboxes it, so it is never
     * null when read.
     */
    protected Boolean mRequestingLocationUpdates;
    protected String mLastUpdateTime;
    /**
     * Read from the SENDER extra. Only a sender requests fused location updates and posts its own
     * position; the other side only draws the points it receives.
     */
    private boolean isLocationSender = false;
    private BroadcastReceiver chessMoveListener = null;
    private BroadcastReceiver networkChangeListener = null;
    private IntentFilter intentFilter;
    private GoogleMap mGoogleMap;
    /**
     * mSequenceNumber numbers outgoing sendCommand posts starting from 1. mReceiverSequenceNumber
     * is the highest incoming sequence accepted so far, and the receiver drops anything at or
     * below it.
     */
    private int mSequenceNumber = 0, mReceiverSequenceNumber = 0;
    private SessionManager session;
    private String remoteContact;
    private String displayname;
    private Handler mStatusHandler;
    /**
     * 1000 * 60 * 2 = 120000 ms, the quiet time before the first activeStatus request.
     */
    private final int interval = 1000 * 60 * 2;
    private Handler mStatusTimeoutHandler;
    /**
     * 60000 ms between follow-up activeStatus requests once the timeout chain has started.
     */
    private final int timeoutInterval = 1000 * 60 * 1;
    /**
     * Counts successful activeStatus posts since the last sign of life. It is reset to 0 whenever
     * an incoming broadcast arrives or the network comes back.
     */
    private int mTimeoutRequestsCount = 0;
    private ChatAdapter chatAdapter;
    /**
     * Becomes true after the first drawn point, so the zoom-15 camera jump happens only once per
     * session.
     */
    private boolean setZoom = false;
    private ChatDialog chatDialog;
    /**
     * True once the session has been ended deliberately: the stop button, a "resign" from the
     * partner, or the exit menu. While it is true, onPause posts no ongoing notification.
     */
    private boolean isTrackEnd = false;
    private static final int DIALOG_CHAT = 0;
    private static final int DIALOG_RESIGN = 1;
    /**
     * Both are created in onMapReady together with mGoogleMap. The mGoogleMap null checks before
     * addMarker therefore also guard against a null polyline.
     */
    PolylineOptions polylineOptions;
    Polyline polyline;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the session and lets the activity appear above the lock screen
        // and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_tracker);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_tracker);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Track");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        // The instance must be created before getInstance. The session provides the phone number
        // and password sent with every request.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        // Each onCreate draws a new id from the process-wide counter.
        notificationId = NotificationID.getID();
        Intent intent = getIntent();
        isLocationSender = intent.getBooleanExtra("SENDER", false);
        remoteContact = intent.getStringExtra("contact");
        displayname = intent.getStringExtra("name");
        if (displayname != null && displayname.length() > 0) {
            getSupportActionBar().setTitle("Tracking " + displayname);
        }
        Utility.sendFirebaseLogEvent(this, "Track", session.getUserMobile(),
                session.getUserName(), "Tracking", "Online");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then mGoogleMap is null, and points are
        // skipped instead of drawn.
        mapFragment.getMapAsync(this);
        Utility.printLog("TrackerMapActivity remoteContact=" + remoteContact);
        Utility.printLog("TrackerMapActivity displayname=" + displayname);
        // Only broadcasts with this exact action and the default category reach the receiver.
        // Registering with Utility.BROADCAST_PERMISSION limits delivery to senders that hold that
        // permission.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalravia.TrackerMapActivity");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        chessMoveListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.jalravia.TrackerMapActivity")) {
                    // Any matching broadcast counts as a sign of life. The two-minute status timer
                    // starts over, pending timeout requests are dropped, and the timeout counter
                    // returns to 0.
                    reInitiateTimer();
                    if (mStatusTimeoutHandler != null) {
                        mTimeoutRequestsCount = 0;
                        mStatusTimeoutHandler.removeCallbacksAndMessages(null);
                    }
                    String action = intent.getStringExtra("action");
                    if (action != null && action.length() > 0) {
                        // A cancel action closes the screen at once, without looking at the
                        // sequence or the content.
                        if (action.equalsIgnoreCase("cancel")) {
                            finish();
                            return;
                        }
                        // An activeStatus reply only reports the partner's state. A false status
                        // raises the offline prompt; either way it is not handled as content.
                        if (action.equalsIgnoreCase("activeStatus")) {
                            boolean status = intent.getBooleanExtra("status", false);
                            if (!status) {
                                userNotActive();
                            }
                            return;
                        }
                    }
                    int sequenceNumber = intent.getIntExtra("sequence", 0);
                    Utility.printLog("onReceive sequenceNumber=" + sequenceNumber);
                    Utility.printLog("onReceive mReceiverSequenceNumber=" + mReceiverSequenceNumber);
                    // Example: if 4 was the last accepted sequence, incoming 3 or 4 is ignored and
                    // 5 is accepted. A missing extra defaults to 0 and is always ignored.
                    if (sequenceNumber > 0 && sequenceNumber > mReceiverSequenceNumber) {
                        mReceiverSequenceNumber = sequenceNumber;
                        String msg = intent.getStringExtra("content");
                        // Content has the form "tag;payload". For example, "location;12.5,77.6"
                        // gives the tag "location" and the payload "12.5,77.6", which is then
                        // split on the comma.
                        StringTokenizer st2 = new StringTokenizer(msg, ";");
                        if (st2.hasMoreTokens()) {
                            String tag = st2.nextElement().toString();
                            if (tag.equals("location")) {
                                if (st2.hasMoreTokens()) {
                                    // A payload without a comma or with non-numeric parts throws,
                                    // and the exception is swallowed, so that point is simply not
                                    // drawn.
                                    try {
                                        String[] location = st2.nextElement().toString().split(",");
                                        Double latitude = Double.parseDouble(location[0]);
                                        Double longitude = Double.parseDouble(location[1]);
                                        // A zero latitude or longitude is treated as having no fix
                                        // and is not drawn, the same rule updateLocation applies.
                                        if (latitude != 0 && longitude != 0) {
                                            LatLng latLng = new LatLng(latitude, longitude);

                                            if (mGoogleMap != null) {
                                                addMarker(latLng);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                if (tag.equals("msg")) {
                                    String me = displayname + ": ";
                                    if (st2.hasMoreTokens()) {

                                        // Takes everything after the first ';' instead of the next
                                        // token, so chat text that contains semicolons stays
                                        // whole. For example, "msg;hi;there" shows as "name:
                                        // hi;there", with only the name prefix in bold.
                                        SpannableString ss = new SpannableString(me + msg.substring(msg.indexOf(';') + 1));
                                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, me.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        chatAdapter.addMessage(ss);
                                        // Through Activity's managed dialogs, onCreateDialog
                                        // builds ChatDialog on the first call, and later calls
                                        // show the same instance again.
                                        showDialog(DIALOG_CHAT);
                                    }

                                }
                                if (tag.equals("resign")) {
                                    // Marking the track as ended stops onPause from posting the
                                    // ongoing notification while the activity finishes.
                                    isTrackEnd = true;
                                    onResignOffer();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // activity.
        registerReceiver(chessMoveListener, intentFilter, Utility.BROADCAST_PERMISSION, null);
        networkChangeListener = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Getting the network back counts as a sign of life, just like an incoming
                // broadcast.
                if (Utility.isNetworkAvailable(TrackerMapActivity.this)) {
                    reInitiateTimer();
                    if (mStatusTimeoutHandler != null) {
                        mTimeoutRequestsCount = 0;
                        mStatusTimeoutHandler.removeCallbacksAndMessages(null);
                    }
                } else {
                    // Going offline stops both timers, so no activeStatus requests or offline
                    // verdicts build up while there is no connection; the user chooses whether to
                    // keep going.
                    if (mStatusHandler != null) {
                        mTimeoutRequestsCount = 0;
                        mStatusHandler.removeCallbacksAndMessages(null);
                    }
                    if (mStatusTimeoutHandler != null) {
                        mTimeoutRequestsCount = 0;
                        mStatusTimeoutHandler.removeCallbacksAndMessages(null);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(TrackerMapActivity.this);
                    builder.setMessage("You don't have working internet connection, would you like to stop tracking location or continue location tracking.");
                    builder.setTitle("Offline");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Stop tracking", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Setting isTrackEnd before finish keeps onPause from posting the
                            // ongoing notification.
                            isTrackEnd = true;
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        };
        registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The adapter must exist before a saved message list can be put into it, and before the
        // chat dialog or the receiver add to it.
        chatAdapter = new ChatAdapter();
        if (savedInstanceState != null) {
            // When the saved state holds a "messages" list, that list replaces the adapter's empty
            // one.
            ArrayList<SpannableString> savedMessages = (ArrayList<SpannableString>) savedInstanceState.getSerializable("messages");
            if (savedMessages != null) {
                chatAdapter.messages = savedMessages;
            }
        }
        // Update values using data stored in the Bundle.
        mRequestingLocationUpdates = true;
        // Defaults are set first so that updateValuesFromBundle can override them only for the
        // keys that were actually saved.
        mLastUpdateTime = "";
        updateValuesFromBundle(savedInstanceState);
        // Only builds the client; onStart connects it, and onConnected continues from there.
        buildGoogleApiClient();
        mStatusTimeoutHandler = new Handler();
        mStatusHandler = new Handler();
        // The first liveness check fires two minutes after creation. Each sign of life pushes it
        // back through reInitiateTimer.
        mStatusHandler.postDelayed(runnable, interval);
    }

    /**
     * Restores only the keys that are present, then calls updateLocation. At this point in
     * onCreate the map is not ready, so a restored location is not drawn, but a sender still posts
     * it.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Utility.printLog(TAG, "Updating values from bundle");
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
            updateLocation();
        }
    }

    /**
     * createLocationRequest runs here, so mLocationRequest is ready before any
     * startLocationUpdates call made from onConnected or onResume.
     */
    protected synchronized void buildGoogleApiClient() {
        Utility.printLog(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy asks the fused provider for the most precise fix it can give, at the
        // intervals set above.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Handles the Start Updates button and requests start of location updates. Does nothing if
     * updates have already been requested.
     */
    public void startUpdatesButtonHandler(View view) {
        // Unboxes the flag, which onCreate has already set.
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }
    }

    /**
     * Handles the Stop Updates button, and requests removal of location updates. Does nothing if
     * updates were not previously requested.
     */
    public void stopUpdatesButtonHandler(View view) {
        if (mRequestingLocationUpdates) {
            mRequestingLocationUpdates = false;
            stopLocationUpdates();
        }
    }

    protected void startLocationUpdates() {
        // The receiving side never subscribes, even when mRequestingLocationUpdates is true.
        if (isLocationSender) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // active is raised before connecting; onConnected follows asynchronously once the
        // connection succeeds.
        active = true;
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Coming back to the foreground removes the ongoing notification that onPause posted.
        notificationManager.cancel(notificationId);
        // Resumes updates only on an already-connected client. On a fresh connection, onConnected
        // starts them instead.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed while paused, so a sender shares no new points while it is in the
        // background.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        // Unless the session has been ended, posts an ongoing notification whose tap reopens this
        // activity with the same contact, name and sender extras. CLEAR_TOP with SINGLE_TOP brings
        // back the existing instance instead of stacking a new one.
        if (!isTrackEnd) {
            NotificationManager mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intentwhereu = new Intent(this, TrackerMapActivity.class);
            intentwhereu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentwhereu.putExtra("contact", remoteContact);
            intentwhereu.putExtra("name", displayname);
            intentwhereu.putExtra("SENDER", isLocationSender);
            // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent that has
            // request code 0, so the notification always reopens the current contact.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentwhereu, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.whereyou_25)
                            .setContentTitle("Track")
                            .setDefaults(19)
                            .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText("Tracking location with  " + displayname))
                            .setAutoCancel(true)
                            .setOngoing(true)
                            .setContentText("Tracking location with  " + displayname);
            mBuilder.setContentIntent(contentIntent);
            // Uses notificationId so that onResume and onDestroy can cancel this exact
            // notification.
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Utility.printLog(TAG, "Connected to GoogleApiClient");

        // If no location was restored from the Bundle, start from the last known location.
        if (mCurrentLocation == null) {
            // getLastLocation can return null when no fix is known. In that case mCurrentLocation
            // stays null until the first onLocationChanged.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        }
        if (mRequestingLocationUpdates) {
            // In effect this only subscribes a sender; see startLocationUpdates.
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix becomes the current location, gets a timestamp, is drawn if the map is ready,
        // and, on the sender, is posted.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Utility.printLog(TAG, "Connection suspended");
        // Reconnects right away; onConnected then restarts the updates.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Utility.printLog(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These three keys are read back by updateValuesFromBundle when the activity is recreated.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shows the current location on the map and, when sending, shares it with the remote contact.
     */
    private void updateLocation() {
        // A fix with a zero coordinate is skipped. Example: a fix at 12.97, 77.59 is drawn, and a
        // sender then calls sendCommand("location;12.97,77.59", 1).
        if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0 && mCurrentLocation.getLongitude() != 0) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            if (mGoogleMap != null) {
                addMarker(latLng);
            }
            if (isLocationSender) {
                Toast.makeText(TrackerMapActivity.this, "onLocationFound", Toast.LENGTH_SHORT).show();
                Utility.printLog("tracker onLocationFound = " + mCurrentLocation.getLatitude() + ", " + mCurrentLocation.getLongitude());
                // Type 1 means a successful reply restarts the two-minute status timer.
                sendCommand("location;" + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude(), 1);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Enabling the my-location layer requires the location permission to be granted already.
        mGoogleMap.setMyLocationEnabled(true);
        // Adds one empty red polyline, five pixels wide, for the whole session; addMarker extends
        // it point by point.
        polylineOptions = new PolylineOptions();
        List<LatLng> inLatLng = new ArrayList<>();
        polylineOptions.addAll(inLatLng);
        polylineOptions.width(5).color(Color.RED);
        polyline = mGoogleMap.addPolyline(polylineOptions);
        // Sets zoom level 15 before any point is known, so the first fix appears at street scale.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
        mGoogleMap.animateCamera(zoom);
        Utility.printLog("onMapReady zoom=" + mGoogleMap.getCameraPosition().zoom);
    }

    /**
     * Requires both mGoogleMap and polyline, which are set together in onMapReady. Each point adds
     * a marker, follows the camera, and extends the route line.
     */
    private void addMarker(LatLng latLng) {
        if (!setZoom) {
            setZoom = true;
            // Only the very first point also sets zoom 15. Later points move the camera without
            // changing the zoom the user has chosen.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
        mGoogleMap.addMarker(new MarkerOptions().position(latLng));
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The point list is read, extended and written back with setPoints, so the drawn line
        // grows by one vertex per point.
        List<LatLng> points = polyline.getPoints();
        Utility.printLog("tracker points size = " + points.size());
        points.add(latLng);
        polyline.setPoints(points);
    }

    @Override
    protected void onDestroy() {
        // Clearing active first means a status runnable that is still queued will not send, and
        // userNotActive will not show a dialog.
        active = false;
        // Disconnecting ends fused location delivery to this listener.
        mGoogleApiClient.disconnect();
        if (mStatusHandler != null) {
            mTimeoutRequestsCount = 0;
            mStatusHandler.removeCallbacksAndMessages(null);
        }
        if (mStatusTimeoutHandler != null) {
            mTimeoutRequestsCount = 0;
            mStatusTimeoutHandler.removeCallbacksAndMessages(null);
        }
        // Both receivers were registered in onCreate. They must be unregistered here or the
        // registration would outlive the activity.
        if (chessMoveListener != null) {
            unregisterReceiver(chessMoveListener);
        }
        if (networkChangeListener != null) {
            unregisterReceiver(networkChangeListener);
        }
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any ongoing notification that onPause posted when the activity was left with the
        // session still running.
        notificationManager.cancel(notificationId);
        super.onDestroy();
    }

    /**
     * Fires after two quiet minutes and sends an activeStatus request only while active. Its type
     * "3" reply starts the timeout chain; this runnable does not repost itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (active) {
                sendActiveRequest();
            }
        }
    };

    private void reInitiateTimer() {
        // Removing the pending run before posting keeps at most one queued, so each sign of life
        // delays the next check by a full two minutes.
        mStatusHandler.removeCallbacks(runnable);
        mStatusHandler.postDelayed(runnable, interval);
    }

    /**
     * Each follow-up request is sent without checking active; the chain is stopped by clearing the
     * Handler.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sendActiveRequest();
        }
    };

    private void reInitiateTimeoutHandler() {
        // As with reInitiateTimer, there is at most one pending timeout request at a time.
        mStatusTimeoutHandler.removeCallbacks(timeoutRunnable);
        mStatusTimeoutHandler.postDelayed(timeoutRunnable, timeoutInterval);
    }

    /**
     * Builds an activeStatus request with type "3" so SendInvitation counts it. Trace with no
     * incoming broadcasts: at 2 min a request succeeds (count 1), at 3 min another (count 2), at 4
     * min a third (count 3 > 2), and the offline prompt appears.
     */
    private void sendActiveRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every request carries the user's phone number and password from the session,
            // together with the remote contact.
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("msg", "");
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", "tracker");
            jsonObject.put("action", "activeStatus");
            jsonObject.put("type", "request");
            jsonObject.put("ptype", "1");
            Utility.printLog("jsonObject = " + jsonObject.toString());
            String[] params = {"https://app.example/service/ConversationMessage", jsonObject.toString(), "3"};
            new SendInvitation().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chess_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.help:
                String[] params = {"https://app.example/service/helpDiyo"};
                // Help content is fetched asynchronously by HelpAsyncTask under the "track" key.
                HelpAsyncTask task = new HelpAsyncTask(this, "track");
                task.execute(params);
                break;
            case R.id.chat:
                showDialog(DIALOG_CHAT);
                break;
            case R.id.exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("do you want to stop tracking location? ");
                builder.setTitle("STOP TRACKING? ");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ending the session: isTrackEnd suppresses the notification, and
                        // "resign;" makes the partner's receiver take the resign branch before
                        // this screen finishes.
                        isTrackEnd = true;
                        sendCommand("resign;", 1);
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
                // Items not listed here report false, so they fall through to the default
                // handling.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled while tracking.
    }

    /**
     * Posts "tag;payload" content to the partner. The type argument becomes SendInvitation's third
     * parameter: 1 (location, resign) restarts the status timer on success, while 2 (chat) leaves
     * it alone.
     */
    public void sendCommand(String message, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "tracker");
            jsonObject.put("action", "location");
            jsonObject.put("msg", message);
            jsonObject.put("ptype", "1");
            // Pre-increment makes the first outgoing sequence 1, which passes the receiver's
            // greater-than-zero check.
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type int is turned into the string that SendInvitation compares against "2" and "3".
        String[] params = {"https://app.example/service/ConversationMessage", jsonObject.toString(), type + ""};
        new SendInvitation().execute(params);
    }


    /**
     * Process-wide id source for notifications; it starts at 0, so the first id handed out is 1.
     */
    public static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);

        public static int getID() {
            // AtomicInteger means concurrent callers never receive the same id.
            return counter.incrementAndGet();
        }
    }

    /**
     * Posts one JSON body on a background thread, and its result adjusts the liveness timers on
     * the main thread. Each instance executes once, since every post creates a new one.
     */
    private class SendInvitation extends AsyncTask<String, Void, String> {
        /**
         * Stays "" when no third parameter is given. "" is neither "2" nor "3", so a successful
         * reply then restarts the status timer.
         */
        String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("SendInvitation doInBackground =" + urls[1]);
            if (urls.length > 2) {
                type = urls[2];
            }
            // Returns whatever Utility.POST produced; a null result is skipped in onPostExecute.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendInvitation onPostExecute result=" + result);
            // A body that is not JSON or has no "result" key throws JSONException, which is only
            // logged, so no timer changes.
            if (result != null) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    String resultVal = jObj.getString("result");
                    // Only a "success" result, compared without regard to case, touches the
                    // timers.
                    if (resultVal.equalsIgnoreCase("success")) {
                        if (type.equalsIgnoreCase("3")) {
                            mTimeoutRequestsCount++;
                            Utility.printLog("mTimeoutRequestsCount=" + mTimeoutRequestsCount);
                            // Counts 1 and 2 schedule another request one minute later; count 3
                            // stops the chain and raises the offline prompt.
                            if (mTimeoutRequestsCount <= 2) {
                                reInitiateTimeoutHandler();
                            } else {
                                userNotActive();
                            }
                        } else if (!type.equalsIgnoreCase("2")) {
                            reInitiateTimer();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the styled chat lines that ChatDialog's ListView shows. Both local sends and received
     * messages append to it.
     */
    private class ChatAdapter extends BaseAdapter {

        public ArrayList<SpannableString> messages = new ArrayList<SpannableString>();
        private LayoutInflater inflater = getLayoutInflater();

        void addMessage(SpannableString message) {
            messages.add(message);
            // Tells the attached ListView to redraw with the new line.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The root of the chat_item layout must be a TextView, because the view is cast to
                // one just below.
                convertView = inflater.inflate(R.layout.chat_item, null);
            }
            ((TextView) convertView).setText(messages.get(position));
            return convertView;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CHAT:

                chatDialog = new ChatDialog(this);
                dialog = chatDialog;
                break;

        }

        return dialog;
    }

    /**
     * Labels local chat lines with the part of displayname before its last space. For example,
     * "Team Blue" has its last space at index 4, giving "Team: message" with bold over 0..6; a
     * name without spaces is used whole.
     */
    public void onChat(String message) {
        int spaceIndex = displayname.lastIndexOf(" ");
        if (spaceIndex == -1) {
            spaceIndex = displayname.length();
        }
        SpannableString ss = new SpannableString(displayname.substring(0, spaceIndex) + ": " + message);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, spaceIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatAdapter.addMessage(ss);
    }

    /**
     * Shows a non-cancelable notice that the partner stopped, and OK finishes the activity. The
     * caller has already set isTrackEnd.
     */
    public void onResignOffer() {
        new AlertDialog.Builder(this).setMessage(displayname + " stops location tracking.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * Full-screen chat without a title bar, built once through onCreateDialog and reused. It
     * shares chatAdapter with the activity, so messages received while it is hidden show up when
     * it opens.
     */
    private class ChatDialog extends Dialog {

        private EditText edChat;

        protected ChatDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.chat);
            ListView lvChat = (ListView) findViewById(R.id.lvChat);
            lvChat.setAdapter(chatAdapter);
            edChat = (EditText) findViewById(R.id.edChat);
            // The keyboard action and the button below follow the same rule: only non-blank text
            // is sent, and only while online. Returning true consumes the editor action.
            edChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (Utility.isNetworkAvailable(TrackerMapActivity.this)) {
                        if (edChat.getText().toString().trim().length() > 0) {
                            send();
                        }
                    } else {
                        Utility.showDialog(TrackerMapActivity.this, "Please check your internet connection.");
                    }
                    return true;
                }
            });
            Button btReply = (Button) findViewById(R.id.btChat);
            btReply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Utility.isNetworkAvailable(TrackerMapActivity.this)) {
                        if (edChat.getText().toString().trim().length() > 0) {
                            send();
                        }
                    } else {
                        Utility.showDialog(TrackerMapActivity.this, "Please check your internet connection.");
                    }
                }
            });
        }

        /**
         * Clears the field, echoes the text locally with a bold "me" prefix, then sends "msg;"
         * plus the text as type 2. The partner shows everything after the first ';'.
         */
        private void send() {
            String message = edChat.getText().toString();
            edChat.setText("");
            String me = getString(R.string.me) + ": ";
            SpannableString ss = new SpannableString(me + message);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, me.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chatAdapter.addMessage(ss);
            message = "msg;" + message;
            sendCommand(message, 2);
        }

    }

    /**
     * Shown only while active. Finish closes the activity; Cancel just dismisses, and after the
     * chain ends neither timer is queued until the next sign of life restarts the status timer.
     */
    private void userNotActive() {
        if (active) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your location tracking partner looks not available at the moment.");
            builder.setTitle("Offline");
            builder.setCancelable(false);
            builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
