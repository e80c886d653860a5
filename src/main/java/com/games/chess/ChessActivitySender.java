/*
 * Opens a chess-invitation screen: onCreate reads the contact, name and stake from the intent,
 * registers a receiver for answers about that contact and posts a "request" invitation through
 * SendInvitation. The server reply supplies transactionId, while broadcasts carrying "ring",
 * "accept", "reject", "busy" or "noanswer" update the label, record history or chat entries, and
 * either start OnlineGameActivity or show a dialog and close. A one-second Handler tick, started
 * in the task's onPreExecute, fills the progress bar and closes the screen after sixty seconds
 * with no answer. Every exit path removes the tick and unregisters the receiver once, nulling the
 * field so later paths skip it.
 */
package com.games.chess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a chess play invitation and waits for the remote side's answer.
 */
public class ChessActivitySender extends Activity  {
	private String remoteContact;
	private String displayname;
	private ProgressDialog pDialog;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private ImageButton stopCalling;

	private TextView songTitleLabel;

	private SeekBar songProgressBar;
	public static final String REGISTRY_NEW_USER_ACCOUNT = "NewUserAccount";
	private SessionManager session;
	IntentFilter mNetworkStateChangedFilter;

	private ConnectivityManager connMgr = null;

	private BroadcastReceiver networkStateListener = null;
	private String lastUserAccount = null;

	private String currentUserAccount = null;

	private boolean boot = false;

	private Handler mHandler = new Handler();

	/**
	 * Milliseconds counted by mUpdateTimeTask since the first tick; each run adds 1000.
	 */
	private long currentDuration = 0;
	/**
	 * Stake read from the "amount" extra, 0 when absent; sent with every invitation and passed on
	 * to the game.
	 */
	private int gameAmount = 0;

	private BroadcastReceiver chessMoveListener = null;
	private ChatDatabase chatDatabase;
	/**
	 * Set only when SendInvitation gets a "success" reply; stays null until then.
	 */
	private String transactionId;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		Intent intent = getIntent();
		remoteContact = intent.getStringExtra("contact");
		displayname = intent.getStringExtra("name");
		gameAmount = intent.getIntExtra("amount", 0);

		// get the data base instance
		ChatDatabase.createInstance(this);
		chatDatabase = ChatDatabase.getInstance();

		// progress bar
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		stopCalling = (ImageButton) findViewById(R.id.stop_calling);
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		songTitleLabel.setText("Dialing..............  ");

		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		mNetworkStateChangedFilter = new IntentFilter();
		// The action embeds the remote contact, so this screen only reacts to broadcasts addressed
		// to the contact it is calling.
		final String intentaction = "com.games.chess.ChessActivitySender."+remoteContact;
		mNetworkStateChangedFilter.addAction(intentaction);

		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);

		stopCalling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a "cancel" action for the same contact before leaving, so the remote side
				// learns the invitation was withdrawn.
				startPlay("cancel");
				onBackPressed();
			}
		});

		chessMoveListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(intentaction)) {
					String msg = intent.getStringExtra("content");
					// A missing or empty "content" extra is ignored; unknown non-empty values also
					// fall through every branch below with no effect.
					if(null==msg ||msg.length() == 0) return;

					if (msg.equals("ring")) {
						songTitleLabel.setText("Ringing...");
					} else if (msg.equals("reject")) {
						HistoryStorage.createInstance(getApplicationContext());
						// Status 3 is saved here for a rejection and again for "noanswer" and the
						// timeout, while an acceptance saves 2.
						HistoryStorage.getInstance().saveEvent("", remoteContact, "chess", displayname, 3);
				        chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname+" declined your Chess request.", "2", "3",
				                 "" + System.currentTimeMillis(), "chat", session.getUserMobile());

						String msg1 = displayname + "  rejected your play chess invitation";
						// Unregistering before the dialog, and nulling the field, keeps onDestroy
						// and showMessageAndExit from unregistering the same receiver a second
						// time, which Android rejects with IllegalArgumentException.
						if (chessMoveListener != null) {
							unregisterReceiver(chessMoveListener);
							chessMoveListener = null;
						}

						showMessageAndExit(msg1);
					} else if (msg.equals("accept")) {
						HistoryStorage.createInstance(getApplicationContext());
						HistoryStorage.getInstance().saveEvent("", remoteContact, "chess", displayname, 2);
						if (chessMoveListener != null) {
							unregisterReceiver(chessMoveListener);
							chessMoveListener = null;
						}
						// The inviter always plays white as "YOU" and the invitee black, with
						// white to move.
						OnlineGameState onlineGameState = new OnlineGameState();
						onlineGameState.blackName = displayname;
						onlineGameState.whiteName = "YOU";

						onlineGameState.from = 18;
						onlineGameState.to   = 50;
						onlineGameState.moveToBeMade = 1;
						onlineGameState.sideToMove = 1;
						onlineGameState.whiteToMove = true;

						Intent i = new Intent(ChessActivitySender.this, OnlineGameActivity.class);
						//--set the data to pass to the game activity--
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("onlineGameState", onlineGameState);
						i.putExtra("contact", remoteContact);
						i.putExtra("name", displayname);
						i.putExtra("flipped", "false");
						i.putExtra("amount", gameAmount);
						// Carries whatever SendInvitation stored, which is null if the accept
						// broadcast arrives before a success reply was handled.
						i.putExtra("transactionId",transactionId);

						//--start the game activity--
						startActivity(i);
						finish();
					} else if (msg.equals("busy")) {
						// Unlike the other answers, "busy" shows its own dialog instead of
						// showMessageAndExit, so the tick is stopped here directly.
						mHandler.removeCallbacks(mUpdateTimeTask);
						if (chessMoveListener != null) {
							unregisterReceiver(chessMoveListener);
							chessMoveListener = null;
						}

				        chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname+" busy playing Chess with others.", "2", "3",
				                 "" + System.currentTimeMillis(), "chat", session.getUserMobile());
						AlertDialog.Builder builder = new AlertDialog.Builder(ChessActivitySender.this);
						builder.setTitle(displayname + " busy!!!'");
						builder.setMessage(displayname + " is busy playing with others.");
						builder.setIcon(R.drawable.chess_25);
						builder.setCancelable(false);

						builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else if (msg.equals("noanswer")) {
						HistoryStorage.createInstance(getApplicationContext());
						HistoryStorage.getInstance().saveEvent("", remoteContact, "chess", displayname, 3);
				        chatDatabase.addTextMessage(remoteContact, displayname, "1", "No answer from "+displayname+ " for Chess request", "2", "3",
				                 "" + System.currentTimeMillis(), "chat", session.getUserMobile());
						String msg1 = "no answer from    " + displayname;
							if (chessMoveListener != null) {
								unregisterReceiver(chessMoveListener);
								chessMoveListener = null;
							}
						showMessageAndExit(msg1);
					}
				}
			}
		};
		// From Android 13 the receiver is registered as not exported; older versions instead
		// require senders to hold Utility.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
		}
		// The receiver is registered before the request goes out, so an immediate "ring" or answer
		// is not missed.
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
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tick so it cannot touch views or call finish on a destroyed activity.
		mHandler.removeCallbacks(mUpdateTimeTask);

		if (chessMoveListener != null) {
			unregisterReceiver(chessMoveListener);
			chessMoveListener = null;
		}
	};

	/**
	 * Builds the JSON body with the type argument as "action" ("request" from onCreate, "cancel"
	 * from the stop button); a JSONException leaves the keys added so far and the call still goes
	 * out.
	 */
	public void startPlay(String type) {
		songTitleLabel.setText("Connecting to "+displayname+"...");
		  JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fromphone",session.getUserMobile());
				jsonObject.put("to",remoteContact);
				jsonObject.put("type","1");
				jsonObject.put("appName","chess");
			    jsonObject.put("action",type);
			    jsonObject.put("ptype","1");
			    jsonObject.put("amount",gameAmount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Element 0 is the endpoint and element 1 the body, matching urls[0] and urls[1] in
		// SendInvitation.doInBackground.
		String[] params = { "https://shop1.chessapp.example/app/ConversationMessage",jsonObject.toString()};
		new SendInvitation().execute(params);
	}	

	/**
	 * Shared exit path for a rejection or no answer: stops the tick, drops the receiver if still
	 * registered and finishes only when OK is pressed, since the dialog cannot be cancelled.
	 */
	public void showMessageAndExit(String msg) {
		mHandler.removeCallbacks(mUpdateTimeTask);

		if (chessMoveListener != null) {
			unregisterReceiver(chessMoveListener);
			chessMoveListener = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("chess play rejection");
		builder.setIcon(R.drawable.chess_25);
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Used by the sixty-second timeout, which closes at once and shows a short toast.
	 */
	public void showToastAndExit(String msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Splits the time into whole hours, minutes and seconds; only seconds are zero-padded and
	 * hours appear only when nonzero, e.g. 75000 gives "1:15" and 3725000 gives "1:2:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}

	/**
	 * Truncates both values to whole seconds before dividing, e.g. 15000 of 60000 gives 15/60*100
	 * = 25.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		return percentage.intValue();
	}

	/**
	 * Inverse of getProgressPercentage at whole-second precision, e.g. 25 of 60000 gives 15
	 * seconds, returned as 15000.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		return currentDuration * 1000;
	}

	public void updateProgressBar() {
		// post rather than postDelayed, so the first tick runs at once and shows one elapsed
		// second.
		mHandler.post(mUpdateTimeTask);
	}

	/**
	 * Re-posts itself every 1000 ms until removeCallbacks is called; after 60 ticks
	 * currentDuration equals 60000 and the timeout path records a missed attempt and closes.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// wait one minute for an answer
			long totalDuration = 15 * 1000 * 4;

			currentDuration += 1000;

			songTotalDurationLabel.setText(""+ milliSecondsToTimer(currentDuration));

			int progress = getProgressPercentage(currentDuration,totalDuration);

			songProgressBar.setProgress(progress);

			// The exact equality holds because currentDuration starts at 0 and grows in steps of
			// 1000 that land on 60000.
			if (currentDuration == totalDuration) {
				HistoryStorage.createInstance(getApplicationContext());
				HistoryStorage.getInstance().saveEvent("", remoteContact, "chess", displayname, 3);

				String msg1 = "no answer from " + displayname;
				if (chessMoveListener != null) {
					unregisterReceiver(chessMoveListener);
					chessMoveListener = null;
				}
				showToastAndExit(msg1);
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Posts the invitation off the main thread and handles the server's JSON reply back on it.
	 */
	private class SendInvitation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts the answer timer at the moment the invitation is sent, on the main thread.
			updateProgressBar();
		}

		@Override
		protected String doInBackground(String... urls) {
			Utility.printLog("SendInvitation doInBackground =" + urls[1]);
			return Utility.POST(urls[0], urls[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.printLog("SendInvitation onPostExecute result=" + result);
			// A null result, such as a failed request, leaves the screen open and the timer
			// running.
			if (result != null) {
            	try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if "result" or a later key is missing; the catch then
					// closes the screen.
					String status = jsonObject.getString("result");
					if (null != status && status.equalsIgnoreCase("success")) {
						transactionId = jsonObject.getString("transactionid");
					} else if (null != status && status.equalsIgnoreCase("failure")) {
						String reason = jsonObject.getString("reason");
						// Replaces the raw contact in the server's reason with the display name
						// before showing it.
						reason = reason.replace(remoteContact, displayname);
						// Skips the dialog if the screen is already closing, since an answer
						// broadcast may have finished it first.
						if (!ChessActivitySender.this.isFinishing()) {
							showDialog(ChessActivitySender.this, reason);
						}
					} else { 
						// Any status other than success or failure closes the screen.
						ChessActivitySender.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ChessActivitySender.this.finish();
				}
			}
		}
	} 

	/**
	 * Starts the timer in onPreExecute like SendInvitation; result is fixed at false, so
	 * doInBackground takes the failure branch and calls showMessageAndExit with the
	 * data-connection message.
	 */
	class InvitePlay extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updateProgressBar();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				String msg1;
				boolean result = false;
				if (result) {
					mHandler.post(new Runnable() {
						public void run() {
							songTitleLabel.setText("Ringing .......");
						}
					});
				} else {
					msg1 = "play invite failed. please check the data connection and try again";
					showMessageAndExit(msg1);
				}
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(boolean result) {

		}
	}
	/**
	 * Shows the server's failure reason in a support-library dialog with text styled by
	 * Utility.typeface; OK dismisses it and closes the screen.
	 */
	private void showDialog(Context context, String message) {
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
		dialogBuilder.setTitle(Utility.typeface(context, "Alert"));
		dialogBuilder.setMessage(Utility.typeface(context, message));
		dialogBuilder.setPositiveButton(Utility.typeface(context, "OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ChessActivitySender.this.finish();
			}
		});
		dialogBuilder.show();
	}

 
}
