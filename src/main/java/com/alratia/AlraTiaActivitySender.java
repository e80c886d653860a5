/*
 * Sends a location request to one contact and waits up to a minute for the reply while showing a
 * dialing screen with a countdown bar. The request, and a later cancel, go out as a JSON POST
 * through SendInvitation, whose onPreExecute also starts the one-second timer task on mHandler.
 * The reply arrives as a broadcast whose action carries the contact's identifier: "ring" updates
 * the label, while reject, noanswer or a failed location show a message and close. On accept, the
 * peer's coordinates are reverse-geocoded into an address, the distance from this device's last
 * known fix is added, the result is stored in chat and history, and AlraTiaActivity is opened. If
 * no reply comes within 60 seconds, the timer records no answer and closes the screen.
 */
package com.alratia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused" })
@SuppressLint("NewApi")
public class AlraTiaActivitySender extends Activity implements LocationListener {
	private ProgressDialog pDialog;
	private SeekBar songProgressBar;
	private TextView songTitleLabel, songCurrentDurationLabel, songTotalDurationLabel;
	private ImageButton stopCalling;
	private String remoteContact, displayname;
	IntentFilter mNetworkStateChangedFilter;
	private ConnectivityManager connMgr = null;
	private BroadcastReceiver networkStateListener = null;
	private String lastUserAccount = null;
	private String currentUserAccount = null;
	private boolean boot = false;
	public static final String REGISTRY_NEW_USER_ACCOUNT = "NewUserAccount";
	private Handler handler = new Handler();
	private Handler mHandler = new Handler();
	private SessionManager session;
	// Milliseconds waited so far; mUpdateTimeTask adds 1000 on each tick and compares the total
	// against its 60000 limit.
	private long currentDuration = 0;
	private ChatDatabase chatDatabase;
	private BroadcastReceiver chessMoveListener = null;
	// Address text built when the peer accepts; it is stored in the chat message and passed to
	// AlraTiaActivity.
	String locality = null;
	// This device's own position, filled in by getLocation; 0,0 means no fix was found, and the
	// distance is then left out.
	double latitude = 0, longitude = 0;
	// Highest reply sequence number handled so far; a broadcast is acted on only if its number is
	// above this, so a repeated reply runs once and a reply without a sequence (read as 0) is
	// ignored.
	private int mReceiverSequenceNumber = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// Each singleton is created with this context before getInstance is called, so the later
		// calls return a ready instance.
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();
		ChatDatabase.createInstance(this);
		chatDatabase = ChatDatabase.getInstance();
		Utility.sendFirebaseLogEvent(this, "AlraTia", session.getUserMobile(), session.getUserName(), "AlraTia", "Sending AlraTia request");
		Intent intent = getIntent();
		remoteContact = intent.getStringExtra("contact");
		displayname = intent.getStringExtra("name");
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		stopCalling = (ImageButton) findViewById(R.id.stop_calling);
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		songTitleLabel.setText("Dialing..............  ");
		mNetworkStateChangedFilter = new IntentFilter();
		// The action ends with the contact's identifier, so this screen receives only replies
		// about the contact it is dialing.
		final String intentaction="com.iflye.app.appwhereu."+remoteContact;
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
		chessMoveListener = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if(action.equals(intentaction)){
					{
						int sequenceNumber=intent.getIntExtra("sequence",0);
						Utility.printLog("onReceive sequenceNumber="+sequenceNumber);
						Utility.printLog("onReceive mReceiverSequenceNumber="+mReceiverSequenceNumber);
						// Example: after a reply with sequence 3 is handled, replies with 3 or
						// lower are ignored and 4 is handled.
						if((sequenceNumber>0)&&(sequenceNumber>mReceiverSequenceNumber))
						{
							mReceiverSequenceNumber=sequenceNumber;
							String msg=intent.getStringExtra("content");
							if((msg!=null)&&(msg.length()!=0))
							{
								// A reply is either "ring" alone or a colon-separated list whose
								// first token names the outcome.
								if(msg.equals("ring"))
									songTitleLabel.setText("Ringing...");
								else
								{
									// An accept reply is expected as "accept:<token>:<lat>,<lon>".
									// For example, "accept:x:12.5,77.6" skips "x" and gives
									// latitude 12.5 and longitude 77.6; any missing part leads to
									// the "failed to get the location" dialog.
									StringTokenizer st2 = new StringTokenizer(msg, ":");
									if (st2.hasMoreTokens())
									{
										String condition = st2.nextElement().toString();
										if (condition.equals("reject"))
										{
											HistoryStorage.createInstance(getApplicationContext());
											// Status 3 is saved for both reject and no answer, and
											// status 2 for accept.
											HistoryStorage.getInstance().saveEvent("", remoteContact, "alratia", displayname, 3);

											chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname + " declined your AlraTia request.", "2", "3", System.currentTimeMillis() + "", "chat",  session.getUserMobile());
											final String msg1 = displayname+"  rejected your alraTia location request";
											showMessageAndExit(msg1);
										}
										else if (condition.equals("accept"))
										{
											HistoryStorage.createInstance(getApplicationContext());
											HistoryStorage.getInstance().saveEvent("", remoteContact, "alratia", displayname, 2);
											if (st2.hasMoreTokens())
											{
												// skip the token before the location
												st2.nextElement();
												if (st2.hasMoreTokens())
												{
													String location= st2.nextElement().toString();
													StringTokenizer st3 = new StringTokenizer(location, ",");
													if (st3.hasMoreTokens())
													{
														String lat= st3.nextElement().toString();
														if (st3.hasMoreTokens())
														{
															String lon= st3.nextElement().toString();
															double lat1=Double.parseDouble(lat);
															double lon1=Double.parseDouble(lon);
															// Coordinates of exactly 0,0 are read as the peer
															// having no fix, so they are handled as a failure
															// and not as a real place.
															if((lat1==0)&&(lon1==0))
															{
																final String msg1 = "failed to get the location. please try again";
																showMessageAndExit(msg1);
															}
															else
															{
																Location locationdis = new Location("");
																locationdis.setLatitude(lat1);
																locationdis.setLongitude(lon1);
																Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
																List<Address> list = null;
																// Geocoder can throw, for example when no geocoding
																// service is reachable; the exception is caught, the
																// list stays null, and locality stays "", so the
																// accept message then carries no address.
																try {
																	list = geocoder.getFromLocation(lat1, lon1, 1);
																} catch (Exception e) {
																	// Do nothing
																}
																locality = "";
																if ((list != null) && (list.size() > 0))
																{
																	Address address = list.get(0);
																	// Each address part is appended only when it is
																	// non-null. Note that the country name is added when
																	// the country code is present.
																	locality="          location of "+displayname+"             \n\n";
																	if(address.getPremises()!=null)
																		locality=locality+"\n"+address.getPremises()+", ";
																	if(address.getFeatureName()!=null)
																		locality=locality+"\n"+address.getFeatureName()+", ";
																	if(address.getSubThoroughfare()!=null)
																		locality=locality+"\n"+address.getSubThoroughfare()+", ";
																	if(address.getThoroughfare()!=null)
																		locality=locality+address.getThoroughfare();
																	if(address.getSubLocality()!=null)
																		locality=locality+"\n"+address.getSubLocality();
																	if(address.getLocality()!=null)
																		locality=locality+", "+address.getLocality();
																	if(address.getSubAdminArea()!=null)
																		locality=locality+"\n"+address.getSubAdminArea();
																	if(address.getAdminArea()!=null)
																		locality=locality+", "+address.getAdminArea();
																	if(address.getCountryCode()!=null)
																		locality=locality+"\n"+address.getCountryName();
																	if(address.getPostalCode()!=null)
																		locality=locality+", "+address.getPostalCode();
																}
																// This refreshes latitude and longitude from the
																// last known fix; the returned string is not used
																// here.
																getLocation();
																// Without an own fix (still 0,0) no distance is given.
																if ((latitude != 0) || (longitude != 0))
																{
																	Location mylocation = new Location("");
																	mylocation.setLatitude(latitude);
																	mylocation.setLongitude(longitude);
																	// metres to miles
																	int distanceint=Math.round((locationdis.distanceTo(mylocation))*0.000621371f);
																	locality=locality+"\n \ndistance "+distanceint+" miles from you";
																}
																chatDatabase.addTextMessage(remoteContact, displayname, "1", displayname+" accepted your AlraTia request.\n"+locality, "2", "3", System.currentTimeMillis() + "", "chat",  session.getUserMobile());
																// If no own fix was found, this becomes "0.0,0.0".
																String myloc=latitude+","+longitude;
																Intent i1 = new Intent(getApplicationContext(), AlraTiaActivity.class);
																i1.putExtra("contact", remoteContact);
																i1.putExtra("name", displayname);
																i1.putExtra("address", locality);
																i1.putExtra("mylocation", myloc);
																i1.putExtra("yourlocation", location);
																startActivity(i1);
																// Finishing removes the dialing screen, so going
																// back from the map does not return here.
																finish();
															}
														}
														else
														{
															final String msg1 = "failed to get the location. please try again";
															showMessageAndExit(msg1);
														}
													}
													else
													{
														final String msg1 = "failed to get the location. please try again";
														showMessageAndExit(msg1);
													}
												}
												else
												{
													final String msg1 = "failed to get the location. please try again";
													showMessageAndExit(msg1);
												}
											}
											else
											{
												final String msg1 = "failed to get the location. please try again";
												showMessageAndExit(msg1);
											}
										}
										else if (condition.equals("noanswer"))
										{
											HistoryStorage.createInstance(getApplicationContext());
											HistoryStorage.getInstance().saveEvent("", remoteContact, "alratia", displayname, 3);
											chatDatabase.addTextMessage(remoteContact, displayname, "1", "No answer from "+displayname+" for AlraTia request", "2", "3", System.currentTimeMillis() + "", "chat", session.getUserMobile());
											final String msg1 = "no answer from    "+displayname;
											// The field is set to null after unregistering so that
											// onDestroy does not unregister again; unregistering
											// the same receiver twice throws
											// IllegalArgumentException.
											if (chessMoveListener != null)
											{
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
			}
		};
		// The not-exported flag, available from API 33, keeps broadcasts from other apps from
		// reaching this receiver; before API 33 the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
		}
		// The receiver is registered before the request is sent, so a reply that arrives right
		// away is still caught.
		startPlay("request");
		stopCalling.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// The peer is told of the cancel before the screen closes through onBackPressed.
				startPlay("cancel");
				onBackPressed();					
			}
		});
	}
	// Builds the request body with sender, recipient and the given action ("request" or "cancel")
	// and posts it in the background. Each call also posts the timer task through SendInvitation's
	// onPreExecute.
	public void startPlay(String type) 
	{
			songTitleLabel.setText("Connecting to "+displayname+" for his/her location...");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fromphone", session.getUserMobile());
				jsonObject.put("to", remoteContact);
				jsonObject.put("type", "1");
				jsonObject.put("appName", "alratia");
				jsonObject.put("action", type);
				jsonObject.put("ptype", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String[] params = {"https://shop1.service.example/app/ConversationMessage", jsonObject.toString()};
    		new SendInvitation().execute(params);
	}
	public void showToastAndExit(String msg) {
		// The toast uses the base context, so it stays visible after finish closes the activity.
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		AlraTiaActivitySender.this.finish();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the timer and unregister the response receiver
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(mUpdateTimeTask);
		if (chessMoveListener != null) {
			unregisterReceiver(chessMoveListener);
		}
	}
	class InvitePlay extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updateProgressBar();

		}
		@Override
		protected String doInBackground(String... args) 
		{ 			
			try {
				boolean result = false;
				if (result) {
							mHandler.post(new Runnable() {
								@Override
								public void run() 
								{
									songTitleLabel.setText("Ringing .......");
								}
							});
				}
			} catch (Exception e) {

			}
			return null; 
		}
		protected void onPostExecute(boolean result) {
		}
	}
	// Takes urls[0] as the endpoint and urls[1] as the JSON body. The POST runs off the main
	// thread, and the server's reply is only logged.
	private class SendInvitation extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the countdown starts as the request is being
			// sent.
			updateProgressBar();
		}
		@Override
		protected String doInBackground(String... urls) {
			Utility.printLog( "SendInvitation doInBackground ="+ urls[1] );
			return Utility.POST(urls[0], urls[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.printLog( "SendInvitation onPostExecute result="+ result );			
		}
	}
	// Runs once per second on mHandler and reschedules itself each time. Because it adds exactly
	// 1000 per tick, currentDuration reaches 60000 on the sixtieth tick, which records no answer
	// and closes the screen.
	private Runnable mUpdateTimeTask = new Runnable() {
		long waittime = 60000;  
		public void run() {
			currentDuration = currentDuration + 1000;
			songTotalDurationLabel.setText("" + milliSecondsToTimer(currentDuration));
			// Example: at 15000 ms of 60000, this gives 15/60*100 = 25 percent.
			int progress=getProgressPercentage(currentDuration, waittime);
			songProgressBar.setProgress(progress);
			if (currentDuration== waittime) {
						
						HistoryStorage.createInstance(getApplicationContext());
						HistoryStorage.getInstance().saveEvent("", remoteContact, "alratia", displayname, 3);
						final String msg1 = "no answer from "+displayname;
						if (chessMoveListener != null) {
							unregisterReceiver(chessMoveListener);
							chessMoveListener = null;
						}
						showToastAndExit(msg1);
			}
			mHandler.postDelayed(this, 1000);
		}
	};
	public void showMessageAndExit(String msg) {
		// Stopping the timer keeps the 60-second no-answer exit from firing while this dialog is
		// shown.
		mHandler.removeCallbacks(mUpdateTimeTask);
		AlertDialog.Builder builder = new AlertDialog.Builder(AlraTiaActivitySender.this);
		builder.setMessage(msg);
		builder.setTitle("alratia");
		builder.setIcon(R.drawable.whereyou_25);
		// The dialog cannot be dismissed with back, so only the OK button closes it and finishes
		// the activity.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.label_ok),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AlraTiaActivitySender.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	// Formats as m:ss, with hours added in front only from one hour up. For example, 65000 ms
	// gives 0 h, 1 min, 5 s, shown as "1:05".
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
	// Both values are cut to whole seconds before dividing. For example, 30500 of 60000 gives
	// 30/60, which is 50.
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		percentage = (((double) currentSeconds / totalSeconds) * 100);
		return percentage.intValue();
	}
	// Maps a percentage back to milliseconds on a whole-second scale. For example, progress 50
	// with a total of 60000 gives 60 s, then 30 s, then 30000.
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);
		return (currentDuration * 1000);
	}
	public void updateProgressBar() {
		// The first tick runs at once; later ticks come from the task posting itself again after
		// 1000 ms.
		mHandler.post(mUpdateTimeTask);
	}	
	// Reads the network provider's last known fix first and tries GPS only if that returned
	// nothing. It does not wait for a new fix, so latitude and longitude keep their previous
	// values when neither provider has one. It returns "lat,lon", or null if an exception such as
	// a missing location permission occurs before the string is built.
	public String getLocation()
    {   String locationinfo=null;
  	  Location location = null; 
        try {
            LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
 		   // getting GPS status
 		   boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 		  // getting network status
 		   boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 		  
          if (isGPSEnabled || isNetworkEnabled) {
                 // First get location from Network Provider
                 if (isNetworkEnabled) {
                     // Updates are requested with a 60-second and 10-metre minimum before reading
                     // the last known fix, and they are removed again before the method returns.
                     mLocationManager.requestLocationUpdates(
                             LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                     Log.d("Network", "Network Enabled");
                     if (mLocationManager != null) {
                         location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                         if (location != null) {
                             latitude = location.getLatitude();
                             longitude = location.getLongitude();
                         }
                     }
                 }
                 // if GPS Enabled get lat/long using GPS Services
                 if (isGPSEnabled) {
                     if (location == null) {
                         mLocationManager.requestLocationUpdates(
                                 LocationManager.GPS_PROVIDER, 60000, 10, this);
                         Log.d("GPS", "GPS Enabled");
                         if (mLocationManager != null) {
                             location = mLocationManager
                                     .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                             if (location != null) {
                                 latitude = location.getLatitude();
                                 longitude = location.getLongitude();
                             }
                         }
                     }
                 }
             }
          locationinfo=latitude+","+longitude;
            // This removes the listener registered above, so this activity gets no further
            // location callbacks after the read.
            mLocationManager.removeUpdates(AlraTiaActivitySender.this);
        } catch (Exception e) {
            e.printStackTrace();
        }        
		return locationinfo;
    }
	@Override
	public void onLocationChanged(Location location) 
	{
	}
	@Override
	public void onProviderDisabled(String provider) {
			
	}
	@Override
	public void onProviderEnabled(String provider) {		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {	
	}
}
