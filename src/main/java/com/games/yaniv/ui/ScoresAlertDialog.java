/*
 * Shows the score table for a round or a match and, when OK is pressed, hands the winning hand
 * back to the caller's OkButtonHandler. The constructors only store their arguments. onCreate
 * builds the view, fills a three-column grid from the score strings, and picks the title, button
 * text and sound from matchOver, roundlost and whether the human won. A human match win against
 * the opponent named "computer" also posts the result as JSON through a status service.
 */
package com.games.yaniv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.app.utilities.Utility;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.utils.MutableMediaPlayer;
import com.norvinex.R;
import com.norvinex.services.StatusService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoresAlertDialog extends AlertDialog implements View.OnClickListener {

	private Button okButton;
	private LinearLayout backgroundLayout;
	private OkButtonHandler handler;
	private Hand winningHand;
	/**
	 * Flat list of cell texts handed to the grid's adapter, which the grid lays out numColumns to
	 * a row.
	 */
	List<String> scores;
	/**
	 * Passed to both the GridView and the adapter so that the two agree on the row width.
	 */
	private int numColumns = 3;
	boolean matchOver, roundlost;
	private Context mContext;
	
	/**
	 * Set only by the longer constructor; with the shorter one, displayName stays null and the
	 * score upload never runs.
	 */
	private String userName, userPhone, userPassword, displayName;
	private long gameDuration = 0;

	public ScoresAlertDialog(Context context, List<String> scoresArg,
			Hand winningHand, OkButtonHandler handler, boolean matchOverArg,
			boolean roundLostArg) {
		super(context);
		mContext = context;
		this.handler = handler;
		this.winningHand = winningHand;
		scores = scoresArg;
		matchOver = matchOverArg;
		roundlost = roundLostArg;
	}

	public ScoresAlertDialog(Context context, List<String> scoresArg,
			Hand winningHand, OkButtonHandler handler, boolean matchOverArg,
			boolean roundLostArg, String displayName, String userName,
					String userPhone, String userPassword, long duration) {
		super(context);
		mContext = context;
		this.handler = handler;
		this.winningHand = winningHand;
		scores = scoresArg;
		matchOver = matchOverArg;
		roundlost = roundLostArg;
		this.displayName = displayName;
		this.userName = userName;
		this.userPhone = userPhone;
		this.userPassword = userPassword;
		gameDuration = duration;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Inflated without a parent because setView attaches it to the dialog below.
		View view = getLayoutInflater().inflate(R.layout.scores_view, null);

		okButton = (Button) view.findViewById(R.id.scoresDialogOkButton);
		okButton.setOnClickListener(this);
		backgroundLayout = (LinearLayout) view
				.findViewById(R.id.scoresDialogMainView);

		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setNumColumns(numColumns);
		setView(view);

		setTitle("Scores");
		setCancelable(true);

		gridview.setAdapter(new TextAdapter(getContext(), scores, numColumns));

		if (handler != null) {

			if (matchOver) {
				// A human winner is shown as "You" and any other winner by its player name.
				setTitle("Match Over, "
						+ (winningHand.isHumanPlayer() ? "You" : winningHand
								.getPlayerName()) + " won!");
				if (winningHand.isHumanPlayer()) {
					okButton.setText("   Exit   ");
					backgroundLayout.setBackgroundResource(R.drawable.background);
					MutableMediaPlayer.play(mContext, R.raw.applause);
					// The upload runs only in this human-wins branch, and only when the opponent's
					// display name is "computer", ignoring case.
					if(displayName != null && displayName.equalsIgnoreCase("computer")) {
						//Player beat the computer, send the result to the server
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("phone",userPhone);
							jsonObject.put("password",userPassword);
							jsonObject.put("gamename","yaniv");
							jsonObject.put("gamenumber","2");
							jsonObject.put("duration", gameDuration);
							jsonObject.put("score", winningHand.getSumScores());
							jsonObject.put("name",userName);

							java.util.Calendar c = java.util.Calendar.getInstance();
							System.out.println("Current time => " + c.getTime());

							// Formats in the device's default time zone, so the date is the local
							// calendar day.
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							String formattedDate = df.format(c.getTime());
							jsonObject.put("date",formattedDate);

							// log a copy without the password
							JSONObject logObject = new JSONObject(jsonObject.toString());
							logObject.remove("password");
							Utility.printLog("JSONObject=" + logObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The endpoint and the JSON text travel as intent extras; the dialog
						// starts the service and does not wait for a result.
						Intent intent = new Intent(mContext, StatusService.class);
						intent.putExtra("HAS_URL", true);
						intent.putExtra("URL", "https://scores.example/api/offlinegameupdate");
						intent.putExtra("json", jsonObject.toString());
						mContext.startService(intent);
					}
				} else {
					okButton.setText("Exit");
					backgroundLayout.setBackgroundResource(R.drawable.background);
					MutableMediaPlayer.play(mContext, R.raw.ooooh);
				}

			} else {
				if (roundlost) {
					okButton.setText("Got it");
					backgroundLayout.setBackgroundResource(R.drawable.background);
				} else {
					okButton.setText("Proceed to Next Round");
					if (winningHand.isHumanPlayer()) {
						backgroundLayout
								.setBackgroundResource(R.drawable.background);
					} else {
						backgroundLayout
								.setBackgroundResource(R.drawable.background);
					}
				}

			}
		} else {
			// Without a handler the dialog is a plain notice, and OK only dismisses it.
			backgroundLayout.setBackgroundResource(R.drawable.background);
			handler = null;
			winningHand = null;
			okButton.setText("Got it!");
		}

		// Called last so that the view, title and button text set above are in place when
		// AlertDialog builds its content.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scoresDialogOkButton:
			if (handler != null) {
				// Passes back the hand given at construction, before the dialog closes.
				handler.afterScoreShown(winningHand);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OkButtonHandler {
		public void afterScoreShown(Hand winningHand);
	}

}
