/*
 * Shows an incoming yes/no question from a remote contact over the lock screen and sends back the
 * answer. onCreate reads the contact, name and question from the launching intent and wakes the
 * device. buildMessage then shows a dialog the user can't dismiss, loops the default ringtone and
 * arms a 45-second timer. Yes, No and the timer each call sendReply, which posts a JSON reply
 * through SendInvitation; when that task completes it records a history event and finishes the
 * activity. A broadcast receiver scoped to the contact lets the asker cancel, which records a
 * different event and also finishes, and onDestroy undoes the timer, receiver, wake lock and
 * player.
 */
package com.peltavio;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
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
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.HistoryStorage;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivityReceiver extends AppCompatActivity
{

    /**
     * Runs the no-answer timer on the UI thread; the pending post is removed when a reply task
     * starts and again in onDestroy.
     */
    private Handler mHandler = new Handler();
    private SessionManager session;
    private String displayname;
    private ProgressDialog progressDialog;
    private BroadcastReceiver chessMoveListener = null;
    private String remoteContact;
    /**
     * Counts replies sent from this screen; sendReply pre-increments it, so the first reply
     * carries sequence 1, and the asking side ignores any sequence that is zero or not above the
     * last one it took.
     */
    private int mSequenceNumber = 0;
    private String question ;

    /**
     * Set in onStart and cleared in onDestroy; being static, it is one flag shared by every
     * instance of this screen.
     */
    public static boolean active = false;
    MediaPlayer mp;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    /**
     * Acquired in onCreate and released in onDestroy, so it keeps the device awake for the whole
     * life of the question.
     */
    PowerManager.WakeLock wl;
    PowerManager pm;
    private IntentFilter mNetworkStateChangedFilter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        remoteContact = intent.getStringExtra("contact");
        displayname = intent.getStringExtra("name");
        question = intent.getStringExtra("question");
        // Creates the session instance before reading it; sendReply later takes the user's mobile
        // number from it.
        SessionManager.createInstance(QuestionActivityReceiver.this);
        session = SessionManager.getInstance();
        // Built here but only shown by sendReply and dismissed in SendInvitation.onPostExecute;
        // not cancelable, so the user can't back out while the reply is being posted.
        progressDialog = new ProgressDialog(QuestionActivityReceiver.this);
        progressDialog.setMessage(getString(R.string.sending_confirmation));
        progressDialog.setCancelable(false);

        getWindow().setBackgroundDrawableResource(R.color.white);
        // Lets the activity appear over the lock screen, turn the screen on and keep it on while
        // the question is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );


        pm = (PowerManager)QuestionActivityReceiver.this.getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager)QuestionActivityReceiver.this.getSystemService(Context.KEYGUARD_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE keeps it
        // lit a little longer once onDestroy releases the lock.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "INFO");

        wl.acquire();
        // Shows the question and starts the ringtone and the 45-second timer, all after the wake
        // lock is held.
        buildMessage();

        // Appending the contact makes the action unique to this conversation, so broadcasts meant
        // for another contact never reach this listener.
        final String intentaction =  "com.peltavio.QuestionActivityReceiver." + remoteContact;

        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(intentaction);
        mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);

        chessMoveListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(intentaction)){
                    String action = intent.getStringExtra("action") ;
                    // Only "cancel" is handled: it logs event code 3 for the contact and name,
                    // then finishes, and onDestroy stops the ringtone and timer.
                    if(action.equals("cancel")){
                        HistoryStorage.createInstance(QuestionActivityReceiver.this.getApplicationContext());
                        HistoryStorage.getInstance().saveEvent("", remoteContact, "YesNo", displayname, 3);
                        finish();
                    }
                }
            }
        };

        // Only senders holding Utility.BROADCAST_PERMISSION can deliver; the null scheduler runs
        // onReceive on the main thread, so finish is called there.
        registerReceiver(chessMoveListener,mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);

    }

    public void buildMessage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivityReceiver.this);
        String msg = "Confirmation request from "+ displayname;
        builder.setTitle(msg);
        builder.setMessage(question);
        // Back presses and outside taps can't close the dialog; it ends only through Yes, No, or
        // the activity finishing.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_yes_no);
        builder.setPositiveButton(getString(R.string.yes), acceptBtnListener);
        builder.setNegativeButton(getString(R.string.no), declineBtnListener);
        builder.show();

        // MediaPlayer.create returns null when the sound can't be prepared, so playback is then
        // skipped and onDestroy has nothing to release.
        String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
        Uri myUri = Uri.parse(ringtone);
        mp = MediaPlayer.create(QuestionActivityReceiver.this, myUri);
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }
        // Arms the no-answer timer only after the dialog is showing.
        updateProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Removing the Runnable object removeCallback
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (chessMoveListener != null) {
            unregisterReceiver(chessMoveListener);
        }
        // Pairs with the acquire in onCreate.
        wl.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }


    private class SendInvitation extends AsyncTask< String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancels the pending no-answer timer so a Yes or No tap doesn't also send "noanswer:"
            // later.
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("SendInvitation doInBackground =" +urls[1] );
            // urls[0] is the endpoint and urls[1] the JSON body; the post runs off the main
            // thread.
            return Utility.POST(urls[0], urls[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendInvitation onPostExecute result=" +result );
            if(progressDialog!=null)
                progressDialog.dismiss();
            HistoryStorage.createInstance(QuestionActivityReceiver.this.getApplicationContext());
            // The result is not inspected: any completion, including a failed post, logs event
            // code 2 and closes the screen.
            HistoryStorage.getInstance().saveEvent("", remoteContact, "YesNo", displayname, 2);
            finish();
        }
    }

    /**
     * msg is "accept:", "reject:" or "noanswer:"; the text before the colon is what the asking
     * side matches to show Yes, No or a no-answer message.
     */
    private void sendReply(String msg){
        if(progressDialog!=null)
            progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);

            jsonObject.put("type", "1");
            jsonObject.put("appName", "yesno");
            jsonObject.put("action", "replay");
            jsonObject.put("msg",msg);
            jsonObject.put("ptype","1");
            // Pre-increment means the first reply sends 1, the second 2, and so on.
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {

            // A failed put only logs the stack trace; the object built so far is still sent below.
            e.printStackTrace();
        }
        // Params are endpoint then body, the order doInBackground reads them in.
        String[] params = new String[] {"https://shop1.service.example/service/ConversationMessage", jsonObject.toString()};
        new SendInvitation().execute(params);


    }

    private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            sendReply("accept:");
        }
    };


    private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            sendReply("reject:");
        }
    };


    /**
     * Splits milliseconds into h, m, s and pads only seconds; e.g. 65000 gives "1:05" and 3723000
     * gives "1:2:03", with hours omitted when zero.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Both durations are cut to whole seconds before dividing; e.g. 30500 of 60000 gives 30/60*100
     * = 50.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        // A total under 1000 ms becomes 0 seconds, and the double division then yields NaN or
        // Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Maps a 0-100 progress back to milliseconds at whole-second precision; e.g. 50 of 60000 gives
     * 60 s * 0.5 = 30 s, returned as 30000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }


    public void updateProgressBar() {
        // Fires once after 45000 ms; the runnable does not repost itself.
        mHandler.postDelayed(mUpdateTimeTask, 45000);
    }

    // Replies "noanswer" when the question is left unanswered
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            sendReply("noanswer:");
        }
    };
}
