/*
 * Sends a game invitation to one contact and shows a dialing screen until a reply arrives or a
 * minute passes. onCreate reads the contact, display name and amount from the launching intent and
 * registers a broadcast receiver on an action built from that contact. It then calls
 * startPlay("request"), which posts a JSON body on a background task; that task's onPreExecute
 * starts a once-a-second runnable that advances the progress bar. Replies arrive as broadcasts
 * carrying a sequence number and a content word: "ring" only changes the label, while "accept",
 * "reject", "busy" and "noanswer" unregister the receiver, record the result and either open the
 * game screen or leave. If 60 ticks pass with no final reply, the runnable records no answer and
 * finishes; transactionId from the server reply is shared with the accept path.
 */
package com.games.yaniv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.games.yaniv.logic.GameData;
import com.games.yaniv.ui.Yaniv;
import com.norvinex.R;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class YanivActivitySender extends Activity{
private TextView songCurrentDurationLabel;
private TextView songTotalDurationLabel;
private SeekBar songProgressBar;
private TextView songTitleLabel;

private Handler handler = new Handler();  
/**
 * Drives mUpdateTimeTask, which reposts itself here every 1000 ms; onDestroy clears every pending
 * message on it.
 */
private Handler mHandler = new Handler();
/**
 * Milliseconds counted by the timer, raised by 1000 per tick and compared against 60000 for the
 * timeout.
 */
private long currentDuration = 0;
/**
 * Static, so it is replaced on each onCreate; only the "yaniv_loosing_score" entry (default 50) is
 * read, both for the request body and for the game screen.
 */
private static SharedPreferences prefs;

private int gameAmount = 0;
private BroadcastReceiver chessMoveListener=null;
/**
 * Highest sequence number accepted so far; any broadcast numbered at or below it is dropped.
 */
private int mReceiverSequenceNumber = 0;
private Logger logger = Logger.getLogger(this.getClass().getName());



private ImageButton stopCalling;
private ChatDatabase chatDatabase;
private SessionManager session;
/**
 * transactionId stays null until the server answers with "success", and is passed on to the game
 * screen on accept.
 */
private String displayname,remoteContact,transactionId;
IntentFilter mNetworkStateChangedFilter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        prefs = this.getSharedPreferences(
		     "it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
		
        Intent in =getIntent();
        this.remoteContact=in.getStringExtra("contact");
        this.displayname=in.getStringExtra("name");
        // A missing "amount" extra yields 0, which is still sent in the request body.
        gameAmount=in.getIntExtra("amount", 0);
        // Each singleton is created with this context before getInstance is called, so the getters
        // below have an instance to return.
        SessionManager.createInstance(this);
		this.session = SessionManager.getInstance();
		ChatDatabase.createInstance(this);
		this.chatDatabase = ChatDatabase.getInstance();

        
        // All player buttons
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        stopCalling=(ImageButton)findViewById(R.id.stop_calling);
        
        songProgressBar.setProgress(0);
        songProgressBar.setMax(100);
        songTitleLabel.setTextColor(Color.BLUE);
        songTitleLabel.setText("Dialing..............  ");
        // Stopping sends a "cancel" action through the same endpoint as the invitation, then
        // leaves the screen.
        stopCalling.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPlay("cancel");
				onBackPressed();
				
			}
		});
        
         mNetworkStateChangedFilter = new IntentFilter();
        // Putting the contact in the action means only replies addressed for this contact match;
        // for contact "X" the action is "com.games.yaniv.YanivActivitySender.X".
        final String intentaction="com.games.yaniv.YanivActivitySender."+this.remoteContact;
		mNetworkStateChangedFilter.addAction(intentaction);
		mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);

		chessMoveListener = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        
		        if(action.equals(intentaction))
		        {
		            // A missing "sequence" extra gives 0, which the check below rejects. Example:
		            // after 3 was accepted, broadcasts numbered 2 or 3 are ignored and 4 is
		            // accepted.
		            int sequenceNumber = intent.getIntExtra("sequence", 0);
		            Utility.printLog("onReceive sequenceNumber="+sequenceNumber);
		            Utility.printLog("onReceive mReceiverSequenceNumber="+mReceiverSequenceNumber);
		            // ignore stale or duplicate broadcasts
		            if(sequenceNumber<=0 || sequenceNumber <= mReceiverSequenceNumber)
		            {           
		                return;
		            }
		            else
		            {
		                mReceiverSequenceNumber=sequenceNumber;
		                String msg = intent.getStringExtra("content");
		                // The sequence number has already been stored at this point, so a reply
		                // with empty content still consumes its number.
		                if (msg != null && msg.length() != 0) {
		                	 if (msg.equals("ring")) 
		                	 {
		                		 songTitleLabel.setText("Ringing...");
				                }
		                	 
		                	 else if (msg.equals("reject")) 
					                {
					                	// Reject records the history event with final argument 3,
					                	// the same value the no-answer paths pass, while accept
					                	// passes 2.
					                	HistoryStorage.createInstance(YanivActivitySender.this.getApplicationContext());
					        			HistoryStorage.getInstance().saveEvent("",YanivActivitySender.this.remoteContact,
					        					"yaniv",YanivActivitySender.this.displayname,3);
						        		chatDatabase.addTextMessage(YanivActivitySender.this.remoteContact,
						        				YanivActivitySender.this.displayname, "1", YanivActivitySender.this.displayname+" declined your Yaniv request.", "2", "3",
						        				""+System.currentTimeMillis(), "chat",YanivActivitySender.this.session.getUserMobile());
						        		
						        		String exitMessage = YanivActivitySender.this.displayname +"  rejected your play yaniv invitation";
						        		// The field is nulled after unregistering so that
						        		// onDestroy skips it; unregistering a receiver twice
						        		// throws IllegalArgumentException.
						        		if(chessMoveListener!=null)
						            	{
						            		unregisterReceiver(chessMoveListener);
						            		chessMoveListener = null;
						            	}
						        		showToastAndExit(exitMessage);                
					                }
					                else if (msg.equals("accept")) 
					                {
					                	HistoryStorage.createInstance(YanivActivitySender.this.getApplicationContext());
					        			HistoryStorage.getInstance().saveEvent("",YanivActivitySender.this.remoteContact,
					        					"yaniv",YanivActivitySender.this.displayname,2);    // success case
					        			if(chessMoveListener!=null)
						            	{
						            		unregisterReceiver(chessMoveListener);
						            		chessMoveListener = null;
						            	}
					        			// FLAG_ACTIVITY_NEW_TASK plus finish() replaces this
					        			// screen with the game. transactionId may still be null
					        			// here if the server reply has not been handled yet.
					        			Intent yaniv = new Intent(YanivActivitySender.this,Yaniv.class);
					        			yaniv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        			yaniv.putExtra("contact", YanivActivitySender.this.remoteContact);
					        			yaniv.putExtra("name", YanivActivitySender.this.displayname);
					        			yaniv.putExtra("flipped", "false");
					        			yaniv.putExtra("amount", YanivActivitySender.this.gameAmount);
					        			yaniv.putExtra("transactionId", YanivActivitySender.this.transactionId);
					        			yaniv.putExtra("loosing_score", prefs.getInt("yaniv_loosing_score", 50));
					        			yaniv.putExtra("state", GameData.GAME_STATES.start);
					        			YanivActivitySender.this.startActivity(yaniv);
					        			YanivActivitySender.this.finish();
					                }
		                else if (msg.equals("busy")) {
		                	// Busy stops the timer first so the 60-second timeout cannot finish
		                	// the activity behind the dialog.
		                	mHandler.removeCallbacks(mUpdateTimeTask);
		                	if(chessMoveListener!=null)
			            	{
			            		unregisterReceiver(chessMoveListener);
			            		chessMoveListener = null;
			            	}
			        		chatDatabase.addTextMessage(YanivActivitySender.this.remoteContact,
			        				YanivActivitySender.this.displayname, "1", YanivActivitySender.this.displayname+" busy playing Yaniv with others.", "2", "3",
			        				""+System.currentTimeMillis(), "chat",YanivActivitySender.this.session.getUserMobile());
			        		
		                	AlertDialog.Builder builder = new AlertDialog.Builder(YanivActivitySender.this);
			        		builder.setTitle(YanivActivitySender.this.displayname+" busy!!!'");

			        			builder.setMessage(YanivActivitySender.this.displayname+" is busy playing with others.");
			        		builder.setIcon(R.drawable.chess_25);
			        		// Not cancelable, so the only way out is the OK button, which finishes
			        		// the activity.
			        		builder.setCancelable(false);
			        		builder.setPositiveButton(YanivActivitySender.this.getString(R.string.label_ok),
			        			new DialogInterface.OnClickListener() {
			        				public void onClick(DialogInterface dialog, int id) {
			        					YanivActivitySender.this.finish();
			        				}
			        			});
			        		final AlertDialog alert = builder.create();
			        		alert.show();
			         
		                }
		                else if (msg.equals("noanswer")) 
		                {
		                	HistoryStorage.createInstance(YanivActivitySender.this.getApplicationContext());
		        			HistoryStorage.getInstance().saveEvent("",YanivActivitySender.this.remoteContact,
		        					"yaniv",YanivActivitySender.this.displayname,3);
			        		chatDatabase.addTextMessage(YanivActivitySender.this.remoteContact,
			        				YanivActivitySender.this.displayname, "1", "No answer from "+YanivActivitySender.this.displayname+" for Yaniv request", "2", "3",
			        				""+System.currentTimeMillis(), "chat",YanivActivitySender.this.session.getUserMobile());
			        		
			        		String exitMessage = "no answer from    " +YanivActivitySender.this.displayname ;
		            		 		if (chessMoveListener != null) {
							 unregisterReceiver(chessMoveListener);
							chessMoveListener = null;
						}
			        		showToastAndExit(exitMessage);   
						} 
		                }
		            }
		        }
		    }
		};
		
		// Registered with a permission, so only senders holding Utility.BROADCAST_PERMISSION can
		// deliver replies to this receiver.
		this.registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
		
		// The request is sent only after the receiver is registered, so a fast reply from the
		// other side is not missed.
		startPlay("request");
	
	    
    }

    
    @Override
    public void onResume()
    {
    	super.onResume();

    }
    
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
	 super.onDestroy() ;
	 // Passing null removes every pending callback and message on mHandler, which stops the timer
	 // loop.
	 mHandler.removeCallbacksAndMessages(null);
	 handler.removeCallbacks(mUpdateTimeTask);
	 // The receiver is still non-null only if no final reply arrived, because each final branch
	 // unregisters it and clears the field.
	 if(chessMoveListener!=null)
	    	 this.unregisterReceiver(chessMoveListener);
 
    }
	
	@Override
	public void onPause()
	{
		super.onPause();

	}
	
	
	
	/**
	 * Intents delivered to a running instance are ignored; the contact and name from the first
	 * intent stay in use.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		
	}

	 /**
	  * Builds the message for both "request" and "cancel". If a put fails, the exception is
	  * printed and whatever fields were already added are still sent.
	  */
	 public void startPlay(String type) 
	 {
		 songTitleLabel.setText("Connecting to " + this.displayname + "...");
		 JSONObject jsonObject=new JSONObject();
         try {
			jsonObject.put("fromphone", this.session.getUserMobile());
			jsonObject.put("to", this.remoteContact);
			jsonObject.put("type", "1");
			jsonObject.put("appName", "yaniv");
			jsonObject.put("action",type);
			jsonObject.put("loosing_score",prefs.getInt("yaniv_loosing_score", 50));
			jsonObject.put("ptype", "1");
			jsonObject.put("amount", this.gameAmount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
         String url="https://shop1.invite-server.example/service/ConversationMessage";
         // Each execution's onPreExecute posts the timer runnable to mHandler before the POST runs
         // in the background.
         new SendInvitation().execute(url,jsonObject.toString());
}

	 /**
	  * OK always finishes the activity; when errorno is "1" it first calls Utility.shareApp for
	  * the contact.
	  */
	 private void showDialog(Context context, String message,final String errorno) {
		 android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
		 builder.setTitle(Utility.typeface(context,"Alert"));
		 builder.setMessage(Utility.typeface(context,message));
		 builder.setPositiveButton(Utility.typeface(context,"OK"), new DialogInterface.OnClickListener() {

		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 if(errorno!=null && errorno.equalsIgnoreCase("1"))
			 Utility.shareApp(YanivActivitySender.this,YanivActivitySender.this.remoteContact);
		 YanivActivitySender.this.finish();
		 }

		});

		 builder.show();

	}
	 
	 /**
	  * urls[0] is the endpoint and urls[1] the JSON body; doInBackground runs off the UI thread
	  * and onPostExecute runs back on it.
	  */
	 private class SendInvitation extends AsyncTask<String, Void, String> {
		   @Override
		     protected void onPreExecute() {
		         super.onPreExecute();
		         updateProgressBar();
		     }

		     @Override
		     protected String doInBackground(String... urls) {
		    	 Utility.printLog("SendInvitation doInBackground ="+urls[1]);
		    	 return Utility.POST(urls[0],urls[1]);  
		     }

		     @Override
		     protected void onPostExecute(String result) {
		         super.onPostExecute(result);
		         Utility.printLog("SendInvitation onPostExecute result="+result);
	                // A null result leaves the screen open, so the timer or a broadcast decides
	                // the outcome.
	                if(result!=null){
					  try {
						  JSONObject json = new JSONObject(result);
							  // getString throws if "result" is missing, and the catch below then
							  // finishes the activity.
							  String status=json.getString("result");
							  if(status!=null && status.equalsIgnoreCase("success"))
							  {
								  YanivActivitySender.this.transactionId=json.getString("transactionid");
							  }
							  else if(status!=null && status.equalsIgnoreCase("failure")){
								  String reason=json.getString("reason");
								  String errorno=json.getString("errorno");
								  // Each occurrence of the contact value in the server's reason is
								  // swapped for the display name before it is shown.
								  reason=reason.replace(YanivActivitySender.this.remoteContact, YanivActivitySender.this.displayname);
								  // The dialog is skipped when the activity is already finishing,
								  // since its window would be going away.
								  if (!YanivActivitySender.this.isFinishing()) {
									  YanivActivitySender.this.showDialog(YanivActivitySender.this,reason,errorno);
								  }
							   }
							  else 
							  {
								  // Any status other than "success" or "failure" ends the screen
								  // at once.
								  YanivActivitySender.this.finish();
							  }
					} catch (JSONException e) {
						e.printStackTrace();
						YanivActivitySender.this.finish();
					}
		     }
		     }
	 }
	 
	 /**
	  * Shows a non-cancelable rejection dialog whose OK button is the only way to finish the
	  * activity.
	  */
	 public void showMessageAndExit(String msg)
		{
			AlertDialog.Builder builder1 = null;
            
            builder1 = new AlertDialog.Builder(this);
            builder1.setMessage(msg);
            builder1.setTitle("Yaniv card game rejection");

	         builder1.setIcon(R.drawable.yaniv_25);
            builder1.setCancelable(false);
            builder1.setPositiveButton(getString(R.string.label_ok),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					YanivActivitySender.this.finish();
    				}
    			});
            final AlertDialog alert = builder1.create();
    		alert.show();
		}
		
		public void showToastAndExit(String msg)
		{
			// The toast is built on the base context and stays visible after finish() closes this
			// screen.
			Toast.makeText(getBaseContext(), msg,Toast.LENGTH_SHORT).show();
			this.finish();
			
		}
		
    
    class InvitePlay extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			
			return null;
}

		protected void onPostExecute(boolean result) {
			
		}	
		
	}
    
    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
         
        // Both values are cut to whole seconds before dividing. Example: 15000 of 60000 ms gives
        // 15 / 60 * 100 = 25.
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
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // Example: progress 50 with a total of 60000 ms gives 60 s, then 0.5 * 60 = 30 s, returned
        // as 30000 ms.
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
         
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
    
    /**
     * Background Runnable thread
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
           public void run() {
               // The timeout is 60 seconds, counted in the same 1000 ms steps the runnable adds.
               long totalduration =60000;
               // The count is raised before display, so the first tick shows "0:01" and 1 percent.
               currentDuration=currentDuration+1000;
               // Displaying Total Duration time
               songTotalDurationLabel.setText(""+milliSecondsToTimer(currentDuration));
                
               // Updating progress bar
               int progress = YanivActivitySender.this.getProgressPercentage(currentDuration, totalduration);
               songProgressBar.setProgress(progress);
               
               // Exact equality is reached because 60000 is a whole multiple of the 1000 ms step,
               // on the 60th tick.
               if(currentDuration==totalduration){
            	   HistoryStorage.createInstance(YanivActivitySender.this.getApplicationContext());
					HistoryStorage.getInstance().saveEvent("",YanivActivitySender.this.remoteContact,
						"yaniv",YanivActivitySender.this.displayname,3);
		            String exitMessage= "no answer from "+YanivActivitySender.this.displayname;
		      
       		 		if (chessMoveListener != null) {
				 unregisterReceiver(chessMoveListener);
				chessMoveListener = null;
			}
		      
		        	YanivActivitySender.this.showToastAndExit(exitMessage);      
            	   
               }
               // Running this thread after 1000 milliseconds
               mHandler.postDelayed(this, 1000);
           }
        };
          
      
    
     /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
 
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               // Hours appear only when non-zero, so anything under an hour is shown as
               // minutes:seconds.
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
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // post, not postDelayed, so the first tick runs immediately and later ticks follow every
        // 1000 ms.
        mHandler.post(mUpdateTimeTask);        
    }  
    
}
