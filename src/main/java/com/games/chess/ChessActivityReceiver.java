package com.games.chess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.HistoryStorage;
import com.dormevio.DormeVioActivity;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChessActivityReceiver extends Activity  {

	public static int NOTIF_ID_CHESS = 1003;

	public static boolean active = false;
	private ProgressDialog pDialog;

	private ConnectivityManager connMgr = null;
	private BroadcastReceiver networkStateListener = null;
	private String lastUserAccount = null;
	private String currentUserAccount = null;
    private boolean boot = false;
	private Handler mHandler = new Handler();
	private String remoteContact;
	private String displayname ;
	private long currentDuration = 0;
	String contactstatus;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private TextView songTitleLabel;
	private SeekBar songProgressBar;
	private int gameAmount = 0;
	private String transactionId;
	private BroadcastReceiver chessMoveListener=null;
	public static final String REGISTRY_NEW_USER_ACCOUNT = "NewUserAccount";

	private SessionManager session;
	private ChatDatabase chatDatabase;
	IntentFilter mNetworkStateChangedFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		remoteContact = intent.getStringExtra("contact");
		displayname = intent.getStringExtra("name");
		contactstatus = intent.getStringExtra("status");
		gameAmount = intent.getIntExtra("amount",0);
		transactionId=intent.getStringExtra("transactionId");

		SessionManager.createInstance(this);
		session = SessionManager.getInstance();
		ChatDatabase.createInstance(this);
		chatDatabase = ChatDatabase.getInstance();

		chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " sent you request for Chess.", "1", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
		getWindow().setBackgroundDrawableResource(R.color.white);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		km = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "INFO");
			wl.acquire();

			buildMessage();
			sendRingResult();
		String intentaction ="com.games.chess.ChessActivityReceiver."+remoteContact;
		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
		chessMoveListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(intentaction)) {
					if(intent.getStringExtra("action").equals("cancel"))
					{
						HistoryStorage.createInstance(getApplicationContext());
						HistoryStorage.getInstance().saveEvent("",remoteContact,"chess",displayname,3);

						finish();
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
	protected void onStart() {
		super.onStart();

		active = true;

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wl != null) {
			try {
				wl.release();
			} catch (Throwable e) {

			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		active = false;
		mHandler.removeCallbacks(mUpdateTimeTask);
		unregisterReceiver(chessMoveListener);
		if (mp != null) {
			mp.stop();
			mp.release();
		}

	}

	MediaPlayer mp;

	public void buildMessage() {


		AlertDialog.Builder builder = new AlertDialog.Builder(ChessActivityReceiver.this);
		builder.setTitle("Play Chess request");
		String msg;
		if(gameAmount>0) {
			msg = "Play Chess request from  " + displayname+"\n Game Price : "+ getString(R.string.rs)+" "+gameAmount;
		}else {
			msg = "Play Chess request from  " + displayname;
		}
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.chess_25);
		builder.setPositiveButton(getString(R.string.label_accept), acceptBtnListener);
		builder.setNegativeButton(getString(R.string.label_decline), declineBtnListener);
		builder.show();
        String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
			Uri myUri = Uri.parse(ringtone);
			mp = MediaPlayer.create(this, myUri);
			if (mp != null) {
				mp.setLooping(true);
				mp.start();
			}

			updateProgressBar();
	}


	private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			chatDatabase.addTextMessage(remoteContact, displayname, "1", " You accepted Chess request from " + displayname, "2", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("fromphone", session.getUserMobile());
				jsonBody.put("to", remoteContact);
				jsonBody.put("type", "1");
				jsonBody.put("appName", "chess");
				jsonBody.put("action", "replay");
				jsonBody.put("msg", "accept");
				jsonBody.put("ptype", "1");
				jsonBody.put("transactionid", transactionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "https://api.example/service/ConversationMessage";
			String[] params = new String[2];
			params[0] = url;
			params[1] = jsonBody.toString();
			new SendInvitation().execute(params);
			HistoryStorage.createInstance(getApplicationContext());
			HistoryStorage.getInstance().saveEvent("",remoteContact,"chess",displayname,2);

			OnlineGameState onlineGameState = new OnlineGameState();
			onlineGameState.blackName = "YOU";
			onlineGameState.whiteName = displayname;
			onlineGameState.from = 0x12;
			onlineGameState.to = 0x32;
			onlineGameState.moveToBeMade = 1;
			onlineGameState.sideToMove = -1;
			onlineGameState.whiteToMove = true;

			Intent i = new Intent(ChessActivityReceiver.this, OnlineGameActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("onlineGameState", onlineGameState);
			i.putExtra("contact",remoteContact);
			i.putExtra("name",displayname);
			i.putExtra("flipped","true");
			i.putExtra("amount",gameAmount);
			i.putExtra("transactionId",transactionId);
			startActivity(i);
			finish();
		}
	};

	private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			chatDatabase.addTextMessage(remoteContact, displayname, "1", "You declined Chess request from " + displayname, "1", "3", "" + System.currentTimeMillis(), "chat", session.getUserMobile());
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("fromphone", session.getUserMobile());
				jsonBody.put("to", remoteContact);
				jsonBody.put("type", "1");
				jsonBody.put("appName", "chess");
				jsonBody.put("action", "replay");
				jsonBody.put("msg", "reject");
				jsonBody.put("ptype", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "https://api.example/service/ConversationMessage";
			String[] params = new String[2];
			params[0] = url;
			params[1] = jsonBody.toString();
			new SendInvitation().execute(params);
			HistoryStorage.createInstance(getApplicationContext());
			HistoryStorage.getInstance().saveEvent("",remoteContact,"chess",displayname,3);

			finish();
		}
	};

	private class SendInvitation extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			updateProgressBar();
		}

		@Override
		protected String doInBackground(String... params) {
			Utility.printLog("SendInvitation doInBackground ="+ params[1]);
			return Utility.POST(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			Utility.printLog("SendInvitation onPostExecute result="+ result);
		}
	}


	/**
	 * Schedules the no-answer timeout for the invitation
	 * */
	public void updateProgressBar() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 45 * 1000);
	}


	/**
	 * Runs when the invitation was not answered in time
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			sendMessage("noanswer");
			HistoryStorage.createInstance(getApplicationContext());
			HistoryStorage.getInstance().saveEvent("",remoteContact,"chess",displayname,3);
			final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(ChessActivityReceiver.this, DormeVioActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(ChessActivityReceiver.this, Integer.parseInt(remoteContact.substring(remoteContact.length() - 5, remoteContact.length())), notificationIntent, 0);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ChessActivityReceiver.this)
					.setSmallIcon(R.drawable.chess_25)
					.setContentTitle("missed invitation")
					.setDefaults(19)
					.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText("from " + displayname))
					.setAutoCancel(true)
					.setContentText("from " + displayname);
			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(1, mBuilder.build());
			finish();


		}
	};

	private void sendMessage(final String message) {
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("fromphone", session.getUserMobile());
			jsonBody.put("to", remoteContact);
			jsonBody.put("type", "1");
			jsonBody.put("appName", "chess");
			jsonBody.put("action", "replay");
			jsonBody.put("msg", message);
			jsonBody.put("ptype", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SendInvitation().execute("https://api.example/service/ConversationMessage", jsonBody.toString());
	}
	PowerManager pm;
	KeyguardManager km;
	KeyguardManager.KeyguardLock kl;
	PowerManager.WakeLock wl;

	private void sendRingResult(){
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("fromphone", session.getUserMobile());
			jsonBody.put("to", remoteContact);
			jsonBody.put("type", "1");
			jsonBody.put("appName", "chess");
			jsonBody.put("action", "replay");
            jsonBody.put("msg", "ring");
			jsonBody.put("ptype", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://api.example/service/ConversationMessage";
		String[] params = new String[2];
		params[0] = url;
		params[1] = jsonBody.toString();
		new SendInvitation().execute(params);
	}
}
