/*
 * Sends a Hex game invitation to a contact and shows a dialing screen while it waits for the
 * reply. On creation it reads the contact, name and stake from the launching intent, registers a
 * receiver for broadcasts whose action ends with that contact, and posts a "request" message to
 * the server through SendInvitation, which also starts a once-a-second timer. Replies arrive as
 * broadcasts: ring updates the label, accept opens HexGame with the transaction id the server
 * returned, and reject, busy or noanswer record the outcome and close the screen. If sixty seconds
 * pass without an answer, the timer records a missed request and exits.
 */
package com.games.hex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HexSenderActivity extends Activity{
	
	private TextView songTitleLabel;
	private TextView songTotalDurationLabel;
	private TextView songCurrentDurationLabel;
	private SeekBar songProgressBar;
	private ImageButton stopCalling;
	private Handler handler = new Handler();
	/**
	 * Runs mUpdateTimeTask, the one-second waiting timer; every post of that task in this class
	 * goes through this handler.
	 */
	private Handler mHandler = new Handler();
	private String remoteContact,displayname;
	private ChatDatabase chatDatabase;
	private SessionManager session;
	/**
	 * Matches only the per-contact action built in onCreate, so this screen hears only replies
	 * about its own invitation.
	 */
	IntentFilter mNetworkStateChangedFilter;
	/**
	 * Milliseconds waited so far; each timer tick adds 1000, and the screen exits when it reaches
	 * 60000.
	 */
	private long currentDuration=0;
	/**
	 * Stake from the launching intent, defaulting to 0; it is sent to the server and passed on to
	 * HexGame.
	 */
	private int gameAmount=0;
	/**
	 * Set from the server's success reply and stays null until that reply is handled.
	 */
	private String transactionId;
	/**
	 * Highest reply sequence handled so far; a broadcast whose sequence is not above it, or that
	 * has none (default 0), is ignored.
	 */
	private int mReceiverSequenceNumber=0;
	/**
	 * Set to null after each unregister in the reply and timeout paths, so onDestroy unregisters
	 * only a receiver that is still registered.
	 */
	private BroadcastReceiver chessMoveListener=null;
	private Logger logger = Logger.getLogger(getClass().getName());

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.player);
		
		Intent intent=getIntent();
		remoteContact=intent.getStringExtra("contact");
		displayname=intent.getStringExtra("name");
		gameAmount=intent.getIntExtra("amount",0);
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();
		 
		ChatDatabase.createInstance(this);
		chatDatabase=ChatDatabase.getInstance();
		
		
		// initialize the views
		songProgressBar = (SeekBar)findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView)findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
		
		stopCalling=(ImageButton)findViewById(R.id.stop_calling);
		
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		songTitleLabel.setTextColor(Color.BLUE);
		songTitleLabel.setText("Dialing..............  ");
		// Cancel sends a "cancel" action to the server for this invitation and then leaves the
		// screen.
		stopCalling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   startPlay("cancel");
				onBackPressed(); 
			}});
	    
		 mNetworkStateChangedFilter = new IntentFilter();
		// The sender of a reply must broadcast exactly this string, the class name followed by a
		// dot and the remote contact.
		final String intentaction="com.games.hex.HexSenderActivity."+remoteContact;
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
		
		chessMoveListener = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context,Intent intent) 
			{
				if(intent.getAction().equals(intentaction)) {
					int sequenceNumber = intent.getIntExtra("sequence",0);
					Utility.printLog("onReceive sequenceNumber=" + sequenceNumber);
					Utility.printLog("onReceive mReceiverSequenceNumber=" + mReceiverSequenceNumber);
					// Example: with mReceiverSequenceNumber at 3, sequences 2 and 3 are dropped,
					// while 4 is handled and becomes the new mark.
					if (sequenceNumber>0 && sequenceNumber> mReceiverSequenceNumber) {
						mReceiverSequenceNumber = sequenceNumber;
						String msg = intent.getStringExtra("content");
						// The mark is raised before this check, so a reply with empty content
						// still uses up its sequence number.
						if(msg==null || msg.length()==0)
							return;
						if (msg.equals("ring")) {
							songTitleLabel.setText("Ringing...");
						}else if (msg.equals("reject")) {
							// Reject and noanswer both save event code 3, and accept saves code 2.
							HistoryStorage.createInstance(getApplicationContext());
							HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname,3);
							chatDatabase.addTextMessage(remoteContact,
									displayname,"1",displayname+" declined your Hex request.","2","3",""+System.currentTimeMillis(), "chat", session.getUserMobile());
							String msg1 = displayname + "  rejected your play Hex invitation";
							// Unregistering before finishing stops later replies from acting on a
							// screen that is closing.
							if(chessMoveListener!=null)
							{
								unregisterReceiver(chessMoveListener);
								chessMoveListener=null;
							}
							showToastAndExit(msg1);
						}else if (msg.equals("accept")) {
							HistoryStorage.createInstance(getApplicationContext());
							HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname,2);
							if(chessMoveListener!=null)
							{
								unregisterReceiver(chessMoveListener);
								chessMoveListener=null;
							}
							// HexGame gets the same contact, name and stake, player 1 and the
							// transaction id; finishing afterwards removes the dialing screen from
							// the back stack.
							Intent i = new Intent(HexSenderActivity.this, HexGame.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("contact", remoteContact);
							i.putExtra("name", displayname);
							i.putExtra("player",1);
							i.putExtra("amount",gameAmount);
							i.putExtra("transactionId",transactionId);
							startActivity(i);
							finish();
						}else if (msg.equals("busy")) {
							// Busy stops the timer first, so the 60-second timeout cannot close
							// the screen while the dialog waits for OK.
							mHandler.removeCallbacks(mUpdateTimeTask);
							if(chessMoveListener!=null)
							{
								unregisterReceiver(chessMoveListener);
								chessMoveListener=null;
							}
							chatDatabase.addTextMessage(remoteContact,
									displayname,"1",displayname+" busy playing Hex with others.","2","3",""+System.currentTimeMillis(), "chat", session.getUserMobile());
							 AlertDialog.Builder builder = new AlertDialog.Builder(HexSenderActivity.this);
						     builder.setTitle(displayname+" busy!!!'");
						     builder.setMessage(displayname+" is busy playing with others.");
						     builder.setIcon(R.drawable.chess_25);
							 // Not cancelable, so the screen closes only through the OK button.
							 builder.setCancelable(false);
						     builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
						     @Override
						     public void onClick(DialogInterface dialog, int id) {
					    	 finish();
						     }});
							 AlertDialog alert = builder.create();
							 alert.show();
						}else if (msg.equals("noanswer")) {
							HistoryStorage.createInstance(getApplicationContext());
							HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname,3);
							chatDatabase.addTextMessage(remoteContact,
									displayname,"1","No answer from "+displayname+" for Hex request","2","3",""+System.currentTimeMillis(), "chat", session.getUserMobile());
							String msg1 = "no answer from    " + displayname;
							if(chessMoveListener!=null)
							{
								unregisterReceiver(chessMoveListener);
								chessMoveListener=null;
							}
							showToastAndExit(msg1);
						}
					}
				}
			}
		};
		// Registered with Utility.BROADCAST_PERMISSION, so only senders holding that permission
		// can deliver replies.
		registerReceiver(chessMoveListener,mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
		
		// Sending the initial request also starts the timer, through SendInvitation.onPreExecute.
		startPlay("request");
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
	     // Clears every pending timer tick so mUpdateTimeTask cannot run after the activity is
	     // destroyed.
	     mHandler.removeCallbacksAndMessages(null);
	    handler.removeCallbacks(mUpdateTimeTask);
	    // Non-null only when no reply or timeout path has already unregistered it.
	    if(chessMoveListener!=null)
		{
			unregisterReceiver(chessMoveListener);
		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	  }
	
	/**
	 * Posts one action for this invitation, "request" at start or "cancel" from the stop button,
	 * with sender, recipient, game name and stake; both coordinate fields are sent as "0".
	 */
	public void startPlay(String type)
	{
		songTitleLabel.setText("Connecting to  "+displayname+"...");
		JSONObject jsonObject = new JSONObject(); 
		try {
		    jsonObject.put("fromphone", session.getUserMobile());
		    jsonObject.put("to", remoteContact);
		    jsonObject.put("type", "1");
		    jsonObject.put("appName", "hex");
		    jsonObject.put("xvalue", "0");
		    jsonObject.put("yvalue", "0");
		    jsonObject.put("action", type);
		    jsonObject.put("ptype", "1");
		    jsonObject.put("amount",gameAmount);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		// The first element is the endpoint and the second the body, read by SendInvitation as
		// urls[0] and urls[1].
		String[] params={"https://shop.service.example/app/ConversationMessage",jsonObject.toString()};
		new SendInvitation().execute(params);
	}

	
	/**
	 * Shows the server's failure reason; pressing OK dismisses the dialog and closes the screen.
	 */
	private void showDialog(Context context, String message) {
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
		dialogBuilder.setTitle(Utility.typeface(context, "Alert"));
		dialogBuilder.setMessage(Utility.typeface(context,message));
		dialogBuilder.setPositiveButton(Utility.typeface(context,"OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialogBuilder.show();
		
	}
	
	public void showToastAndExit(String msg)
	{
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		finish();
	}

	class InvitePlay extends AsyncTask<String, String, String> {

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        

	    }

	    @Override
	    protected String doInBackground(String... args) {
	    	
	    	return null;
			
	    }

	    protected void onPostExecute(boolean result) {

	   }
	}

	/**
	 * Formats as [h:]m:ss, with hours only when nonzero and minutes unpadded; for example 65000 ms
	 * gives 1:05 and 3725000 ms gives 1:2:05.
	 */
	public String milliSecondsToTimer(long milliseconds)
	{
		String finalTimerString = "";
		String secondsString = "";
		// Convert total duration into time
		int hours = (int) ( milliseconds / (1000*60*60));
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
		}else
		{
			secondsString = "" + seconds;}
		
		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}
	
	/**
	 * 
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration)
	{
		// Both durations are truncated to whole seconds before dividing; for example 15500 of
		// 60000 ms gives 15/60, which is 25.
		Double percentage = 0.0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;

		// return percentage
		return percentage.intValue();
	}
	
	/**
	 * Function to change progress to timer
	 * @param progress - 
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		// Inverse of getProgressPercentage at whole-second precision: progress 25 with a total of
		// 60000 ms gives 0.25 × 60 = 15 s, returned as 15000.
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}
	
	/**
	 * Each tick adds 1000 ms, shows the elapsed time, and sets the progress against a fixed
	 * 60-second wait.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		   @Override
		   public void run() {
		       long totalDuration = 60*1000;
		       currentDuration=currentDuration+1000;
		       // Displaying elapsed time
		       songTotalDurationLabel.setText(""+milliSecondsToTimer(currentDuration));
		       
		       // Updating progress bar
		       int progress = getProgressPercentage(currentDuration, totalDuration);
		       songProgressBar.setProgress(progress);
		       
		       // Give up after the full waiting time without an answer
		       if(currentDuration==totalDuration) {
					HistoryStorage.createInstance(getApplicationContext());
					HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname,3);
		    	    String msg1 = "no answer from " + displayname;
				  if(chessMoveListener!=null)
					{
						unregisterReceiver(chessMoveListener);
						chessMoveListener=null;
					}
		    	    showToastAndExit(msg1);
		       }
		       
		       // Running this task again after 1000 milliseconds
		        mHandler.postDelayed(this, 1000);
		   }
		};

	public void updateProgressBar() {
		mHandler.post(mUpdateTimeTask);
	}
	
	/**
	 * Runs the POST off the main thread and handles the server's reply back on it.
	 */
	private class SendInvitation extends AsyncTask<String, Void, String> {

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The timer starts here, just before each request is sent.
	        updateProgressBar();
	    }

	    @Override
	    protected String doInBackground(String... urls) {	      
	    	Utility.printLog("SendInvitation doInBackground ="+urls[1]);
	    	return Utility.POST(urls[0],urls[1]);     
	    }
	    // onPostExecute handles the server response of the AsyncTask.
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        Utility.printLog("SendInvitation onPostExecute result="+result);
	    	// A null result leaves the screen waiting, so only a broadcast reply or the timeout
	    	// ends it.
	    	if(result!=null)
	    	{
	    		JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("result");
					// On success the transaction id is kept for HexGame, on failure the server's
					// reason is shown with the contact replaced by the display name, and any other
					// status or unparseable JSON closes the screen.
					if(status!=null && status.equalsIgnoreCase("success"))
					{
						transactionId=jsonObject.getString("transactionid");
					}
					else if(status!=null && status.equalsIgnoreCase("failure"))
					{
						String reason = jsonObject.getString("reason");
						reason=reason.replace(remoteContact, displayname);
						// The dialog is skipped once the activity is finishing, because it would
						// have no live window to attach to.
						if (!HexSenderActivity.this.isFinishing()) {
							showDialog(HexSenderActivity.this,reason);
						}
					}else finish();
				} catch (JSONException e) {

					e.printStackTrace();
					finish();
				}
	    	}
	    	
	    }
	}
	
}
