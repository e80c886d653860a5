package com.games.yaniv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.HistoryStorage;
import com.games.yaniv.logic.GameData;
import com.games.yaniv.ui.Yaniv;
import com.norvinex.R;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen invite screen. It shows an accept/decline dialog, plays the ringtone and reports the
 * answer back to the inviter.
 */
public class YanivActivityReceiver extends Activity {
    /**
     * Static, so it is shared by all instances. It is true from onStart until onDestroy.
     */
    public static boolean active = false;
    String contactstatus;
    private IntentFilter mNetworkStateChangedFilter;
    MediaPlayer mp;
    PowerManager pm;
    KeyguardManager.KeyguardLock kl;
    PowerManager.WakeLock wl;
    KeyguardManager km;
    private TextView songTitleLabel;
    private SessionManager session;
    private ChatDatabase chatDatabase;
    private String remoteContact, displayname, transactionId;
    private int loosingScore;
    private Handler mHandler = new Handler();
    private int gameAmount = 0;
    private BroadcastReceiver chessMoveListener = null;
    /**
     * Pre-incremented on each send, so the ring message carries 1 and later replies carry 2, 3 and
     * so on.
     */
    private int mSequenceNumber = 0;
    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        remoteContact = intent.getStringExtra("contact");
        displayname = intent.getStringExtra("name");
        contactstatus = intent.getStringExtra("status");
        // Falls back to 50 when the inviter sent no losing score.
        loosingScore = intent.getIntExtra("loosing_score", 50);
        gameAmount = intent.getIntExtra("amount", 0);
        transactionId = intent.getStringExtra("transactionId");
        SessionManager.createInstance(YanivActivityReceiver.this);
        session = SessionManager.getInstance();
        ChatDatabase.createInstance(YanivActivityReceiver.this);
        chatDatabase = ChatDatabase.getInstance();
        chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " sent you request for Yaniv.", "1", "3",
                +System.currentTimeMillis() + "", "chat", session.getUserMobile());
        getWindow().setBackgroundDrawableResource(R.color.white);
        // These flags let the dialog appear over the lock screen and keep the display on while it
        // is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pm = (PowerManager) getSystemService(YanivActivityReceiver.this.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(YanivActivityReceiver.this.KEYGUARD_SERVICE);
        wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "INFO");
        // This wake lock is held until onDestroy releases it.
        wl.acquire();

        // This shows the dialog, starts the ringtone and schedules the 45-second timeout before
        // the ring notice goes out.
        buildMessage();
        this.sendRingResult();

        // The action includes the contact, so only a cancel for this inviter closes the screen.
        final String intentaction = "com.games.yaniv.YanivActivityReceiver." + remoteContact;
        // listen for the caller cancelling the invite
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(intentaction);
        mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // registering our receiver
        chessMoveListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(intentaction)) {
                    if (intent.getStringExtra("action").equals("cancel")) {
                        HistoryStorage.createInstance(getApplicationContext());
                        // A cancel is logged with event type 3, the same as a decline or no
                        // answer.
                        HistoryStorage.getInstance().saveEvent("", remoteContact, "yaniv", displayname, 3);
                        YanivActivityReceiver.this.finish();
                    }
                }
            }
        };
        registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // This drops every pending timeout, so no "noanswer" is sent after the screen has closed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(chessMoveListener);
        wl.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    public void buildMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(YanivActivityReceiver.this);
        builder.setTitle("Play Yaniv invite request");
        String msg = "";
        if (gameAmount > 0) {
            msg = "Play Yaniv request from  " + displayname + "\n Game Price : " + getString(R.string.rs) + " " + gameAmount;
        } else {
            msg = "Play Yaniv request from  " + displayname;
        }
        builder.setMessage(msg);
        // The dialog cannot be cancelled, so only its buttons, the timeout or a remote cancel
        // close the screen.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.yaniv_25);
        builder.setPositiveButton(getString(R.string.label_accept), acceptBtnListener);
        builder.setNegativeButton(getString(R.string.label_decline), declineBtnListener);
        builder.show();
        String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
        mp = new MediaPlayer();
        Uri myUri = Uri.parse(ringtone); // initialize Uri here
        // The player built above is released and replaced by the player from create.
        mp.release();
        mp = MediaPlayer.create(YanivActivityReceiver.this, myUri);
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }
        updateProgressBar();
    }

    /**
     * On accept, log it, reply "accept" and record event type 2. Then open the game with the same
     * score, amount and transaction, marked as flipped.
     */
    private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            chatDatabase.addTextMessage(remoteContact, displayname, "1", " You accepted Yaniv request from " + displayname, "1", "3",
                    +System.currentTimeMillis() + "", "chat", session.getUserMobile());
            sendMessage("accept");
            HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "yaniv", displayname, 2);
            final Intent intent = new Intent(YanivActivityReceiver.this, Yaniv.class);
            // FLAG_ACTIVITY_NEW_TASK is set so the game still launches after this activity
            // finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("contact", remoteContact);
            intent.putExtra("name", displayname);
            intent.putExtra("loosing_score", loosingScore);
            intent.putExtra("flipped", "true");
            intent.putExtra("state", GameData.GAME_STATES.start);
            intent.putExtra("amount", gameAmount);
            intent.putExtra("transactionId", transactionId);
            startActivity(intent);
            YanivActivityReceiver.this.finish();
        }
    };

    private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            chatDatabase.addTextMessage(remoteContact, displayname, "1", "You declined Yaniv request from " + displayname, "1", "3",
                    +System.currentTimeMillis() + "", "chat", session.getUserMobile());
            sendMessage("reject");
            HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "yaniv", displayname, 3);
            YanivActivityReceiver.this.finish();
        }
    };

    /**
     * Reports an unanswered invite and closes the screen when the timeout expires
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Runs 45 seconds after the most recent scheduling if nobody has answered.
        public void run() {
            sendMessage("noanswer");
            HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "yaniv", displayname, 3);
            YanivActivityReceiver.this.finish();
        }
    };

    public void updateProgressBar() {
        // 45 * 1000 = 45000 ms. Every send calls this again, which restarts the single pending
        // timeout.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 45 * 1000);
    }



    /**
     * Sends a reply to the inviter. Unlike the ring notice, it carries the transaction id.
     */
    private void sendMessage(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "yaniv");
            jsonObject.put("action", "replay");
            jsonObject.put("msg", message);
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
            jsonObject.put("transactionid", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://messaging.example/app/ConversationMessage";
        String data = jsonObject.toString();
        SendInvitation sendInvitation = new SendInvitation();
        String[] params = {url, data};
        sendInvitation.execute(params);
    }

    /**
     * Runs in the background. params[0] is the endpoint URL and params[1] is the JSON body.
     */
    private class SendInvitation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            updateProgressBar();
        }


        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("SendInvitation doInBackground =" + urls[1]);
            // The HTTP POST runs off the main thread. The result is only logged.
            return Utility.POST(urls[0], urls[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendInvitation onPostExecute result=" + result);
        }
    }

    /**
     * Tells the inviter that this device is ringing. The message has no transaction id.
     */
    private void sendRingResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("appName", "yaniv");
            jsonObject.put("action", "replay");
            jsonObject.put("msg", "ring");
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://messaging.example/app/ConversationMessage";
        String data = jsonObject.toString();
        SendInvitation sendInvitation = new SendInvitation();
        String[] params = {url, data};
        sendInvitation.execute(params);
    }
}
