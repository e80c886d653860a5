/*
 * Runs the asking side of a yes/no question: it sends the question to a remote contact, counts
 * down a one-minute wait and shows the contact's answer. onCreate logs a history event, registers
 * a receiver for replies scoped to the contact and calls startPlay("request"), whose
 * SendInvitation task starts the countdown before posting the JSON request. A reply carries a
 * sequence number and an "accept", "reject" or "noanswer" prefix; a newer one opens a dialog
 * through showReply, which also stops the countdown. If 60 seconds pass first, the receiver is
 * dropped and the screen closes with a toast, while the stop button sends "cancel" and goes back.
 */
package com.peltavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.HistoryStorage;
import com.norvinex.R;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivitySender extends AppCompatActivity
{

    private Handler handler = new Handler();
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private ImageButton stopCalling;

    /**
     * Shows elapsed wait as a percentage of 60 seconds, which is why onCreate sets its max to 100.
     */
    private SeekBar songProgressBar;
    private SessionManager session;
    private String displayname;
    private BroadcastReceiver chessMoveListener = null;
    /**
     * Highest reply sequence accepted so far; a broadcast at or below it is ignored, so a repeated
     * reply shows only once.
     */
    private int mReceiverSequenceNumber = 0;
    private String remoteContact ;
    private String question ;
    IntentFilter mNetworkStateChangedFilter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        SessionManager.createInstance(QuestionActivitySender.this);
        session = SessionManager.getInstance();
        Intent intent = getIntent();
        remoteContact = intent.getStringExtra("contact");
        displayname = intent.getStringExtra("name");
        question = intent.getStringExtra("question");
        HistoryStorage.createInstance(QuestionActivitySender.this.getApplicationContext());
        // Logs event code 3 as soon as the screen opens, before any reply arrives.
        HistoryStorage.getInstance().saveEvent("", remoteContact, "YesNo", displayname, 3);
        Utility.sendFirebaseLogEvent(this, "YesNo", session.getUserMobile(), session.getUserName(),
                "YesNo", "Sending YesNo request");
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        stopCalling = (ImageButton) findViewById(R.id.stop_calling);

        songProgressBar.setProgress(0);
        songProgressBar.setMax(100);
        songTitleLabel.setText("Dialing..............  ");

        mNetworkStateChangedFilter = new IntentFilter();
        // Appending the contact scopes the action to this conversation, so replies from other
        // contacts don't match.
        final String intentaction =  "com.peltavio.QuestionActivitySender." + remoteContact;
        mNetworkStateChangedFilter.addAction(intentaction);
        mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Listens for the reply from the remote contact
        chessMoveListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(intentaction)){
                    int sequenceNumber = intent.getIntExtra("sequence",0);
                    Utility.printLog("onReceive sequenceNumber="+sequenceNumber);
                    Utility.printLog("onReceive mReceiverSequenceNumber="+mReceiverSequenceNumber);
                    // Sequence 0 is the default when the extra is missing, so such replies are
                    // dropped; e.g. after taking 1, another broadcast with 1 is skipped but 2 is
                    // taken.
                    if(sequenceNumber>0 && sequenceNumber > mReceiverSequenceNumber){
                        mReceiverSequenceNumber = sequenceNumber;
                        String msg = intent.getStringExtra("content");
                        // Only the text before the first colon matters, so "accept:" yields
                        // "accept"; empty content gives no token and the reply is ignored.
                        StringTokenizer st2 = new StringTokenizer(msg,":");
                        if(st2.hasMoreTokens()){
                            String condition = st2.nextElement().toString();
                            if(condition.equals("reject")){
                                showReply("No");

                            }else if(condition.equals("accept")){
                                showReply("Yes");
                            }else if(condition.equals("noanswer")){
                                String msg1 = "No answer from "+ displayname;
                                // Unregistering and clearing the field stops later replies from
                                // landing and keeps onDestroy from unregistering a second time,
                                // which would throw.
                                if(chessMoveListener != null) {
                                    unregisterReceiver(chessMoveListener);
                                    chessMoveListener = null;
                                }
                                showReply(msg1);
                            }
                        }
                    }
                }
            }
        };

        // Registering broadcast for the above action string
        registerReceiver(chessMoveListener,mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);

        // Sends the initial request; the task's onPreExecute starts the countdown before the post
        // goes out.
        startPlay("request");

        stopCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a "cancel" action for the contact first, then leaves through the normal
                // back handling, which finishes the activity.
                startPlay("cancel");
                onBackPressed();
            }
        });



    }


    private void showReply(String message ){
        // Stops the countdown so the timeout can't close the screen while the answer is showing;
        // only the OK button then finishes the activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionActivitySender.this);
        dialogBuilder.setTitle(message);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.show();

    }

    /**
     * type becomes the "action" field: onCreate passes "request" and the stop button "cancel".
     * Each call starts a new SendInvitation, whose onPreExecute posts another countdown tick.
     */
    public void startPlay(String type ){

        songTitleLabel.setText("Connecting to "+displayname+"...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("question", question);

            jsonObject.put("type", "1");
            jsonObject.put("appName", "yesno");
            jsonObject.put("action", type);
            jsonObject.put("ptype", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] params = new String[] {"https://shop1.service.example/service/ConversationMessage", jsonObject.toString()};
        new SendInvitation().execute(params);

    }
    /**
     * Used by the countdown when the wait runs out.
     */
    public void showToastAndExit(String errorMessage){
        Toast.makeText(getBaseContext(),errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the Runnable object removeCallback
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(mUpdateTimeTask);
        // Null once a no-answer reply or the timeout has already unregistered it.
        if (chessMoveListener != null) {
            unregisterReceiver(chessMoveListener);
        }
    }


    private class SendInvitation extends AsyncTask< String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so the first tick is queued before the request is posted.
            updateProgressBar();

        }

        @Override
        protected String doInBackground(String... urls) {
            Utility.printLog("SendInvitation doInBackground =" +urls[1] );
            return Utility.POST(urls[0], urls[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("SendInvitation onPostExecute result=" +result );
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                // On success nothing is done; the screen keeps counting down and waits for the
                // reply broadcast.
                if (response != null && response.equalsIgnoreCase("success")) {

                } else if (!isFinishing()) {
                    // errorno "1" carries a reason from the server; any other failure is shown as
                    // the contact needing to update the app.
                    if(jsonObject.optString("errorno").equals("1")) {
                        showShareDialog(jsonObject.getString("reason"));
                    }else{
                        showShareDialog(displayname +" is using older version of Diyo, please invite "+ displayname+ " to update the app.");
                    }
                }

            } catch (JSONException e) {
                // A body that isn't JSON or lacks "result" makes getString or the constructor
                // throw, and the screen closes.
                e.printStackTrace();
                finish();
            }



        }
    }

    /**
     * Share dismisses the dialog and passes yes_no_share_msg to Utility.updateApp; Cancel only
     * dismisses. Either way the countdown keeps running.
     */
    private void showShareDialog(String errorMsg ){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionActivitySender.this);
        dialogBuilder.setMessage(errorMsg);
        dialogBuilder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utility.updateApp(QuestionActivitySender.this,
                        QuestionActivitySender.this.getString(R.string.yes_no_share_msg));
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();

    }
    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Same split as the receiver's copy; e.g. 45000 gives 0 h, 0 min, 45 s, shown as "0:45".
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
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        // Here totalDuration is always 60000, so totalSeconds is 60 and each one-second tick adds
        // about 1.67 percent, truncated; e.g. 30 s gives 50.
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Carries the countdown ticks; currentDuration is the elapsed wait in milliseconds and is only
     * ever increased, never reset.
     */
    private Handler mHandler = new Handler();
    private long currentDuration = 0;
    public void updateProgressBar() {
        // Posts the first tick at once; each tick then reposts itself one second later.
        mHandler.post(mUpdateTimeTask);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Fixed one-minute wait; also the divisor for the progress bar.
            long totalDuration = 60000;

            // Displaying time completed playing
            currentDuration = currentDuration+1000;
            songTotalDurationLabel.setText("" + milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = getProgressPercentage(currentDuration, totalDuration);

            songProgressBar.setProgress(progress);

            // Give up once the full wait time has passed
            if(currentDuration == totalDuration){
                // Logs event code 3 and drops the receiver so a late reply can't open a dialog,
                // then closes with a toast.
                HistoryStorage.createInstance(QuestionActivitySender.this.getApplicationContext());
                HistoryStorage.getInstance().saveEvent("", remoteContact, "YesNo", displayname, 3);
                String msg = "no answer from "+ displayname;
                if(chessMoveListener != null) {
                    unregisterReceiver(chessMoveListener);
                    chessMoveListener = null;
                }
                showToastAndExit(msg);
            }

            // Run again after one second
            mHandler.postDelayed(this, 1000);
        }
    };
}
