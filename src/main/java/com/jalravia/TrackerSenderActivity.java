/*
 * Sends a track-location request to a contact and waits for the answer on a dialing screen.
 * onCreate reads the contact and name from the launching intent, registers a broadcast receiver
 * for an action built from that contact, and calls startPlay, whose SendInvitation task posts the
 * request JSON and starts the one-second timer in its onPreExecute. Replies arriving as broadcasts
 * either show ringing, open TrackerMapActivity on accept, or record the outcome in HistoryStorage
 * and the chat database and close the screen on reject or no answer. The timer also closes the
 * screen after sixty seconds without a reply.
 */
package com.jalravia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.HistoryStorage;
import com.norvinex.R;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class  TrackerSenderActivity extends AppCompatActivity {
	
	private TextView songTitleLabel;
	private TextView songTotalDurationLabel;
	private ImageButton stopCalling;
	private SeekBar songProgressBar;
	private Handler mHandler = new Handler();
	/**
	 * Elapsed dialing time in milliseconds; mUpdateTimeTask adds 1000 per tick and ends the wait
	 * when it reaches 60000.
	 */
	private long currentDuration = 0;
	private SessionManager session;
	private String remoteContact;
	private String displayname;
	private IntentFilter mNetworkStateChangedFilter;
	private BroadcastReceiver chessMoveListener = null;
	/**
	 * Highest reply sequence number handled so far; broadcasts with a sequence of zero or not
	 * above it are ignored, so repeated or stale replies are dropped.
	 */
	private int  mReceiverSequenceNumber=0;
	private ChatDatabase chatDatabase;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.player);
		// createInstance is called before each getInstance so the singleton exists when it is
		// read; session supplies the user's mobile number for every request and saved message.
		SessionManager.createInstance(this);
		 session=SessionManager.getInstance();
		ChatDatabase.createInstance(this);
		chatDatabase = ChatDatabase.getInstance();
		Intent intent=getIntent();
		remoteContact=intent.getStringExtra("contact");
		displayname=intent.getStringExtra("name");
		Utility.sendFirebaseLogEvent(this,"Tracker",session.getUserMobile(),session.getUserName(),"Tracker","Sending track request");
		Utility.printLog("TrackerSenderActivity remoteContact="+remoteContact);
		Utility.printLog("TrackerSenderActivity displayname="+displayname);
		songTotalDurationLabel=(TextView)findViewById(R.id.songTotalDurationLabel);
		songProgressBar=(SeekBar)findViewById(R.id.songProgressBar);
		songTitleLabel=(TextView)findViewById(R.id.songTitle);
		stopCalling=(ImageButton)findViewById(R.id.stop_calling);
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		songTitleLabel.setText("Dialing..............  ");
		mNetworkStateChangedFilter = new IntentFilter();
		// The action ends with the remote contact, so only replies about this contact match this
		// receiver's filter.
		final String intentaction = "com.jalravia.TrackerSenderActivity." + remoteContact;
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
		chessMoveListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Utility.printLog("tracker onReceive sender");
				if (intent.getAction().equals(intentaction)) {
					int sequenceNumber = intent.getIntExtra("sequence", 0);
					Utility.printLog("onReceive sequenceNumber=" + sequenceNumber);
					Utility.printLog("onReceive mReceiverSequenceNumber=" + mReceiverSequenceNumber);
					// With mReceiverSequenceNumber at 3, a reply with sequence 3 is skipped as a
					// repeat, while 4 is handled and stored.
					if (sequenceNumber > 0 && sequenceNumber > mReceiverSequenceNumber) {
						mReceiverSequenceNumber = sequenceNumber;
						String msg = intent.getStringExtra("content");
						if (msg != null && msg.length() != 0) {
							if (msg.equals("ring")) {
								songTitleLabel.setText("Ringing...");
							} else {
								// Content other than ring is split on colons and only the first
								// token is compared, so "accept" and "accept:extra" both count as
								// accept.
								StringTokenizer st2 = new StringTokenizer(msg, ":");
								Utility.printLog("tracker onReceive msg=" + msg);
								if (st2.hasMoreTokens()) {
									String condition = st2.nextElement().toString();
									if (condition.equals("reject")) {
										HistoryStorage.createInstance(getApplicationContext());
										// Reject and no answer both save event status 3, while
										// accept saves 2.
										HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 3);
										chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " declined your Track location request.", "2", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
										String msg1 = displayname + "  rejected your track location request";
										showMessageAndExit(msg1);
									} else if (condition.equals("accept")) {
										HistoryStorage.createInstance(getApplicationContext());
										HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 2);
										chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " accepted your Track location request.", "2", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
										// The map screen is opened for the same contact with
										// SENDER set to false before this screen finishes.
										Intent intent1 = new Intent(TrackerSenderActivity.this, TrackerMapActivity.class);
										intent1.putExtra("SENDER", false);
										intent1.putExtra("name", displayname);
										intent1.putExtra("contact", remoteContact);
										startActivity(intent1);
										finish();
									} else if (condition.equals("noanswer")) {
										HistoryStorage.createInstance(getApplicationContext());
										HistoryStorage.getInstance().saveEvent("", remoteContact, "Track", displayname, 3);
										chatDatabase.addTextMessage(remoteContact, displayname, "1", "No answer from " + displayname + " for Track location request", "2", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
										String msg1 = "no answer from    " + displayname;
										// The receiver is unregistered and cleared here so the
										// null check in onDestroy skips a second unregister.
										if (chessMoveListener != null) {
											unregisterReceiver(chessMoveListener);
											chessMoveListener = null;
										}
										showToastAndExit(msg1);
									}
								}
							}
						}
					}
				}
			}
		};
		// The receiver is registered with Utility.BROADCAST_PERMISSION, so only senders holding
		// that permission can deliver replies.
		registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
		// Sends the initial request, and the task's onPreExecute starts the dialing timer.
		startPlay("request");
		stopCalling.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel is sent to the contact first, then the activity's back handling closes
				// the screen.
				startPlay("cancel");
				onBackPressed();
			}
		});
	}

	/**
	 * Builds the request body from the user's number, the contact and the given action (request or
	 * cancel), then posts it off the main thread through SendInvitation; a JSONException is only
	 * printed, and the partly filled object is still sent.
	 */
	public void startPlay(String type){

		songTitleLabel.setText("Connecting to "+displayname+" to track his/her location...");
		JSONObject jsonObject=new JSONObject();

		try {
			jsonObject.put("fromphone",session.getUserMobile());
			jsonObject.put("to",remoteContact);
			jsonObject.put("type","1");
			jsonObject.put("appName","tracker");
			jsonObject.put("action",type);
			jsonObject.put("ptype","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url= "https://api.example/service/ConversationMessage";
		// SendInvitation reads the URL as urls[0] and the JSON body as urls[1].
		String[]params={url,jsonObject.toString()};
		new SendInvitation().execute(params);

	}

	public void showToastAndExit(String msg){

		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Posts the first tick at once; each tick then reschedules itself one second later.
	 */
	public void updateProgressBar() {
		mHandler.post(mUpdateTimeTask);
	}  
	
	/** 
	 * Runnable that advances the dialing timer once per second
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			currentDuration+=1000;
			// Sixty seconds is the whole wait, so at 30000 ms elapsed the bar shows 50 and the
			// label shows 0:30.
			long totalDuration=1000*60;
			// Displaying Total Duration time
			songTotalDurationLabel.setText(""+milliSecondsToTimer(currentDuration));

			int progress = getProgressPercentage(currentDuration, totalDuration);
			songProgressBar.setProgress(progress);
			// Equality is enough because the count moves in exact 1000 ms steps from 0 and reaches
			// 60000 on the sixtieth tick.
			if(currentDuration==totalDuration)
			{
				HistoryStorage.createInstance(getApplicationContext());
				HistoryStorage.getInstance().saveEvent("",remoteContact,"Track",displayname,3);
				String msg = "no answer from " +displayname;
				if(chessMoveListener!=null){
					unregisterReceiver(chessMoveListener);
					chessMoveListener=null;
				}
				showToastAndExit(msg);
			}

			mHandler.postDelayed(this, 1000);
		}
	};

	/** 
	 * Function to convert milliseconds time to Timer Format 
	 * Hours:Minutes:Seconds 
	 * */ 
	public String milliSecondsToTimer(long milliseconds){ 
		// For 3725000 ms the steps give hours 1, minutes 2 and seconds 5, producing 1:2:05,
		// because minutes are never zero-padded; 65000 ms gives 1:05.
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
	 * Function to get Progress percentage 
	 * @param currentDuration 
	 * @param totalDuration  
	 * */ 
	public int getProgressPercentage(long currentDuration, long totalDuration){ 
		Double percentage = (double) 0; 

		// Both values are cut to whole seconds before dividing, so 59999 ms of 60000 counts as 59
		// seconds and yields 98, the 98.33 being truncated by intValue.
		long currentSeconds = (int) (currentDuration / 1000); 
		long totalSeconds = (int) (totalDuration / 1000); 
		
		// calculating percentage 
		percentage =(((double)currentSeconds)/totalSeconds)*100; 

		// return percentage 
		return percentage.intValue(); 
	}
	

	@Override
	public void onResume()
	{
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
	public void onDestroy()
	{
		super.onDestroy();
		// Removing every pending handler callback stops the timer so it cannot fire after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(chessMoveListener!=null){
			unregisterReceiver(chessMoveListener);
		}
	}

	private class SendInvitation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updateProgressBar();

		}

		@Override
		protected String doInBackground(String... urls) {
			Utility.printLog("SendInvitation doInBackground ="+urls[1]);
			// Runs on a background thread, and whatever Utility.POST returns is handed to
			// onPostExecute on the main thread.
			return Utility.POST(urls[0], urls[1]);
		}

		// Closes the screen when the server does not report success
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.printLog("SendInvitation onPostExecute result=" + result);
			// A null result leaves the screen open with the timer running; any result value other
			// than success (case ignored), unparsable JSON, or a missing result key, which makes
			// getString throw, closes the screen.
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					String status=object.getString("result");
					if(status==null || !status.equalsIgnoreCase("success")){
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	public void showMessageAndExit(String msg){

		// The timer is stopped first so it cannot close the screen while the dialog waits; the
		// dialog cannot be cancelled, so only its OK button finishes the activity.
		mHandler.removeCallbacks(mUpdateTimeTask);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("Track rejection");
		builder.setIcon(R.drawable.whereyou_25);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// create alert dialog
		AlertDialog alert =builder.create();
		// show alert dialog
		alert.show();
	}
}
