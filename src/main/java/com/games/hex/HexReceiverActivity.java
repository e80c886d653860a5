/*
 * Presents an incoming Hex game invitation. onCreate records the invite in chat history, wakes and
 * unlocks the screen, shows an accept/decline dialog with a looping ringtone, starts a 45-second
 * timeout, sends a "ring" message and listens for a per-contact cancel broadcast. Accepting sends
 * "accept" and launches HexGame as player 2. Declining sends "reject", and a timeout sends
 * "noanswer". Every path ends in finish(), and onDestroy then cancels the timeout, unregisters the
 * receiver, releases the wake lock and stops the ringtone.
 */
package com.games.hex;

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
import com.norvinex.R;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HexReceiverActivity extends Activity {
	/**
	 * Static and shared by all instances: set in onStart and cleared only in onDestroy, not in
	 * onStop.
	 */
	public static boolean active = false;
	KeyguardManager.KeyguardLock kl;
	String contactstatus;
	MediaPlayer mp;
	/**
	 * Pre-incremented for each outgoing message, so "ring" carries 1 and the later accept, reject
	 * or noanswer carries 2.
	 */
	private int mSequenceNumber = 0;
	private ChatDatabase chatDatabase;
	private String remoteContact;
	private Logger logger = Logger.getLogger(getClass().getName());
	private SessionManager session;
	KeyguardManager km;
	private String displayname;
	PowerManager pm;
	PowerManager.WakeLock wl;
	private String transactionId;
	private TextView songTitleLabel;
	private Handler mHandler = new Handler();
	private int gameAmount = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		remoteContact = intent.getStringExtra("contact");
		displayname = intent.getStringExtra("name");
		contactstatus = intent.getStringExtra("status");
		// Defaults to 0 when the extra is absent, and a value of 0 hides the price line in the
		// dialog.
		gameAmount = intent.getIntExtra("amount", 0);
		transactionId = intent.getStringExtra("transactionId");
        /**
         * Get Session instance
         */
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();
        chatDatabase.addTextMessage(this.remoteContact, this.displayname, "1", displayname + " sent you request for Hex.", "1", "3", ""+System.currentTimeMillis(), "chat", session.getUserMobile());

		getWindow().setBackgroundDrawableResource(R.color.white);
		
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
	    		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
	    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Wakes the device when acquired and keeps the screen on briefly after release; it is held
        // with no timeout until onDestroy.
        int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
        wl = pm.newWakeLock(flags, "INFO");
        wl.acquire();
		// The dialog, ringtone and first timeout start before the ring message is sent, and that
		// send restarts the timeout in onPreExecute.
		buildMessage();
		sendRingResult();
		// The action includes the contact, so only cancel broadcasts for this contact's invite
		// match.
		String intentaction = "com.games.hex.HexReceiverActivity." + remoteContact;
		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
		chessMoveListener = new BroadcastReceiver() {
			 
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(intentaction)){
					String action = intent.getStringExtra("action");
					// Only "cancel" is acted on; it is logged with event code 3, the same code
					// used for decline and timeout, while accept uses 2.
					if(action.equals("cancel")){
						HistoryStorage.createInstance(getApplicationContext());
			            HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname, 3);
						finish();
					}
				}
			}
 
		};
		// Only broadcasters holding Utility.BROADCAST_PERMISSION reach this receiver, and with a
		// null scheduler onReceive runs on the main thread.
		registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
	}

	private BroadcastReceiver chessMoveListener = null;
	private IntentFilter mNetworkStateChangedFilter;
	
	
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
    	Utility.printLog("HexGame onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
	
	/**
	 * Removing mUpdateTimeTask stops a pending timeout from sending "noanswer" after the screen
	 * has already closed.
	 */
	public void onDestroy() {
        active = false;
    	Utility.printLog("HexGame onDestroy");
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(chessMoveListener);
        wl.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
		super.onDestroy();
	}
        
	
	/**
	 * Example: an amount of 50 adds a second line, "Game Price : " followed by the currency string
	 * and 50; an amount of 0 or less leaves only the request line.
	 */
	public void buildMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Play Hex invite request");
		String msg = "play Hex request from  " + displayname;
		String amountMessage = "Game Price : " + getString(R.string.rs) + " " + gameAmount;
		if(gameAmount > 0){
			msg += "\n " + amountMessage;
		}
		builder.setMessage(msg);
		// Back cannot dismiss the dialog, so it ends only through a button, the timeout or a
		// cancel broadcast.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.hexicon);

		builder.setPositiveButton(getString(R.string.label_accept),acceptBtnListener);
		builder.setNegativeButton(getString(R.string.label_decline),declineBtnListener);
		builder.show();
		
		// play ring tone
		String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
		 
		Uri myUri = Uri.parse(ringtone);
		// create returns null when the URI cannot be played; in that case no ringtone sounds and
		// onDestroy skips the player.
		mp = MediaPlayer.create(this, myUri);
		if (mp != null) {
			mp.setLooping(true);
			mp.start();
		}
		updateProgressBar();
	}
	
    /**
     * Gives up on the request when it is not answered in time
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
           public void run() {
        	   sendMessage("noanswer");
        	   HistoryStorage.createInstance(getApplicationContext());
	           HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname, 3);
        	   finish();
           }
        };
	/**
	 * mHandler was created on the main thread with the activity, so the timeout always runs there.
	 */
	public void updateProgressBar(){
		 // 45000 ms is 45 s. This is called here and again before every send, which restarts the
		 // single pending timeout.
		 mHandler.removeCallbacks(mUpdateTimeTask);
		 mHandler.postDelayed(mUpdateTimeTask, 45000);
	}
 
	private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	// Order: a chat entry, then "accept" to the inviter, history event 2, and finally
        	// HexGame opened as player 2 with the same contact, amount and transaction id.
        	chatDatabase.addTextMessage(HexReceiverActivity.this.remoteContact, HexReceiverActivity.this.displayname, "1", " You accepted Hex request from " + HexReceiverActivity.this.displayname, "1", "3", ""+System.currentTimeMillis(), "chat", session.getUserMobile());
        	sendMessage("accept");
	        HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname, 2);
            Intent i = new Intent(HexReceiverActivity.this, HexGame.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("contact", remoteContact);
            i.putExtra("name", displayname);
            i.putExtra("player", 2);
            i.putExtra("amount", gameAmount);
            i.putExtra("transactionId", transactionId);
			startActivity(i);
			// The send above has just rescheduled the timeout; finish leads to onDestroy, which
			// removes it.
			HexReceiverActivity.this.finish();
        }
    };
	  
	private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	// Decline mirrors accept but sends "reject", logs event 3 and opens no game.
        	chatDatabase.addTextMessage(HexReceiverActivity.this.remoteContact, HexReceiverActivity.this.displayname, "1", "You declined Hex request from " + HexReceiverActivity.this.displayname, "1", "3", ""+System.currentTimeMillis(), "chat", session.getUserMobile());
        	sendMessage("reject");
        	HistoryStorage.createInstance(getApplicationContext());
            HistoryStorage.getInstance().saveEvent("", remoteContact, "Hex", displayname, 3);
            HexReceiverActivity.this.finish();
        }
    };
	 /*
	  * Send chat to send message
	 */
	private void sendMessage(String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", remoteContact);
			jsonObject.put("type", "1");
			jsonObject.put("appName", "hex");
			// This message carries no board move, so both coordinates are fixed at zero.
			jsonObject.put("xvalue", "0");
			jsonObject.put("yvalue", "0");
			jsonObject.put("action", "replay");
			jsonObject.put("msg", msg);
			jsonObject.put("ptype", "1");
			jsonObject.put("sequence", ++mSequenceNumber);
			// If the transactionId extra was absent, this is null, and put then leaves the key out
			// of the object.
			jsonObject.put("transactionid", this.transactionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}   	
		// Sending chat invitaion
		String[] taskparams = new String[] { "https://shop1.service.example/app/ConversationMessage", jsonObject.toString() };
		new SendInvitation().execute(taskparams);
	}
	 
	 
	/**
	 * params[0] is the URL and params[1] the JSON body; the POST runs off the UI thread.
	 */
	private class SendInvitation extends AsyncTask<String, Void, String> {
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			  // Runs on the UI thread before each send and restarts the 45-second timeout.
			  updateProgressBar();
		 }
		 
		 @Override
		 protected String doInBackground(String... urls) {
			 Utility.printLog("SendInvitation doInBackground ="+ urls[1]);
			 return Utility.POST(urls[0], urls[1]);
		 }
		 
		 @Override
		 protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 // The server reply is only logged and does not change the activity's state.
			 Utility.printLog("SendInvitation onPostExecute result="+ result);
		 }
	}
	 
	 /*
	  * Send chat to send message
	 */
	private void sendRingResult() {
		// Like sendMessage, but it reports "ring" and carries no coordinates or transaction id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", remoteContact);
			jsonObject.put("type", "1");
			jsonObject.put("appName", "hex");
			jsonObject.put("action", "replay");
			jsonObject.put("msg", "ring");
			jsonObject.put("ptype", "1");
			jsonObject.put("sequence", ++mSequenceNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}   	
		// Sending message
		String[] taskparams = new String[] { "https://shop1.service.example/app/ConversationMessage", jsonObject.toString() };
		new SendInvitation().execute(taskparams);
	}

	 
}
