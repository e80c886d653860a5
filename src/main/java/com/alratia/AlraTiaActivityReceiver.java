package com.alratia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.HistoryStorage;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

//This screen is shown when a contact asks where you are: it rings, and replies "ring" at once, then
//"accept:location:<lat>,<lon>", "reject", or "noanswer" after 45 seconds. A cancel from the sender closes it.
public class AlraTiaActivityReceiver extends AppCompatActivity {

    private static final int MY_PERMISSIONS_REQUEST = 1;
    public static boolean active = false;
    private String remoteContact, displayname;
    private SessionManager session;
    private ChatDatabase chatDatabase;
    private MediaPlayer mp;
    private BroadcastReceiver cancelListener;
    private final Handler mHandler = new Handler();
    private int mSequenceNumber = 0;
    private boolean replied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteContact = getIntent().getStringExtra("contact");
        displayname = getIntent().getStringExtra("name");
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();
        chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " wants to know where you are.", "1", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
        getWindow().setBackgroundDrawableResource(R.color.white);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        new AlertDialog.Builder(this).setTitle("Where are you?").setMessage(displayname + " wants to know where you are")
                .setCancelable(false).setIcon(R.drawable.whereyou_25)
                .setPositiveButton(getString(R.string.label_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(AlraTiaActivityReceiver.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST);
                        } else {
                            sendLocation();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.label_decline), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatDatabase.addTextMessage(remoteContact, displayname, "1", "You declined the where are you request from " + displayname, "1", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
                        sendReply("reject", 3);
                    }
                }).show();
        Uri myUri = Uri.parse(Settings.System.DEFAULT_RINGTONE_URI.toString());
        mp = MediaPlayer.create(this, myUri);
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }
        mHandler.postDelayed(mNoAnswerTask, 45000);
        sendReply("ring", 0);

        final String intentaction = "com.games.alratia.AlraTiaActivityReceiver." + remoteContact;
        IntentFilter filter = new IntentFilter(intentaction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        cancelListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("cancel".equals(intent.getStringExtra("action"))) {
                    HistoryStorage.createInstance(getApplicationContext());
                    HistoryStorage.getInstance().saveEvent("", remoteContact, "AlraTia", displayname, 3);
                    finish();
                }
            }
        };
        registerReceiver(cancelListener, filter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        mHandler.removeCallbacks(mNoAnswerTask);
        unregisterReceiver(cancelListener);
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    private final Runnable mNoAnswerTask = new Runnable() {
        public void run() {
            sendReply("noanswer", 3);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendLocation();
        } else {
            Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            sendReply("reject", 3);
        }
    }

    private void sendLocation() {
        double latitude = 0.0, longitude = 0.0;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        sendReply("accept:location:" + latitude + "," + longitude, 2);
    }

    //Posts a reply; every reply but "ring" ends the request, saved in the history with the given read state.
    private void sendReply(String msg, int read) {
        if (replied) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "alratia");
            jsonObject.put("action", "replay");
            jsonObject.put("msg", msg);
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendInvitation().execute("https://shop1.service.example/app/ConversationMessage", jsonObject.toString());
        if (read > 0) {
            replied = true;
            mHandler.removeCallbacks(mNoAnswerTask);
            HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "AlraTia", displayname, read);
            finish();
        }
    }

    private class SendInvitation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.printLog("AlraTiaActivityReceiver result=" + result);
        }
    }
}
