/*
 * Shows an incoming location-track request over the lock screen, rings, and reports the receiver's
 * answer back to the requesting contact. onCreate logs the request in the chat store, wakes the
 * screen, opens a non-cancelable accept/decline dialog with a looping ringtone, posts a "ring"
 * reply and listens for a per-contact cancel broadcast. Accepting reads the device's last known
 * location, posts it and opens the map screen; declining posts a rejection; both record a history
 * event and close. Every reply is a JSON object posted off the main thread by SendInvitation and
 * numbered by a shared sequence counter, and a 45-second handler task closes the screen if nothing
 * else does first.
 */
package com.jalravia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.HistoryStorage;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerReceiverActivity extends AppCompatActivity implements LocationListener
{

    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    final private int MY_PERMISSIONS_REQUEST = 1;

    private String remoteContact=null;
    private String displayname=null;
    private TextView songTitleLabel;

    // Media Player
    MediaPlayer mp;
    /**
     * Set true in onStart and false in onDestroy, not in onStop, so it stays true while the
     * activity is stopped but not yet destroyed.
     */
    public static boolean active = false;
    /**
     * Main-thread handler that carries the 45-second timeout task; onDestroy removes every pending
     * post of that task from it.
     */
    private Handler mHandler = new Handler();
    PowerManager pm ;
    private SessionManager session;
    private ChatDatabase chatDatabase;
    /**
     * Receiver for the cancel broadcast; it is created and registered in onCreate and unregistered
     * in onDestroy, so the two must stay paired.
     */
    private BroadcastReceiver chessMoveListener = null;
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Pre-incremented before each reply, so the ring reply sent from onCreate carries 1 and the
     * later accept or reject reply carries 2.
     */
    private int mSequenceNumber=0;

    /**
     * Screen wake lock acquired in onCreate and released in onDestroy; ON_AFTER_RELEASE lets the
     * screen stay on a short while after release.
     */
    PowerManager.WakeLock wl;
    /**
     * Reads the caller's contact and name from the intent extras; both feed every chat entry,
     * reply and history event, and the contact also names the cancel broadcast action. The session
     * and chat singletons are created before session.getUserMobile or addTextMessage are used, so
     * that order must be kept.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        remoteContact=intent.getStringExtra("contact");
        displayname=intent.getStringExtra("name");
        Utility.printLog("TrackerReceiverActivity remoteContact="+remoteContact);
        Utility.printLog("TrackerReceiverActivity displayname="+displayname);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();
        chatDatabase.addTextMessage(remoteContact,displayname,"1",displayname+ " sent you a Track location request.","1","3",""+System.currentTimeMillis(),"chat",session.getUserMobile());

        getWindow().setBackgroundDrawableResource(R.color.white);
        // These window flags place the request above the lock screen and keep the display on while
        // it is shown; the wake lock acquired next also wakes the device.
        this.getWindow().addFlags(
                LayoutParams.FLAG_DISMISS_KEYGUARD
                        | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | LayoutParams.FLAG_TURN_SCREEN_ON
                        | LayoutParams.FLAG_KEEP_SCREEN_ON);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "INFO");
        wl.acquire();

        // buildMessage shows the dialog, starts the ringtone and arms the timeout before
        // sendRingResult tells the caller the phone is ringing.
        buildMessage();
        sendRingResult();

        // The action includes the remote contact, so only a cancel aimed at this caller reaches
        // this screen; Utility.BROADCAST_PERMISSION limits delivery to senders that hold that
        // permission.
        final String intentaction="com.jalravia.TrackerReceiverActivity."+remoteContact;
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(intentaction);
        mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
        chessMoveListener=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(intentaction)) {
                    String action = intent.getStringExtra("action");
                    // A "cancel" from the caller records the request in history with status 3, the
                    // same status a decline uses, and closes without sending any reply.
                    if (action.equals("cancel")) {
                        HistoryStorage.createInstance(getApplicationContext());
                        HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 3);
                        finish();
                    }
                }
            }
        };
        registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);


    }

    /**
     * Builds and shows the request dialog, starts the default ringtone looping and arms the
     * 45-second timeout. setCancelable(false) means back or an outside tap cannot dismiss it, so
     * the ways out are the two buttons, the cancel broadcast and the timeout. MediaPlayer.create
     * returns null if the ringtone cannot be opened; the request is then shown silently and
     * onDestroy skips the player.
     */
    public void buildMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Track  request");
        String msg="Location Track request from  "+displayname;
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.whereyou_25);
        builder.setPositiveButton(getString(R.string.label_accept), acceptBtnListener);
        builder.setNegativeButton(getString(R.string.label_decline), declineBtnListener);

        builder.show();

        String ringtone = android.provider.Settings.System.DEFAULT_RINGTONE_URI.toString();
        Uri myUri = Uri.parse(ringtone);
        mp = MediaPlayer.create(this, myUri);
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }

        updateProgressBar();

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }
    @Override
    protected void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Undoes what onCreate and buildMessage set up: drops pending timeouts, unregisters the
     * receiver, releases the wake lock and stops the ringtone. Every path that calls finish leads
     * here, so the ringtone stops however the request ends.
     */
    public void onDestroy()
    {
        super.onDestroy();
        active=false;
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(chessMoveListener);
        wl.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }
    /**
     * Accept path. Below Android 6.0, or when fine location is already granted, it reads the
     * location and sends it at once. Otherwise it shows an explanation dialog; CONTINUE asks for
     * the permission and onRequestPermissionsResult completes the accept, while NOT NOW only
     * dismisses, leaving the screen without a dialog until the timeout closes it.
     */
    private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String msg=null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                    if (ContextCompat.checkSelfPermission(TrackerReceiverActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
                    {
                        LayoutInflater li = LayoutInflater.from(TrackerReceiverActivity.this);
                        final View mDialogView = li.inflate( R.layout.continue_profile_dialog, null);
                        final ImageView imageView=(ImageView)mDialogView.findViewById(R.id.icon);
                        TextView textView=(TextView)mDialogView.findViewById(R.id.tv1);
                        imageView.setBackgroundResource(R.drawable.ic_my_location);
                        textView.setText("To easily\u00a0display your location, Diyo can automatically detect your location if you allow Diyo to access your location");
                        AlertDialog mDialog = new AlertDialog.Builder(TrackerReceiverActivity.this).create();
                        mDialog.setView(mDialogView);
                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,"CONTINUE" ,
                                new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i) {dialogInterface.dismiss();
                                        String[] PERMISSIONS ={Manifest.permission.ACCESS_FINE_LOCATION};
                                        requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST);
                                    }});
                        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"NOT NOW",new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {dialogInterface.dismiss();}});
                        mDialog.show();
                    }else {msg = getLocation();sendLocation(msg);}
            }else{msg = getLocation();sendLocation(msg);}

        }
    };

    /**
     * Decline path: notes the decline in the local chat, posts a "reject" reply, records history
     * status 3 and closes. The reply is posted asynchronously, so finish does not wait for the
     * request to complete.
     */
    private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            chatDatabase.addTextMessage(remoteContact,displayname,"1"," You declined Track location request from " +displayname,"1","3",""+System.currentTimeMillis(),"chat",session.getUserMobile());
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("fromphone",session.getUserMobile());
                jsonObject.put("to", remoteContact);
                jsonObject.put("type", "1");
                jsonObject.put("appName", "tracker");
                jsonObject.put("action", "replay");
                jsonObject.put("msg", "reject");
                jsonObject.put("ptype", "1");
                jsonObject.put("sequence", ++mSequenceNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://chat.example/service/ConversationMessage";
            String[] params = {url,jsonObject.toString()};
            new SendInvitation().execute(params);
            HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 3);
            finish();

        }
    };

    /**
     * Posts the location as "accept:location:" followed by getLocation's "lat,lng" text, for
     * example "accept:location:0.0,0.0" when no fix was available, records history status 2, then
     * opens TrackerMapActivity as the sender for the same contact and closes this screen.
     */
    private void sendLocation(String msg)
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fromphone",session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "tracker");
            jsonObject.put("action", "replay");
            jsonObject.put("msg", "accept:location:"+msg);
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://chat.example/service/ConversationMessage";
        String[] params = {url,jsonObject.toString()};
        new SendInvitation().execute(params);
        HistoryStorage.createInstance(getApplicationContext());
        HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 2);
        Intent intent1 = new Intent(TrackerReceiverActivity.this,  TrackerMapActivity.class);
        intent1.putExtra("name", displayname);
        intent1.putExtra("contact", remoteContact);
        intent1.putExtra("SENDER", true);
        startActivity(intent1);
        finish();
    }

    /**
     * Only the first grant result is checked because a single permission is requested; on denial a
     * toast is shown and the screen stays until the timeout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String msg= getLocation();sendLocation(msg);
                } else {
                    Toast.makeText(TrackerReceiverActivity.this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Tells the caller the request arrived and is ringing; it is the first reply and so takes
     * sequence number 1.
     */
    private void sendRingResult()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fromphone",session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "tracker");
            jsonObject.put("action", "replay");
            jsonObject.put("msg", "ring");
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://chat.example/service/ConversationMessage";
        String[] params = {url,jsonObject.toString()};
        new SendInvitation().execute(params);
    }

    /**
     * Formats milliseconds as h:m:ss, leaving out hours when they are zero. For 3,725,000 ms:
     * hours is 1, the remainder 125,000 gives minutes 2 and seconds 5, producing "1:2:05"; minutes
     * are not zero-padded.
     */
    public String milliSecondsToTimer(long milliseconds)
    {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0)
        {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10)
        {
            secondsString = "0" + seconds;
        }
        else
        {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    //Get Progress percentage
    public int getProgressPercentage(long currentDuration, long totalDuration)
    {
        // Both durations are truncated to whole seconds first, so 30,000 of 120,000 ms gives
        // 30/120*100 = 25. A total under 1000 ms makes totalSeconds 0, and the double division
        // then yields Infinity or NaN, which intValue turns into Integer.MAX_VALUE or 0.
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }
    //Get Time for seekbar
    public int progressToTimer(int progress, int totalDuration) {
        // Inverse of the percentage: the total is truncated to whole seconds, scaled by
        // progress/100 and returned in milliseconds, e.g. progress 25 of 120,500 ms gives 120 s,
        // then 30 s, then 30000.
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Each call posts another instance of the timeout 45 seconds out; it is called from
     * buildMessage and from every SendInvitation.onPreExecute, and the earliest post fires first.
     */
    public void updateProgressBar()
    {
        mHandler.postDelayed(mUpdateTimeTask, 45000);
    }

    /**
     * Fires when no other path has closed the screen within 45 seconds; it passes "noanswer:" to
     * sendMessage and finishes, and onDestroy then removes the remaining posts.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {
                sendMessage("noanswer:");
                finish();

        }
    };
    private void sendMessage(final String message)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    if(message!=null)
                    {
                        boolean result=false;
                    }
                }
                catch (Exception ex)
                {

                }
            }
        };
        thread.start();
    }

    class InvitePlay extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            updateProgressBar();
        }
        protected String doInBackground(String... args) {
            try {
                boolean result = false;
                if(result)
                {
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            songTitleLabel.setTextColor(Color.GREEN);
                            songTitleLabel.setText("Ringing .......");
                        }
                    });
                }
                else
                {
                    mHandler.post(new Runnable()
                    {
                        public void run() {
                            finish();
                        }
                    });
                }

            }catch (Exception e){}
            return null;
        }

        protected void onPostExecute(boolean file_url) {
        }
    }

    /**
     * Posts a JSON reply off the main thread: urls[0] is the endpoint and urls[1] the JSON text,
     * both handed to Utility.POST, whose response is only logged. The request can complete after
     * the activity has finished, since execute is called just before finish in the accept and
     * decline paths.
     */
    private class SendInvitation extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            updateProgressBar();
        }
        @Override
        protected String doInBackground(String... urls)
        {
            Utility.printLog("SendInvitation doInBackground ="+urls[1]);
            return Utility.POST(urls[0],urls[1]);
        }
        @Override
        // onPostExecute logs the result of the AsyncTask.
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendInvitation onPostExecute result="+result);

        }
    }

    /**
     * Writes the "accepted" chat note, then tries the network provider's last known location and
     * falls back to GPS only if that gave none. Updates are requested on each provider used and
     * removed before returning, so the listener callbacks play no part in the result. With no fix
     * it returns "0.0,0.0"; if an exception such as SecurityException is thrown before the text is
     * built, it returns null.
     */
    public  String getLocation() {
        chatDatabase.addTextMessage(remoteContact,displayname,"1"," You accepted Track location request from " +displayname,"1","3",""+System.currentTimeMillis(),"chat",session.getUserMobile());
        Location location = null; // location
        double latitude = 0.0; // latitude
        double longitude = 0.0; // longitude
        String locationinfo = null;

        try {
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled)   //GPS or Network is enabled
            {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10F, this);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                if (isGPSEnabled)    //get location
                {
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10F, this);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

            locationinfo = String.valueOf(latitude + "," + longitude);
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationinfo;
    }


    /**
     * Callbacks required by LocationListener; getLocation reads the last known location rather
     * than waiting for these.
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

}
