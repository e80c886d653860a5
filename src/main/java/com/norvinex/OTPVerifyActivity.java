/*
 * Verifies a phone number during sign-up with a code sent by SMS. The sign-up details arrive as
 * intent extras, a timer advances a progress bar once a second, and a resend card appears when the
 * bar is full. Submitting the code, either by hand or when an incoming SMS is parsed, first
 * fetches a Firebase token in the background and then posts an encrypted activation request. On
 * success the details are saved in the session and the main screen opens. The timer, the progress
 * counter and the resend flag are shared by the timer task, the resend task and the lifecycle
 * methods.
 */
package com.norvinex;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerifyActivity extends AppCompatActivity {
	private EditText otp;
	private String name;
	private String email;
	private String phone;
	private String password;
	private String imageUrl;
	private String countryCode;
	private String countryName;
	private ProgressBar progress;
	private TextView time_over;
	private TextView time_left;

	private CardView resendOTP;
	/**
	 * Seconds counted so far, one per timer tick. It is compared with the progress bar's maximum
	 * to decide when the countdown ends, and a successful resend resets it to 0.
	 */
	private int current_progress = 0;
	/**
	 * Created on the main thread, so runnables posted from the timer's background thread run on
	 * the UI thread, where views may be changed.
	 */
	final Handler handler = new Handler();
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Timer period in milliseconds, so one tick per second.
	 */
	private static final int INTERVAL = 1000;
	private RelativeLayout progressLayout;
	private Button resendButton;
	/**
	 * Set only after a successful resend; once it is true, the end of a later countdown no longer
	 * shows the resend card again.
	 */
	private boolean isOTPresent = false;
	private SessionManager sessionManager;
	/**
	 * Shared by two tasks: the push-token task shows it, and the verify task dismisses it. The
	 * token task dismisses it itself when no token is obtained.
	 */
	private ProgressDialog loginDialog;
	private SMSreceiver mSMSreceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the READ_SMS request.
	 */
	private final int MY_PERMISSIONS_SMS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_verify);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_otp);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Verify");
		Utility.applyFontForToolbarTitle(OTPVerifyActivity.this, mToolbar);

		otp = (EditText) findViewById(R.id.verification_code);
		progress = (ProgressBar) findViewById(R.id.progress);
		time_over = (TextView) findViewById(R.id.time_over);
		time_left = (TextView) findViewById(R.id.time_left);
		resendOTP = (CardView) findViewById(R.id.resendOtpView);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		resendButton = (Button) findViewById(R.id.resendOtp);

		SessionManager.createInstance(OTPVerifyActivity.this);
		sessionManager = SessionManager.getInstance();

		Intent intent = getIntent();
		name = intent.getStringExtra("NAME");
		email = intent.getStringExtra("EMAIL");
		phone = intent.getStringExtra("PHONE");
		password = intent.getStringExtra("PASSWORD");
		imageUrl = intent.getStringExtra("IMAGE");
		countryCode = intent.getStringExtra("CCODE");
		countryName = intent.getStringExtra("CNAME");

		// Registers for incoming SMS with a high priority so the code can be read automatically;
		// onPause and onResume later drop and re-create this receiver.
		mSMSreceiver = new SMSreceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		mIntentFilter.setPriority(1000);
		registerReceiver(mSMSreceiver, mIntentFilter);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank field only shows a prompt, and the request is sent only when
				// Utility.isNetworkAvailable returns true.
				if(otp.getText().toString().trim().length() > 0) {
					if(Utility.isNetworkAvailable(OTPVerifyActivity.this)){
						// The token fetch runs first, and its onPostExecute sends the activation
						// request, so the token is always part of the payload.
						new RegisterForPushNotificationsAsync().execute();
					}
				}else{
					Utility.showDialog(OTPVerifyActivity.this,"Please enter OTP");
				}
			}
		});

		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utility.isNetworkAvailable(OTPVerifyActivity.this)){
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPVerifyActivity.this);

					dialogBuilder.setTitle("We will be resending verification code to this phone number");
					// Shows the number the code will go to; "Edit" goes back to the previous
					// screen so it can be changed.
					dialogBuilder.setMessage(phone+"\n\n"+"Is this OK, or would you like to edit the number?");

					dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

							try {
								// Unlike activation, the resend request is plain JSON with
								// resendcode 1 and a fixed versioncode of 25, and its reply is
								// parsed without decryption.
								JSONObject finalobject = new JSONObject();
								finalobject.put("name", name);
								finalobject.put("phone", phone);
								finalobject.put("email", email);
								finalobject.put("password", password);
								finalobject.put("resendcode",1);
								finalobject.put("versioncode", 25);

								String[] params = new String[2];
								params[0] = "https://api.dailyshop.example/app/AddDiyoUserDaily";
								params[1] = finalobject.toString();
								new HttpAsyncTaskForResendOTP().execute(params);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					dialogBuilder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});

					dialogBuilder.show();
				}
			}
		});

		// Daemon timer with no initial delay, so the first tick fires at once and the bar reaches
		// 1 straight away.
		timer = new Timer("alertTimer", true);

		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 0, INTERVAL);

		// From API 23, if READ_SMS is not granted, an explanation dialog comes before the runtime
		// request; "NOT NOW" only closes the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
					!= PackageManager.PERMISSION_GRANTED) {
				View mDialogView = LayoutInflater.from(this).inflate(R.layout.continue_profile_dialog, null);
				ImageView imageView = (ImageView)mDialogView.findViewById(R.id.icon);
				TextView textView = (TextView)mDialogView.findViewById(R.id.tv1);
				imageView.setBackgroundResource(R.drawable.ic_textsms);
				textView.setText("To easily verify your number, DgitalLife can automatically detect your verification code if you allow DgitalLife to view SMS messages");

				AlertDialog mDialog = new AlertDialog.Builder(this).create();
				mDialog.setView(mDialogView);

				mDialog.setButton(Dialog.BUTTON_POSITIVE,"CONTINUE",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						requestPermissions(new String[]{Manifest.permission.READ_SMS},
								MY_PERMISSIONS_SMS);
					}
				});

				mDialog.setButton(Dialog.BUTTON_NEGATIVE,"NOT NOW",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});

				mDialog.show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_SMS:
				// An empty result array means the request was interrupted; both that case and a
				// denial only show a toast.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Permission not granted",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts the countdown after onStop cancelled it, unless it had already finished.
		// Because current_progress keeps its value, counting resumes where it stopped. On the
		// first start the timer from onCreate is not null, so no second timer is made.
		if(timer == null && current_progress < progress.getMax()){
			timer = new Timer("alertTimer", true);
			timerTask = new MyTimerTask();
			timer.schedule(timerTask, 0, INTERVAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops ticking while the activity is not visible. Setting the timer to null is what lets
		// onStart create a new one.
		if(timer != null){
			timer.cancel();
			timerTask.cancel();
			timer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mSMSreceiver != null){
			unregisterReceiver(mSMSreceiver);
			// a new receiver is registered in onResume, so this one must not be unregistered twice
			mSMSreceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is null only after onPause, so the one registered in onCreate is not
		// registered a second time on the first resume.
		if(mSMSreceiver == null){
			mSMSreceiver = new SMSreceiver();
			registerReceiver(mSMSreceiver, mIntentFilter);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow closes the screen with a custom exit animation.
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the timer's thread, but each tick posts its work to the handler so that view updates
	 * happen on the UI thread.
	 */
	private class MyTimerTask extends TimerTask {

		public void run() {
			handler.post(new Runnable() {
				public void run() {
					try{
						// Example: with a maximum of 60, ticks raise the count from 1 to 60. The
						// next tick finds 60 equal to the maximum, stops the timer and, unless a
						// resend has already happened, swaps the progress layout for the resend
						// card.
						if (progress.getMax() == current_progress) {
							Utility.printLog("Timer max="+current_progress);
							// The timer is not set to null here, so onStart relies on the
							// current_progress check to avoid restarting a finished countdown.
							timer.cancel();
							timerTask.cancel();
							if(!isOTPresent) {
								resendOTP.setVisibility(View.VISIBLE);
								progressLayout.setVisibility(View.GONE);
							}
						} else {
							/**
							 *updates currentProgress and progressBar (using progressBar.setProgress(currentProgress);)
							 **/
							current_progress++;
							progress.setProgress(current_progress);
							Utility.printLog("Timer current_progress="+current_progress);
							// Shows the number of seconds elapsed, not the seconds remaining.
							time_over.setText(""+current_progress);
						}
					}catch (Exception e){}
				}
			});
		}
	}

	/**
	 * Encrypts the activation payload with MCrypt and sends it wrapped as an object with "data"
	 * and "ver" fields. An exception here is only printed, and no request is sent.
	 */
	private void sendRequestForActivateUser(String refreshedToken){
		try {
			JSONObject jsonObject = makJsonObject(refreshedToken);

			String encryptedData = MCrypt.getInstance().encrypt(jsonObject.toString());
			JSONObject object = new JSONObject();
			object.put("data",encryptedData);
			object.put("ver", MCrypt.ver);

			String params[] = new String[2];
			params[0] = "https://api.dailyshop.example/app/ActivateDiyoUserDaily";
			params[1] = object.toString();
			new HttpAsyncTaskForVerifyOTP().execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Combines the sign-up extras, the trimmed code from the field, the push token and device
	 * details into the object that gets encrypted for activation.
	 */
	public JSONObject makJsonObject(String refreshedToken) throws JSONException {
		JSONObject finalobject = new JSONObject();
		finalobject.put("name", name);
		finalobject.put("phone", phone);
		finalobject.put("email", email);
		finalobject.put("password", password);
		finalobject.put("diyoname", getString(R.string.app_name));
		finalobject.put("deviceType", "android");
		finalobject.put("registerId", refreshedToken);
		finalobject.put("userimage", imageUrl);
		finalobject.put("activationCode", otp.getText().toString().trim());
		finalobject.put("countrycode", countryCode);
		finalobject.put("countryname", countryName);
		finalobject.put("versioncode", 25);

		// A referrer is added only when a non-empty referral code is stored; that code is cleared
		// after a successful activation.
		if(sessionManager.getReferralCode() != null
				&& sessionManager.getReferralCode().length() > 0) {
			finalobject.put("referrer", sessionManager.getReferralCode());
		}

		// The device id stays an empty string if the TelephonyManager lookup throws.
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		finalobject.put("deviceid", deviceId);
		finalobject.put("devicename", Utility.getDeviceName());

		return finalobject;
	}

	/**
	 * Fetches the current Firebase instance token off the main thread. A null token or an
	 * exception ends the flow quietly, after the dialog is dismissed.
	 */
	private class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loginDialog = new ProgressDialog(OTPVerifyActivity.this);
			loginDialog.setMessage(getString(R.string.please_wait));
			loginDialog.show();
			loginDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = null;
			try {
				String refreshedToken = FirebaseInstanceId.getInstance().getToken();
				Utility.printLog("Refreshed token: "+refreshedToken);
				msg = refreshedToken;
			} catch (Exception ex) {
				msg = null;
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String deviceToken) {
			if(deviceToken != null){
				sendRequestForActivateUser(deviceToken);
			}else{
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Posts the encrypted activation request and decrypts the reply before parsing it. A null
	 * reply, a decryption failure or a parse failure shows the generic error alert.
	 */
	private class HttpAsyncTaskForVerifyOTP extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return Utility.POST(urls[0], urls[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
			if (result != null) {
				try {
					result = MCrypt.getInstance().decrypt(result);

					Utility.printLog("onPostExecute result=" + result);
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("result");
					// A "success" result logs the user in, "failure" shows the server's error
					// text, and any other value shows the generic error.
					if (message != null && message.equals("success")) {
						Utility.sendFirebaseLogEvent(OTPVerifyActivity.this,"RegisterSuccessful",sessionManager.getUserMobile(),
								sessionManager.getUserName(),"Register","OTP verified and Register is successfull.");

						// A membershiptype of "1" marks a prime subscriber and any other value
						// clears the flag. A reply without the key leaves the stored flag
						// unchanged.
						if(obj.has("membershiptype")){
							String type = obj.getString("membershiptype");
							if(type != null && type.equalsIgnoreCase("1")){
								sessionManager.setPrimeSubscriber(true);
							}else{
								sessionManager.setPrimeSubscriber(false);
							}
						}
						sessionManager.storeCreationDate(System.currentTimeMillis());
						sessionManager.setIsLogin(true);
						sessionManager.storeUserEmail(email);
						sessionManager.storeUserMobile(phone);
						sessionManager.storeUserName(name);
						sessionManager.storeUserPassword(password);
						sessionManager.storeUserImageUrl(imageUrl);

						sessionManager.storeCountryCode(countryCode);
						sessionManager.storeCountryName(countryName);

						sessionManager.setAppVersion(25);
						// The referral code is used up once the account is active.
						sessionManager.storeReferralCode(null);
						Intent intent = new Intent(OTPVerifyActivity.this, MainActivity.class);
						// Clearing the task removes every activity in the current task, so Back
						// does not return to verification.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}else if(message!=null && message.equals("failure")){
						String error = obj.getString("error");
						Utility.showDialog(OTPVerifyActivity.this,error);
					}else{
						Utility.showErrorAlert(OTPVerifyActivity.this);
					}
				} catch (Throwable e) {
					Utility.showErrorAlert(OTPVerifyActivity.this);
				}
			} else {
				Utility.showErrorAlert(OTPVerifyActivity.this);
			}
		}
	}

	/**
	 * Sends the resend request through its own progress dialog. On success it hides the resend
	 * card and restarts the countdown from zero.
	 */
	private class HttpAsyncTaskForResendOTP extends
			AsyncTask<String, Void, String> {
		private ProgressDialog dialog = new ProgressDialog(OTPVerifyActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {
			return Utility.POST(urls[0],urls[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				Utility.printLog("onPostExecute result=" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("result");
					if (message != null && message.equals("success")) {
						isOTPresent = true;

						current_progress = 0;
						progress.setProgress(0);
						resendOTP.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						// A new Timer is needed because the previous one was cancelled when the
						// countdown ended, and a cancelled java.util.Timer cannot schedule further
						// tasks.
						timer = new Timer("ResendOTP", true);
						timerTask = new MyTimerTask();
						timer.schedule(timerTask, 0, INTERVAL);

					} else if(message!=null && message.equals("failure")){
						String error = obj.getString("error");
						Utility.showDialog(OTPVerifyActivity.this,error);
					}else{
						Utility.showErrorAlert(OTPVerifyActivity.this);
					}

				} catch (Exception e) {
					Utility.printLog("Exception = " + e.toString());
					Utility.showErrorAlert(OTPVerifyActivity.this);
				}
			} else {
				Utility.showErrorAlert(OTPVerifyActivity.this);
			}
		}
	}

	/**
	 * Reads every PDU of an incoming SMS. A body containing "diyo code" is split on single spaces,
	 * its third word goes into the code field, and verification then starts without a tap.
	 */
	public class SMSreceiver extends BroadcastReceiver {
		private final String TAG = getClass().getSimpleName();

		@Override
		public void onReceive(Context context, Intent intent) {
			Utility.printLog(TAG,"SMSreceiver onReceive");
			Bundle extras = intent.getExtras();
			if (extras != null) {
				//Retrieve the SMS message received
				Object[] smsextras = (Object[]) extras.get( "pdus" );
				for (int i = 0; i < smsextras.length; i++) {
					SmsMessage smsmsg = null;
					// From API 23 the two-argument createFromPdu is used, with the format extra
					// delivered alongside the pdus.
					if (android.os.Build.VERSION.SDK_INT >= 23)
					{
						String format = extras.getString("format");
						smsmsg = SmsMessage.createFromPdu((byte[])smsextras[i], format);
					}else{
						smsmsg = SmsMessage.createFromPdu((byte[])smsextras[i]);
					}

					String strMsgBody = smsmsg.getMessageBody().toString();
					Utility.printLog(TAG,"SMSreceiver body= "+strMsgBody);
					if (strMsgBody != null && strMsgBody.contains("diyo code")) {
						strMsgBody.trim();
						String[] code = strMsgBody.split(" ");

						otp.setText(code[2]);

						if(otp.getText().toString().trim().length() > 0) {
							// Asks the system to stop this broadcast from reaching lower-priority
							// receivers; the priority of 1000 set in onCreate puts this receiver
							// ahead of them.
							abortBroadcast();
							new RegisterForPushNotificationsAsync().execute();
						}
					}
				}
			}
		}
	}
}
