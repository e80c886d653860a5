/*
 * Runs one two-player online Yaniv match on screen, with the local player at the bottom and the
 * remote contact at the top. The starting side (flipped false) builds the game, deals, and sends
 * the whole card layout in a Start message, while the other side waits for it. Each action goes
 * out as semicolon-separated text inside a JSON post made by SendMessage. Commands from the
 * contact arrive as broadcasts in chessMoveListener, which applies Start, Move, yaniv, StartRound,
 * resign and msg to the shared gameData. Turns alternate through GAME_INPUT_MODE: a local move
 * pauses input until the contact's Move arrives and sets it back to running, and two handlers poll
 * the contact's presence and offer to end the game when it stops answering.
 */
package com.games.yaniv.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.games.yaniv.exceptions.InvalidDropException;
import com.games.yaniv.exceptions.YanivPersistenceException;
import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.GameData.GAME_INPUT_MODE;
import com.games.yaniv.logic.GameData.GAME_STATES;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.logic.PickupMethod;
import com.games.yaniv.logic.PlayingCard;
import com.games.yaniv.logic.Turn;
import com.games.yaniv.utils.MutableMediaPlayer;
import com.norvinex.HelpAsyncTask;
import com.norvinex.R;
import com.norvinex.services.StatusService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All game state outside GameData lives in these fields, so the receivers, handlers, dialogs and
 * AsyncTasks defined inside this class read and write the same activity instance.
 */
public class Yaniv extends AppCompatActivity {

	/**
	 * A static string to be used when logging.
	 */
	private static final String LOG_TAG = "Yaniv";

	/**
	 * A handler for the main GUI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * A reference to the game data model
	 */
	private GameData gameData;

	/**
	 * First run or a resume?
	 */
	private boolean firstRun;

	/** Is this a flipped game or not **/
	boolean flipped;

	/**
	 * This is temperary for holding recently dropped cards.
	 */
	private PlayingCard[] tempThrownArr;
	private TextView headingView;
	/**
	 * Shared one-button dialog builder; callers set the title or message before each show, so text
	 * set for an earlier show stays in place unless it is overwritten.
	 */
	private AlertDialog.Builder basicDialog;

	/**
	 * Id of the chat dialog.
	 */
	private static final int DIALOG_CHAT = 0;

	/**
	 * Used together with remoteContact as the notification tag, so each contact gets its own game
	 * notification, which onResume and onDestroy cancel.
	 */
	public static final int NOTIF_ID = 1002;
	/**
	 * Static fields: each new activity overwrites them in onCreate from its own intent extras.
	 */
	public static String remoteContact = null;
	public static String displayname = null;

	/**
	 * Score at which the match is lost; read from the intent with a default of 50 and copied into
	 * GameData.matchLosingScore so the model uses the same limit.
	 */
	public static int MATCH_LOSING_SCORE = 50;
	/**
	 * Set true in onStart and false in onDestroy; the periodic presence runnable and userNotActive
	 * act only while it is true.
	 */
	public static boolean active = false;

	private ChatAdapter chatAdapter;

	private ChatDatabase chatDatabase;
	private ChatDialog chatDialog;

	/**
	 * Keys typed so far toward the sequence e, l, a, d that onKeyDown watches; populateGameData
	 * resets it.
	 */
	private String cheatString;
	private Handler mHandler = new Handler();

	/**
	 * 
	 * Graphic components
	 * 
	 */
	private ImageView c1Thrown;
	private ImageView c2Thrown;
	private ImageView c3Thrown;
	private ImageView c4Thrown;
	private ImageView c5Thrown;
	private ImageView deckImg;
	private ImageView p1c1Img;
	private ImageView p1c2Img;
	private ImageView p1c3Img;
	private ImageView p1c4Img;
	private ImageView p1c5Img;
	private TextView nextPlayerBtn;
	private Button yanivBtn;

	private ImageView o1c1Img;
	private ImageView o1c2Img;
	private ImageView o1c3Img;
	private ImageView o1c4Img;
	private ImageView o1c5Img;

	private ImageView o2c1Img;
	private ImageView o2c2Img;
	private ImageView o2c3Img;
	private ImageView o2c4Img;
	private ImageView o2c5Img;

	private ImageView o3c1Img;
	private ImageView o3c2Img;
	private ImageView o3c3Img;
	private ImageView o3c4Img;
	private ImageView o3c5Img;

	private TextView p1Name;
	private TextView o1Name;
	private TextView o2Name;
	private TextView o3Name;

	private LinearLayout p1Container;
	private LinearLayout o1Container;
	private LinearLayout o2Container;
	private LinearLayout o3Container;

	/**
	 * The five card views of each seat, grouped in initGraphicComponents so a hand can index its
	 * views by slot 0 to 4.
	 */
	private ImageView[] p1Cards;
	private ImageView[] o1Cards;
	private ImageView[] o2Cards;
	private ImageView[] o3Cards;
	private View thrownCardsContainer;
	private ImageView[] thrownCardsImgs;

	/**
	 * A reference to the session manager
	 */
	private SessionManager session;
	/**
	 * Registered in onCreate only when the flipped extra is present and null otherwise, which is
	 * why onDestroy checks them before unregistering.
	 */
	private BroadcastReceiver chessMoveListener = null;
	private BroadcastReceiver networkChangeListener = null;
	private int gameAmount = 0;
	String contactstatus = null;
	String flippedstring = null;
	/**
	 * Count of Move commands exchanged by both sides; each side raises it for every Move it sends
	 * or accepts, so the two counters agree while no Move is lost.
	 */
	private int move = 0;
	/**
	 * Once true, onPause no longer posts the ongoing game notification.
	 */
	boolean gameend = false;
	private String transactionId;

	private static final int MENU_VIEW_SCORES = 0;
	private static final int MENU_SETTINGS = 1;
	private static final int MENU_CHAT = 2;
	private static final int EXIT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flags let the board appear over the lock screen and keep the display on
		// during play.
		super.onCreate(savedInstanceState);
		Utility.printLog(LOG_TAG, "onCreate");
		// Keep the screen on and show the game over the lock screen.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				);
		setContentView(R.layout.table);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_yaniv);
		setSupportActionBar(mToolbar);
		Utility.applyFontForToolbarTitle(this, mToolbar);

		// Initiate Session manager
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		// Initiate chat database
		ChatDatabase.createInstance(this);
		chatDatabase = ChatDatabase.getInstance();

		// Extras from the launching intent: contact id, display name, status, the flipped flag as
		// a string, the losing score, the amount and the transaction id.
		Intent intent = getIntent();
		remoteContact = intent.getStringExtra("contact");
		displayname = intent.getStringExtra("name");
		contactstatus = intent.getStringExtra("status");
		flippedstring = intent.getStringExtra("flipped");
		MATCH_LOSING_SCORE = intent.getIntExtra("loosing_score", 50);
		GameData.matchLosingScore = MATCH_LOSING_SCORE;
		gameAmount = intent.getIntExtra("amount", 0);
		transactionId = intent.getStringExtra("transactionId");
		getSupportActionBar().setTitle("Match loosing score:" + MATCH_LOSING_SCORE);
		// Without the flipped extra the activity cannot tell which side starts, so it ends right
		// away without registering receivers or building the board.
		if (flippedstring == null) {
			showAdandFinish();
		}else{
			// Only the exact string true makes this the waiting side; any other value makes it the
			// starting side.
			if (flippedstring.equals("true"))
				flipped = true;
			else
				flipped = false;
			Utility.sendFirebaseLogEvent(this, "Yaniv", session.getUserMobile(), session.getUserName(), "Yaniv", "Online");
			// The broadcast action ends with the contact id, so the receiver only gets messages
			// meant for this opponent.
			String intentaction = "com.iflye.app.appyaniv." + remoteContact;
			IntentFilter mNetworkStateChangedFilter = new IntentFilter();
			mNetworkStateChangedFilter.addAction(intentaction);
			mNetworkStateChangedFilter.addCategory(Intent.CATEGORY_DEFAULT);
			chessMoveListener = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(intentaction)) {
						String action = intent.getStringExtra("action");
						// Control actions return before the sequence check: cancel resigns at
						// once, and activeStatus reports whether the contact answered the presence
						// poll.
						if (action != null && action.length() > 0) {
							if (action.equalsIgnoreCase("cancel")) {
								resignGame();
								return;
							} else if (action.equalsIgnoreCase("activeStatus")) {
								boolean status = intent.getBooleanExtra("status", false);
								// A false status shows the offline dialog; a true one restarts the
								// two-minute poll and clears the pending one-minute timeouts
								// together with their count.
								if (!status) {
									userNotActive();
								} else {
									reInitiateTimer();
									mTimeoutRequestsCount = 0;
									mStatusTimeoutHandler.removeCallbacksAndMessages(null);
								}
								return;
							}
						}
						int sequenceNumber = intent.getIntExtra("sequence", 0);
						Utility.printLog("onReceive sequenceNumber=" + sequenceNumber);
						Utility.printLog("onReceive mReceiverSequenceNumber=" + mReceiverSequenceNumber);

						// Drops any message whose sequence is missing (read as 0) or not newer
						// than the last one applied, so a repeated or late delivery is applied at
						// most once. Example: after 7 was handled, 7 and 5 are ignored and 8 is
						// applied.
						if (sequenceNumber > 0 && sequenceNumber > mReceiverSequenceNumber) {
							mReceiverSequenceNumber = sequenceNumber;

							String msg = intent.getStringExtra("content");
							// Commands are split on semicolons: the first token is the tag and the
							// following tokens are its arguments.
							StringTokenizer t = new StringTokenizer(msg, ";");
							if (t.hasMoreTokens()) {
								String tag = t.nextElement().toString();
								// Start carries the starter's whole card layout; the waiting side
								// builds its GameData from it, deals in the order of dealCardsflip
								// and pauses input because the starter moves first.
								if (tag.equals("Start")) {
									pDialog.dismiss();
									if (t.hasMoreTokens()) {
										String deckstring = t.nextElement().toString();
										Utility.printLog(LOG_TAG, "the string in onreceive is" + deckstring);
										gameData = GameData.getInstance(true, flipped, getApplicationContext(), deckstring);

										GameData.PLAYER_NAMES[0] = "YOU";
										GameData.PLAYER_NAMES[2] = displayname;
										populateGameData();
										dealCardsflip();
										redrawAll();
										gameData.setFirstDeal(false);
										nextPlayerBtn.setText(displayname + "  Turn");
										nextPlayerBtn.setText(displayname + "  Turn");
										gameData.setGameInputMode(GAME_INPUT_MODE.paused);
									}

								}
								// Move format is Move;number;source;cards, where source is deck,
								// thrown, or edeck followed by a token of cards that refill the
								// deck before the pickup.
								if (tag.equals("Move")) {
									if (t.hasMoreTokens()) {
										String movenumber = t.nextElement().toString();
										// The counter is raised before the comparison and lowered
										// again on a mismatch, so an out-of-order Move leaves it
										// unchanged. Example: with move at 2, Move;3 is applied
										// and Move;5 is ignored with move back at 2.
										move = move + 1;
										if (Integer.parseInt(movenumber) == move) {
											String method1 = t.nextElement().toString();
											PickupMethod method = null;
											if (method1.equals("deck")) {
												method = PickupMethod.fromDeck;
												MutableMediaPlayer.play(Yaniv.this, R.raw.pop);
											} else if (method1.equals("edeck")) {
												method = PickupMethod.fromDeck;
												char[] deckarray = t.nextElement().toString().toCharArray();
												ArrayList<PlayingCard> deckcards1 = new ArrayList<PlayingCard>();
												// Cards travel as two characters each; the loop
												// steps by two through its header and the extra i++,
												// so chars 0 and 1 form one card, chars 2 and 3 the
												// next, and an odd trailing char is skipped.
												for (int i = 0; i < deckarray.length - 1; i++) {

													PlayingCard newCard = new PlayingCard(deckarray[i], deckarray[i + 1]);
													deckcards1.add(newCard);
													i++;

												}
												gameData.getDeck().addCards(deckcards1);

											} else {
												method = PickupMethod.fromThrown;
												MutableMediaPlayer.play(Yaniv.this, R.raw.pop);
											}
											char[] deckarray = t.nextElement().toString().toCharArray();
											ArrayList<PlayingCard> deckcards = new ArrayList<PlayingCard>();
											for (int i = 0; i < deckarray.length - 1; i++) {

												PlayingCard newCard = new PlayingCard(deckarray[i], deckarray[i + 1]);
												deckcards.add(newCard);
												i++;

											}

											// Marks the matching cards in the opponent's hand as
											// selected so dropSelected removes exactly the cards
											// the contact threw; each sent card selects only the
											// first matching slot among the five.
											Hand hand = gameData.getO2Hand();
											for (PlayingCard card : deckcards) {

												for (int i = 0; i < 5; i++) {

													if (card.equals(hand.getCards()[i])) {

														hand.getCards()[i].setSelected(true);
														break;
													}
												}
											}

											tempThrownArr = hand.dropSelected();
											for (PlayingCard card : tempThrownArr) {
												if (card != null)
													card.setSelected(false);
											}

											// Comparing deck counts before and after the pickup
											// tells the heading where the card came from: 30 then
											// 29 reads deck, while equal counts read thrown cards.
											int numCardsInDeckBeforePickup = gameData.getDeck().count();

											hand.pickup(method);

											int numCardsInDeckAfterPickup = gameData.getDeck().count();

											// The dropped cards go onto the pile only after the
											// pickup, so a pickup from the thrown cards cannot
											// take a card dropped in this same move.
											gameData.getThrownCards().pushMulti(tempThrownArr);
											redrawThrownCards();
											redrawHand(hand);

											// Both 750 ms scales sit in one set with no start
											// offset, so they run at the same time on the views of
											// the dropped cards.
											AnimationSet animSet = new AnimationSet(true);

											ScaleAnimation scaleAnimationUp = new ScaleAnimation(0.5f, 1.5f, // Start and end values for the X axis
													// scaling
													0.5f, 1.5f, // Start and end values for the Y axis
													// scaling
													Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X
													// scaling
													Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y
											// scaling

											scaleAnimationUp.setDuration(750); // animation duration in milliseconds
											scaleAnimationUp.setRepeatCount(0); // number of repeats
											animSet.addAnimation(scaleAnimationUp);

											ScaleAnimation scaleAnimationDown = new ScaleAnimation(1.5f, 0.5f, // Start and end values for the X axis
													1.5f, 0.5f, // Start and end values for the Y axis
													Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
													Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

											scaleAnimationDown.setDuration(750); // animation duration in milliseconds
											scaleAnimationDown.setRepeatCount(0); // number of repeats
											animSet.addAnimation(scaleAnimationDown);

											// One thrown-card view is animated per dropped card,
											// counting from the first view.
											for (int i = 0; i < tempThrownArr.length; i++) {
												ImageView img = thrownCardsImgs[i];
												img.startAnimation(animSet);
											}
											headingView.setText(hand.getPlayerName() + " dropped " + tempThrownArr.length + " card" + (tempThrownArr.length > 1 ? "s" : "")
													+
													" and picked up from the " + (numCardsInDeckBeforePickup == numCardsInDeckAfterPickup ? "thrown cards" : "deck"));
											// The contact's move is done, so local input resumes
											// and the yaniv button is shown if the local hand
											// qualifies.
											nextPlayerBtn.setText("YOUR  TURN");
											gameData.setGameInputMode(GAME_INPUT_MODE.running);
											redrawButtons(gameData.getP1Hand());
										} else {
											move = move - 1;
										}
									}

								}
								// The contact called yaniv: it is acknowledged, then scoring runs
								// with the contact's hand as caller. Input is set to running first
								// because performYaniv does nothing while paused.
								if (tag.equals("yaniv")) {
									sendCommand("yanivresponse;", 0);
									gameData.setGameInputMode(GAME_INPUT_MODE.running);
									onO2AttemptYaniv(gameData.getO2Hand());

								}
								// Reply to this side's own yaniv call; the scoring for it waits
								// until this reply arrives.
								if (tag.equals("yanivresponse")) {
									pDialog.dismiss();
									gameData.setGameInputMode(GAME_INPUT_MODE.running);
									performYanivHandler();

								}
								// The contact acknowledged this side's resignation, so the
								// activity ends.
								if (tag.equals("resignresponse")) {
									pDialog.dismiss();
									showAdandFinish();
								}
								// The contact quit: the result is recorded in the chat history,
								// reported through updateGame, and the resign dialog is shown.
								if (tag.equals("resign")) {
									chatDatabase.addTextMessage(remoteContact, displayname, "1",
											displayname + " resigned from the Yaniv game.", "1", "3", System.currentTimeMillis() + "", "chat",
											session.getUserMobile());
									updateGame();
									resignGame();
								}
								// StartRound;number;layout comes from the winner of the last
								// round; any open score or wait dialog is closed first.
								if (tag.equals("StartRound")) {

									if (scoresDialog != null) {
										scoresDialog.dismiss();
									}
									if (pDialog != null) {
										pDialog.dismiss();
									}
									if (t.hasMoreTokens()) {
										int number = Integer.parseInt(t.nextElement().toString());
										// Applied only when number equals this side's
										// currentGameNumber, which nextGame raised by one on the
										// losing side; it is lowered back before startNewGame
										// rebuilds the round from the layout.
										if (gameData.currentGameNumber == number) {
											gameData.currentGameNumber = gameData.currentGameNumber - 1;
											String deckstring = t.nextElement().toString();
											Utility.printLog(LOG_TAG, "the string in onreceive is" + deckstring);

											gameData.startNewGame(gameData.getP1Hand(), false, deckstring);

											GameData.PLAYER_NAMES[0] = "YOU";
											GameData.PLAYER_NAMES[2] = displayname;
											dealCardsflip();
											redrawAll();
											gameData.setFirstDeal(false);
											nextPlayerBtn.setText(displayname + "  Turn");
											yanivBtn.setVisibility(View.GONE);
											gameData.setGameInputMode(GAME_INPUT_MODE.paused);
										}
									}

								}

								// The chat text is cut from the raw content after its first
								// semicolon rather than taken from the tokenizer, so semicolons
								// inside a message survive. Example: msg;hi;there shows as the
								// name followed by hi;there.
								if (tag.equals("msg")) {
									String me = displayname + ": ";
									if (t.hasMoreTokens()) {
										SpannableString ss = new SpannableString(me + msg.substring(msg.indexOf(';') + 1));
										ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, me.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										chatAdapter.addMessage(ss);
										showDialog(DIALOG_CHAT);
									}
								}

							}
						}

					}
				}
			};

			// When connectivity comes back, restarts the presence timers and resends the last
			// command that sendCommand could not send while offline.
			networkChangeListener = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (Utility.isNetworkAvailable(Yaniv.this)) {
						reInitiateTimer();
						if (mStatusTimeoutHandler != null) {
							mTimeoutRequestsCount = 0;
							mStatusTimeoutHandler.removeCallbacksAndMessages(null);
						}
						// moveParams holds only the parameters of the latest sendCommand call, so
						// one command is resent.
						if (sendCommandPending) {
							sendCommandPending = false;
							if (moveParams != null && moveParams.length > 0) {
								sendMessage = new SendMessage();
								sendMessage.execute(moveParams);
							}
						}

					}
				}
			};
			// Register for the game message and connectivity broadcasts
			registerReceiver(chessMoveListener, mNetworkStateChangedFilter, Utility.BROADCAST_PERMISSION, null);
			registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			// The state extra sets firstRun: resume, as put by the notification intent in onPause,
			// passes false to GameData.getInstance, while start or any other value passes true.
			GAME_STATES state = (GAME_STATES) getIntent().getExtras().get("state");
			switch (state) {
			case start:
				firstRun = true;
				break;
			case resume:
				firstRun = false;
				break;
			default:
				firstRun = true;
			}
			gameData = null;
			// The starting side builds, deals and sends the game; the other side only shows a
			// waiting dialog, so its gameData stays null until Start arrives.
			if (!flipped) {
				gameData = GameData.getInstance(firstRun, flipped, getApplicationContext(), null);
				GameData.PLAYER_NAMES[0] = "YOU";
				GameData.PLAYER_NAMES[2] = displayname;
				initGraphicComponents();

				populateGameData();

				dealCards();
				gameData.setFirstDeal(false);

				// Writes deck, local hand, opponent hand and thrown pile in that order, two chars
				// per card (suit, then value) into a 108-char buffer, room for 54 cards.
				// numberofcards ends at the last index written, one less than the chars used.
				int numberofcards = -1;
				char[] deckcards = new char[108];
				for (PlayingCard pcard : gameData.getDeck().cards) {
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getSuit();
					String printstring = Character.toString(deckcards[numberofcards]);
					Utility.printLog(LOG_TAG, "the suit is = " + printstring);
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getValue();
					printstring = Character.toString(deckcards[numberofcards]);
					Utility.printLog(LOG_TAG, "the value is = " + printstring);
				}
				for (PlayingCard pcard : gameData.getP1Hand().getCards()) {
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getSuit();
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getValue();
				}
				for (PlayingCard pcard : gameData.getO2Hand().getCards()) {
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getSuit();
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getValue();
				}
				for (PlayingCard pcard : gameData.getThrownCards().cards) {
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getSuit();
					String printstring = Character.toString(deckcards[numberofcards]);
					Utility.printLog(LOG_TAG, "the suit is = " + printstring);
					numberofcards = numberofcards + 1;
					deckcards[numberofcards] = pcard.getValue();
					printstring = Character.toString(deckcards[numberofcards]);
					Utility.printLog(LOG_TAG, "the value is = " + printstring);
				}

				Utility.printLog(LOG_TAG, "the number is " + numberofcards);
				// The whole buffer becomes the string, so slots that were never written stay in it
				// as zero chars.
				String deckcardsstring = new String(deckcards);
				Utility.printLog(LOG_TAG, "the string is" + deckcardsstring);
				String message = "Start" + ";" + deckcardsstring;
				sendCommand(message, 0);
				// The starter moves first, so its input stays running.
				nextPlayerBtn.setText("YOUR  Turn");
				nextPlayerBtn.setText("YOUR  TURN");
			} else {
				initGraphicComponents();
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("waiting for " + displayname + " to start the game");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			}

			// Chat history comes back from the saved bundle under messages when present.
			chatAdapter = new ChatAdapter();
			if (savedInstanceState != null) {
				ArrayList<SpannableString> savedMessages = (ArrayList<SpannableString>) savedInstanceState.getSerializable("messages");
				if (savedMessages != null) {
					chatAdapter.messages = savedMessages;
				}
			}
			// Starts the two-minute presence poll; the one-minute timeout handler is armed only
			// after a poll is answered with success.
			mStatusTimeoutHandler = new Handler();
			mStatusHandler = new Handler();
			mStatusHandler.postAtTime(runnable, System.currentTimeMillis() + interval);
			mStatusHandler.postDelayed(runnable, interval);
			setupAds();
		}
	}

	/**
	 * Loads an interstitial only when the session enables ads; closing it finishes the activity,
	 * which is how showAdandFinish ends the game after an ad.
	 */
	private void setupAds() {
		if (session.isShowAdMob()) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					finish();
				}
			});
			requestNewInterstitial();
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Looks up every view and groups the card slots into per-seat arrays; nextGame calls it again
	 * after each round's score dialog before redrawing.
	 */
	private void initGraphicComponents() {
		basicDialog = new AlertDialog.Builder(this);
		basicDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		headingView = (TextView) findViewById(R.id.headingText);
		uhOhDialog1 = new ErrorMessageDialog(this);

		// player1
		p1Name = ((TextView) findViewById(R.id.p1Name));
		p1c1Img = ((ImageView) findViewById(R.id.p1c1));
		p1c2Img = ((ImageView) findViewById(R.id.p1c2));
		p1c3Img = ((ImageView) findViewById(R.id.p1c3));
		p1c4Img = ((ImageView) findViewById(R.id.p1c4));
		p1c5Img = ((ImageView) findViewById(R.id.p1c5));
		p1Container = (LinearLayout) findViewById(R.id.bottom);
		// Convenience.
		p1Cards = new ImageView[] { p1c1Img, p1c2Img, p1c3Img, p1c4Img, p1c5Img };

		// Other Player 1.
		o1Name = ((TextView) findViewById(R.id.o1Name));
		o1c1Img = ((ImageView) findViewById(R.id.o1c1));
		o1c2Img = ((ImageView) findViewById(R.id.o1c2));
		o1c3Img = ((ImageView) findViewById(R.id.o1c3));
		o1c4Img = ((ImageView) findViewById(R.id.o1c4));
		o1c5Img = ((ImageView) findViewById(R.id.o1c5));
		o1Container = (LinearLayout) findViewById(R.id.leftCol);
		// Convenience.
		o1Cards = new ImageView[] { o1c1Img, o1c2Img, o1c3Img, o1c4Img, o1c5Img };

		// Other Player 2.
		o2Name = ((TextView) findViewById(R.id.o2Name));
		o2c1Img = ((ImageView) findViewById(R.id.o2c1));
		o2c2Img = ((ImageView) findViewById(R.id.o2c2));
		o2c3Img = ((ImageView) findViewById(R.id.o2c3));
		o2c4Img = ((ImageView) findViewById(R.id.o2c4));
		o2c5Img = ((ImageView) findViewById(R.id.o2c5));
		o2Container = (LinearLayout) findViewById(R.id.topRow);
		// Convenience.
		o2Cards = new ImageView[] { o2c1Img, o2c2Img, o2c3Img, o2c4Img, o2c5Img };

		// Other Player 3.
		o3Name = ((TextView) findViewById(R.id.o3Name));
		o3c1Img = ((ImageView) findViewById(R.id.o3c1));
		o3c2Img = ((ImageView) findViewById(R.id.o3c2));
		o3c3Img = ((ImageView) findViewById(R.id.o3c3));
		o3c4Img = ((ImageView) findViewById(R.id.o3c4));
		o3c5Img = ((ImageView) findViewById(R.id.o3c5));
		o3Container = (LinearLayout) findViewById(R.id.rightCol);
		// Convenience.
		o3Cards = new ImageView[] { o3c1Img, o3c2Img, o3c3Img, o3c4Img, o3c5Img };

		// Misc.
		// The first card gets the OnClick listener
		c5Thrown = ((ImageView) findViewById(R.id.card5));
		c4Thrown = ((ImageView) findViewById(R.id.card4));
		c3Thrown = ((ImageView) findViewById(R.id.card3));
		c2Thrown = ((ImageView) findViewById(R.id.card2));
		c1Thrown = ((ImageView) findViewById(R.id.card1));
		thrownCardsImgs = new ImageView[] { c1Thrown, c2Thrown, c3Thrown, c4Thrown, c5Thrown };
		thrownCardsContainer = findViewById(R.id.cardsThrown);

		deckImg = ((ImageView) findViewById(R.id.deck));
		nextPlayerBtn = ((TextView) findViewById(R.id.NextPlayer));

		yanivBtn = ((Button) findViewById(R.id.PerformYaniv));
		// Hidden until redrawButtons finds that the current hand can call yaniv.
		yanivBtn.setVisibility(View.GONE);
	}

	/**
	 * Left empty, so an intent delivered to a running instance changes neither the contact nor the
	 * game.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Utility.printLog(LOG_TAG, "new config, orientation: " + newConfig.orientation);

		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			Utility.printLog(LOG_TAG, "Keyboard open");
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Utility.printLog(LOG_TAG, "Orientation Landscape");
		}
	}

	/**
	 * Saves the game on every pause and, unless the game has ended, posts an ongoing notification
	 * whose intent reopens this activity for the same contact with state resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Utility.printLog(LOG_TAG, "OnPause");

		saveState();
		if (gameend == false) {

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intentwhereu = new Intent(this, Yaniv.class);
			intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentwhereu.putExtra("remote", remoteContact);
			intentwhereu.putExtra("contact", remoteContact);
			intentwhereu.putExtra("flipped", flippedstring);
			intentwhereu.putExtra("state", GAME_STATES.resume);
			intentwhereu.putExtra("name", displayname);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentwhereu, 0);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.yaniv_25).setContentTitle("Yaniv")
					.setDefaults(19).setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText("Yaniv Game with  " + displayname))
					.setAutoCancel(true).setOngoing(true).setContentText("Yaniv Game with  " + displayname);
			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();
			mNotificationManager.notify(remoteContact, NOTIF_ID, notification);

		}

	}

	/**
	 * Marks the game ended and shows a dialog that cannot be dismissed by back; its OK ends the
	 * activity through showAdandFinish.
	 */
	private void resignGame() {
		gameend = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(displayname + "  resign the game").setTitle("Match Resign");
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAdandFinish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Rebinds the hands to the current views and redraws when a game exists, then removes the
	 * pause notification.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utility.printLog(LOG_TAG, "OnResume");

		if (gameData != null) {
			populateGameData();
			redrawAll();
		}
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(remoteContact, NOTIF_ID);

	}

	/**
	 * Stops both presence handlers and unregisters the receivers before the activity goes, so no
	 * queued poll or incoming broadcast reaches a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		Utility.printLog(LOG_TAG, "OnDestroy");
		active = false;
		if (mStatusHandler != null) {
			mTimeoutRequestsCount = 0;
			mStatusHandler.removeCallbacksAndMessages(null);
		}
		if (mStatusTimeoutHandler != null) {
			mTimeoutRequestsCount = 0;
			mStatusTimeoutHandler.removeCallbacksAndMessages(null);
		}
		active = false;
		if (chessMoveListener != null) {
			unregisterReceiver(chessMoveListener);
		}
		if (networkChangeListener != null) {
			unregisterReceiver(networkChangeListener);
		}
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(remoteContact, NOTIF_ID);
		super.onDestroy();
	}

	/**
	 * A failed save is only logged; play goes on.
	 */
	private synchronized void saveState() {
		try {
			if (gameData != null) {
				gameData.save(getApplicationContext());
			}
			Log.d(LOG_TAG, "Yaniv saving state");
		} catch (YanivPersistenceException e) {
			Log.e(LOG_TAG, "Yaniv could not save state");
		}
	}

	/**
	 * mSequenceNumber numbers outgoing messages; mReceiverSequenceNumber is the highest incoming
	 * number already applied.
	 */
	private int mSequenceNumber = 0;
	private int mReceiverSequenceNumber = 0;
	private SendMessage sendMessage;
	private Handler mStatusHandler;
	// every 2 min double-check that the user is still active
	private final int interval = 2 * 60 * 1000;

	/**
	 * Presence poll: sends a status request only while the activity is active.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (active) {
				sendActiveRequest();
			}
		}
	};
	private Handler mStatusTimeoutHandler;
	/**
	 * The timeout runnable resends the status request; SendMessage counts each successful one
	 * toward the offline check.
	 */
	private final int timeoutInterval = 1 * 60 * 1000;
	private int mTimeoutRequestsCount = 0;
	private Runnable timeoutRunnable = new Runnable() {
		public void run() {
			sendActiveRequest();
		}
	};
	/**
	 * Pending poll posts are removed first, so a restart never stacks a second schedule on the one
	 * already queued.
	 */
	private void reInitiateTimer() {

		mStatusHandler.removeCallbacks(runnable);
		// set up the next timestamp
		mStatusHandler.postAtTime(runnable, System.currentTimeMillis() + interval);
		// delay again with next timestamp
		mStatusHandler.postDelayed(runnable, interval);

	}

	private void reInitiateTimeoutHandler() {

		mStatusTimeoutHandler.removeCallbacks(timeoutRunnable);
		// set up the next timestamp
		mStatusTimeoutHandler.postAtTime(timeoutRunnable, System.currentTimeMillis() + timeoutInterval);
		// delay again with next timestamp
		mStatusTimeoutHandler.postDelayed(timeoutRunnable, timeoutInterval);

	}

	/**
	 * Posts an activeStatus request for the contact with type 3, the tag onPostExecute counts
	 * toward the offline check.
	 */
	private void sendActiveRequest() {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", remoteContact);
			jsonObject.put("msg", "");
			jsonObject.put("password", session.getUserPassword());
			jsonObject.put("appName", "yaniv");
			jsonObject.put("action", "activeStatus");
			jsonObject.put("type", "request");
			jsonObject.put("ptype", "1");

			String url = "https://api.example/app/ConversationMessage";
			String[] params = new String[3];
			params[0] = url;
			params[1] = jsonObject.toString();
			params[2] = "3";

			sendMessage = new SendMessage();
			sendMessage.execute(params);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Backs the chat list; addMessage appends and refreshes, and getItem returns the position
	 * rather than the message.
	 */
	private class ChatAdapter extends BaseAdapter {
		public ArrayList<SpannableString> messages = new ArrayList<SpannableString>();

		private LayoutInflater inflater = Yaniv.this.getLayoutInflater();

		void addMessage(SpannableString message) {
			messages.add(message);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_item, null);
			}

			((TextView) convertView).setText(messages.get(position));
			return convertView;
		}

	}

	/**
	 * Full-screen chat window; the keyboard action and the reply button both send non-blank text
	 * when the network is up and show a connection warning otherwise.
	 */
	private class ChatDialog extends Dialog {
		private EditText edChat;

		protected ChatDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			setContentView(R.layout.chat);

			ListView lvChat = ((ListView) findViewById(R.id.lvChat));
			lvChat.setAdapter(chatAdapter);

			edChat = (EditText) findViewById(R.id.edChat);

			edChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (Utility.isNetworkAvailable(Yaniv.this)) {
						if (edChat.getText().toString().trim().length() > 0) {
							send();
						}
					} else {
						Utility.showDialog(Yaniv.this, "Please check your internet connection.");
					}
					// Returning true consumes the keyboard action even when nothing was sent.
					return true;
				}
			});

			Button btReply = (Button) findViewById(R.id.btChat);
			btReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utility.isNetworkAvailable(Yaniv.this)) {
						if (edChat.getText().toString().trim().length() > 0) {
							send();
						}
					} else {
						Utility.showDialog(Yaniv.this, "Please check your internet connection.");
					}
				}
			});

		}

		/**
		 * Shows the text locally with a bold prefix, then sends it as msg;text with type 2, which
		 * SendMessage leaves out of the presence timers.
		 */
		private void send() {
			String message = edChat.getText().toString();
			edChat.setText("");

			String me = getString(R.string.me) + ": ";

			SpannableString ss = new SpannableString(me + message);
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, me.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chatAdapter.addMessage(ss);
			message = "msg;" + message;

			sendCommand(message, 2);
		}

	}

	/**
	 * Binds only the bottom and top seats, the two in use here, to their views and names, and
	 * clears the key sequence.
	 */
	private void populateGameData() {
		// Giving the hands references to their graphic components.

		// Bottom.
		gameData.getP1Hand().bindGraphicComponents(p1Container, p1Cards, p1Name, GameData.PLAYER_NAMES[0]);
		// Top.
		gameData.getO2Hand().bindGraphicComponents(o2Container, o2Cards, o2Name, GameData.PLAYER_NAMES[2]);

		cheatString = new String();
	}

	/**
	 * Attaches the click listeners on every start. On the starting side it also replaces the turn
	 * listeners and gives the opponent hand switch and yaniv listeners that lead into switchCards
	 * and performYaniv.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		Utility.printLog(LOG_TAG, "onStart");
		active = true;
		// listeners
		yanivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling yaniv sends the command and pauses behind a blocking dialog; scoring
				// runs only once yanivresponse comes back.
				sendCommand("yaniv;", 0);
				gameData.setGameInputMode(GAME_INPUT_MODE.paused);
				pDialog = new ProgressDialog(Yaniv.this);
				pDialog.setMessage("please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();

			}
		});
		deckImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deckClickHandler();
			}
		});
		for (int i = 0; i < 5; i++) {
			final int finalCardIndex = i;
			p1Cards[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					p1CardsClickHandler(finalCardIndex);
				}
			});
		}
		c1Thrown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thrownCardsClickHandler();
			}
		});

		// The starting player listens for turn starts and the opponent's switch and yaniv events.
		if (!flipped) {
			gameData.getTurn().clearOnTurnEndedListenerList();
			gameData.getTurn().addOnTurnEndedListener(new Turn.OnTurnStartedListener<Hand>() {
				private static final long serialVersionUID = 5094578452334038986L;

				@Override
				public void onTurnStarted(final Hand hand) {
					turnStartedHandler(hand);
				}
			});

			Hand.SwitchCardsListener opHandSwitchListener = new Hand.SwitchCardsListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onSwitchCards(final Hand hand) throws InvalidDropException {
					switchCards(hand);
				}
			};

			Hand.AttemptYanivListener opHandAttemptYanivListener = new Hand.AttemptYanivListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onAttemptYaniv(final Hand hand) {
					performYaniv(hand);
					hand.setPerformedYaniv(true);
				}
			};

			gameData.getO2Hand().setSwitchCardsListener(opHandSwitchListener);
			gameData.getO2Hand().setAttemptYanivListener(opHandAttemptYanivListener);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Selection toggles only while input is running and the hand whose turn it is belongs to the
	 * human player.
	 */
	private void p1CardsClickHandler(final int cardIndex) {
		if (gameData != null && gameData.getGameInputMode().equals(GAME_INPUT_MODE.running) && ((Hand) gameData.getTurn().peek()).isHumanPlayer()) {
			MutableMediaPlayer.play(Yaniv.this, R.raw.pop);
			gameData.getP1Hand().changeSelectionStateOnCard(cardIndex);
			redrawHand(gameData.getP1Hand());
		}
	}

	public void onO2AttemptYaniv(final Hand hand) {
		performYaniv(hand);
		hand.setPerformedYaniv(true);
	}

	/**
	 * 
	 * Drops player 1's selected cards.
	 * 
	 * @return false if the drop was invalid
	 */
	private boolean dropCards() {
		// Returns false only for an invalid drop; when dropping is not allowed now it shows the
		// error dialog and still returns true. A good drop moves the hand from may-drop to
		// may-pickup.
		boolean retVal = true;
		if (gameData.getGameInputMode().equals(GAME_INPUT_MODE.running)) {
			if (gameData.getP1Hand().getCanDrop()) {
				try {
					tempThrownArr = gameData.getP1Hand().drop();
					gameData.getP1Hand().setCanDrop(false);
					gameData.getP1Hand().setCanPickup(true);

				} catch (InvalidDropException e) {
					basicDialog.setTitle("You Can't Drop This!");
					basicDialog.setMessage("Reason: " + e.getMessage());
					basicDialog.show();
					retVal = false;
				}

			} else {

				Utility.printLog(LOG_TAG, "DropCards");

				uhOhDialog1.show();
			}
		}

		return retVal;
	}

	private void thrownCardsClickHandler() {
		if (gameData != null && gameData.getGameInputMode().equals(GAME_INPUT_MODE.running)) {
			MutableMediaPlayer.play(this, R.raw.pop);
			p1Pickup(PickupMethod.fromThrown);
		}
	}

	private void deckClickHandler() {
		// Deals on the first deal, otherwise picks up from the deck.
		if (gameData != null && gameData.getGameInputMode().equals(GAME_INPUT_MODE.running)) {

			if (gameData.isFirstDeal() == true) {
				dealCards();
				gameData.setFirstDeal(false);
			} else {
				p1Pickup(PickupMethod.fromDeck);
				MutableMediaPlayer.play(this, R.raw.pop);
			}
		}
	}

	/**
	 * 
	 * Performs a yaniv for player 1.
	 * 
	 */
	private void performYanivHandler() {
		performYaniv(gameData.getP1Hand());
		gameData.getP1Hand().setPerformedYaniv(true);

	}

	/**
	 * Does nothing unless input is running; otherwise it pauses input, reveals the opponent,
	 * labels each hand with its card sum and takes the first hand in Hand's own sort order as the
	 * round winner.
	 */
	private void performYaniv(final Hand yanivingHand) {
		if (gameData.getGameInputMode().equals(GAME_INPUT_MODE.running)) {
			gameData.setGameInputMode(GAME_INPUT_MODE.paused);

			// Show the other player's cards to discover yaniv result in the end
			// of the game
			gameData.getO2Hand().setShouldCardsBeShown(true);

			// Step 1: Compute their yaniv count and the other player's yaniv
			// count.
			final int p1Count = gameData.getP1Hand().sumCards();
			final int o2Count = gameData.getO2Hand().sumCards();

			// Step 2: Show the results
			gameData.getP1Hand().setHandLabel(gameData.getP1Hand().getPlayerName() + ": " + String.valueOf(p1Count));
			gameData.getO2Hand().setHandLabel(gameData.getO2Hand().getPlayerName() + ": " + String.valueOf(o2Count));
			redrawHand(gameData.getP1Hand());
			redrawHand(gameData.getO2Hand());

			new AlertDialog.Builder(this).create();

			// Step 3: Decide on who won.

			final ArrayList<Hand> playersByPosition = new ArrayList<Hand>(gameData.getPlayersInOrder());
			// The list is copied before sorting, so the order kept by gameData is left as it was.
			Collections.sort(playersByPosition);
			final Hand winningHand = playersByPosition.get(0);
			winningHand.setWonRound(true);

			nextGame(winningHand);
		}

	}

	/**
	 * Adds the round scores and either ends the match or starts the next round.
	 * 
	 * @param winningHand
	 */
	private void nextGame(final Hand winningHand) {
		// Step 1: Compute scores.
		gameData.addRoundScores();

		// Step 3: Update the GUI with the scores.
		if (gameData.isMatchWon()) {
			processMatchEnd();
		} else if (winningHand.isHumanPlayer()) {
			// The round winner starts the next round locally and, once the score dialog is closed,
			// deals and sends the new layout in StartRound.
			gameData.startNewGame(winningHand, false, null);
			showScores(winningHand, new ScoresAlertDialog.OkButtonHandler() {
				@Override
				public void afterScoreShown(final Hand hand) {
					// Reload the graphic components and redraw.
					initGraphicComponents();
					redrawAll();

					// Deal.
					dealCards();

					// Let them know it's the start of a new game
					headingView.setText("Starting game number " + (gameData.getCurrentGameNumber() + 1));

					// Simulate start of turn for the winning hand.
					gameData.getTurn().fireTurnStartEvent(winningHand);

					// Same layout encoding as in onCreate, sent with the current game number in
					// front.
					int numberofcards = -1;
					char[] deckcards = new char[108];
					for (PlayingCard pcard : gameData.getDeck().cards) {
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getSuit();
						String printstring = Character.toString(deckcards[numberofcards]);
						Utility.printLog(LOG_TAG, "the suit is = " + printstring);
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getValue();
						printstring = Character.toString(deckcards[numberofcards]);
						Utility.printLog(LOG_TAG, "the value is = " + printstring);
					}
					for (PlayingCard pcard : gameData.getP1Hand().getCards()) {
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getSuit();
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getValue();
					}
					for (PlayingCard pcard : gameData.getO2Hand().getCards()) {
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getSuit();
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getValue();
					}
					for (PlayingCard pcard : gameData.getThrownCards().cards) {
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getSuit();
						String printstring = Character.toString(deckcards[numberofcards]);
						Utility.printLog(LOG_TAG, "the suit is = " + printstring);
						numberofcards = numberofcards + 1;
						deckcards[numberofcards] = pcard.getValue();
						printstring = Character.toString(deckcards[numberofcards]);
						Utility.printLog(LOG_TAG, "the value is = " + printstring);
					}

					Utility.printLog(LOG_TAG, "the number is " + numberofcards);
					String deckcardsstring = new String(deckcards);
					Utility.printLog(LOG_TAG, "the string is" + deckcardsstring);

					String message = "StartRound" + ";" + gameData.currentGameNumber + ";" + deckcardsstring;
					sendCommand(message, 0);

					nextPlayerBtn.setText("YOUR  Turn");
					nextPlayerBtn.setText("YOUR  TURN");
				}
			}, false, false);
		} else {
			// The loser raises its game number, which the StartRound check later compares against,
			// then waits for the winner's layout.
			gameData.currentGameNumber = gameData.currentGameNumber + 1;
			showScores(null, new ScoresAlertDialog.OkButtonHandler() {
				@Override
				public void afterScoreShown(final Hand hand) {
					pDialog = new ProgressDialog(Yaniv.this);
					pDialog.setMessage("waiting for next round to start from " + displayname);
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(true);
					pDialog.show();
				}
			}, false, true);
		}

	}

	/**
	 * Sorts the players by total score, lowest first, so the lowest total wins the match; unlike
	 * performYaniv it sorts the list returned by getPlayersInOrder directly. Each side records the
	 * result in the chat history and ends after the final score dialog.
	 */
	private void processMatchEnd() {

		final List<Hand> h = gameData.getPlayersInOrder();
		// Subtracting totals orders ascending: with 20 and 45 the result is -25, so the 20 comes
		// first.
		Collections.sort(h, new Comparator<Hand>() {
			public int compare(final Hand h1, final Hand h2) {
				// We want to sort by totalScore.
				return h1.getSumScores().intValue() - h2.getSumScores().intValue();
			}
		});

		// Get the winning hand.
		final Hand winningHand = h.get(0);
		gameData.currentGameNumber = gameData.currentGameNumber + 1;
		if (winningHand.isHumanPlayer()) {
			// user won

			chatDatabase.addTextMessage(remoteContact, displayname, "1", "You won the Yaniv game with " + displayname, "2", "3", System.currentTimeMillis() + "", "chat",
					session.getUserMobile());
			// Only the winning side reports the match through updateGame.
			updateGame();

			showScores(winningHand, new ScoresAlertDialog.OkButtonHandler() {
				@Override
				public void afterScoreShown(final Hand hand) {
					gameend = true;
					showAdandFinish();
				}
			}, true, false);
		} else {

			chatDatabase.addTextMessage(remoteContact, displayname, "1", "You lost the Yaniv game with " + displayname, "2", "3", System.currentTimeMillis() + "", "chat",
					session.getUserMobile());
			showScores(winningHand, new ScoresAlertDialog.OkButtonHandler() {
				@Override
				public void afterScoreShown(final Hand hand) {
					gameend = true;

					// The losing side broadcasts its result with 0 points and the move count.
					String intentaction = "com.iflye.app.update";
					Intent intentsms = new Intent(intentaction);
					intentsms.addCategory(Intent.CATEGORY_DEFAULT);
					intentsms.setType("+updatescores" + "/" + "updatescores");
					intentsms.putExtra("game", "yaniv");
					intentsms.putExtra("contact", remoteContact);
					intentsms.putExtra("username", displayname);
					intentsms.putExtra("points", "0");
					intentsms.putExtra("result", "lost");
					intentsms.putExtra("moves", move + "");
					sendBroadcast(intentsms);

					showAdandFinish();
				}
			}, true, false);
		}

	}

	/**
	 * The hand tries yaniv first and switches cards only if that did not happen; an invalid drop
	 * shows its message as the dialog title. The yaniv button is then refreshed and the hand's
	 * highlight cleared.
	 */
	private void turnStartedHandler(final Hand hand) {
		// Try a yaniv first; switch cards only if no yaniv was performed.
		try {
			hand.attemptYaniv();
			if (hand.hasPerformedYaniv() == false) {
				hand.switchCards();
			}
		} catch (InvalidDropException e) {
			basicDialog.setTitle(e.getMessage());
			basicDialog.show();
		}

		// Force a redraw on the buttons in case the player
		// could yaniv.

		redrawButtons(hand);

		// Clear the hand's highlight.
		hand.getContainer().setBackgroundDrawable(null);
	}

	/**
	 * Hands the game result as JSON, with the address to post it to, to StatusService instead of
	 * posting from the activity.
	 */
	private void updateGame() {
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("phone", session.getUserMobile());
			jsonObject.put("password", session.getUserPassword());
			jsonObject.put("gamename", "Yaniv");

			jsonObject.put("gamenumber", "2");
			jsonObject.put("opponent", remoteContact);

			jsonObject.put("transactionid", transactionId);
			Intent intent = new Intent(Yaniv.this, StatusService.class);
			intent.putExtra("HAS_URL", true);
			intent.putExtra("URL", "https://api.example/app/diyogameupdate");
			intent.putExtra("json", jsonObject.toString());
			startService(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// this is the one for normal deal.
	protected void dealCards() {
		// Deal five cards to each player.

		MutableMediaPlayer.play(Yaniv.this, R.raw.shuffle);
		// Each card gets a 100 ms flight from the deck to its seat, started 100 ms after the one
		// before. Example: with two hands, ten cards start at 0, 100, up to 900 ms.
		int startOffset = 0;
		// Deals round-robin: slot 0 to each hand, then slot 1, and so on, five rounds in all.
		for (int cardLocation = 0; cardLocation < 5; cardLocation++) {
			for (Hand hand : gameData.getPlayersInOrder()) {
				hand.addCard(gameData.getDeck().popTopCard());
				Utility.printLog(LOG_TAG, "the hand card  is" + hand.getCards()[cardLocation].toString());
				Utility.printLog(LOG_TAG, "the deck  card  is" + gameData.getDeck().peekTopCard().toString());
				final int[] homeLocationInWindow = { 0, 0 };
				hand.getContainer().getLocationInWindow(homeLocationInWindow);

				final int[] deckLocationInWindow = { 0, 0 };
				deckImg.getLocationInWindow(deckLocationInWindow);
				// Animation goes here.
				TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, deckLocationInWindow[0], Animation.ABSOLUTE, homeLocationInWindow[0], Animation.ABSOLUTE,
						deckLocationInWindow[1], Animation.ABSOLUTE, homeLocationInWindow[1]);
				trans.setDuration(100);
				trans.setStartOffset(startOffset++ * 100);
				hand.getCardsViews()[cardLocation].startAnimation(trans);

				redrawHand(hand);

			}

		}

		// After the hands are full, one deck card opens the thrown pile.
		gameData.getThrownCards().push(gameData.getDeck().popTopCard());
		redrawThrownCards();
	}

	/**
	 * Dealing for the waiting side: the thrown card comes first, then five cards to the local hand
	 * and five to the opponent through addCardStart, with the same staggered flights.
	 */
	protected void dealCardsflip() {
		// Deal five cards to each player.
		//
		int startOffset = 0;
		MutableMediaPlayer.play(Yaniv.this, R.raw.shuffle);
		gameData.getThrownCards().push(gameData.getDeck().popTopCard());
		redrawThrownCards();
		Hand hand = gameData.getP1Hand();
		for (int i = 0; i < 5; i++) {
			hand.addCardStart(gameData.getDeck().popTopCard());
			final int[] homeLocationInWindow = { 0, 0 };
			hand.getContainer().getLocationInWindow(homeLocationInWindow);

			final int[] deckLocationInWindow = { 0, 0 };
			deckImg.getLocationInWindow(deckLocationInWindow);
			// Animation goes here.
			TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, deckLocationInWindow[0], Animation.ABSOLUTE, homeLocationInWindow[0], Animation.ABSOLUTE,
					deckLocationInWindow[1], Animation.ABSOLUTE, homeLocationInWindow[1]);
			trans.setDuration(100);
			trans.setStartOffset(startOffset++ * 100);
			hand.getCardsViews()[i].startAnimation(trans);

			redrawHand(hand);
		}
		hand = gameData.getO2Hand();
		for (int i = 0; i < 5; i++) {
			hand.addCardStart(gameData.getDeck().popTopCard());
			final int[] homeLocationInWindow = { 0, 0 };
			hand.getContainer().getLocationInWindow(homeLocationInWindow);

			final int[] deckLocationInWindow = { 0, 0 };
			deckImg.getLocationInWindow(deckLocationInWindow);
			// Animation goes here.
			TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, deckLocationInWindow[0], Animation.ABSOLUTE, homeLocationInWindow[0], Animation.ABSOLUTE,
					deckLocationInWindow[1], Animation.ABSOLUTE, homeLocationInWindow[1]);
			trans.setDuration(100);
			trans.setStartOffset(startOffset++ * 100);
			hand.getCardsViews()[i].startAnimation(trans);

			redrawHand(hand);
		}

	}

	/**
	 * Drops player 1's selected cards, picks up with the given method and sends the move.
	 * 
	 * @param method
	 */
	private void p1Pickup(final PickupMethod method) {
		// Drops any selected cards first and stops if that drop was invalid. Otherwise, when the
		// turn belongs to the human and pickup is allowed, it picks up, sends the Move and pauses
		// until the contact answers.
		boolean wasDropSuccessful = true;

		if (gameData.getP1Hand().hasSelectedCard()) {
			wasDropSuccessful = dropCards();
		}

		Hand currentHand = (Hand) gameData.getTurn().peek();
		if (wasDropSuccessful) {
			if (gameData.getP1Hand().canPickup() && currentHand.isHumanPlayer() && currentHand.getCanPickup()) {
				// Emptiness is checked before the pickup; in that case the Move carries refilldeck
				// as edeck so the contact's deck receives the same cards.
				boolean emptydeck = false;
				if (method == PickupMethod.fromDeck && gameData.getDeck().cards.isEmpty()) {
					emptydeck = true;
				}
				gameData.getP1Hand().pickup(method);
				gameData.getP1Hand().setCanDrop(true);
				gameData.getP1Hand().setCanPickup(false);
				String message = "Move" + ";";
				move = move + 1;
				message = message + move + ";";
				if (method == PickupMethod.fromDeck) {
					if (emptydeck) {
						message = message + "edeck" + ";" + gameData.refilldeck + ";";
					} else {
						message = message + "deck" + ";";
					}
				} else {
					message = message + "thrown" + ";";
				}
				// The dropped cards are appended by toString, the two-char form the receiver reads
				// in pairs, and their selection is cleared.
				for (PlayingCard i : tempThrownArr) {
					if (i != null) {
						i.setSelected(false);
						message = message + i.toString();
					}
				}

				gameData.getThrownCards().pushMulti(tempThrownArr);

				redrawThrownCards();
				redrawHand(gameData.getP1Hand());
				gameData.setGameInputMode(GAME_INPUT_MODE.paused);
				sendCommand(message, 0);
				headingView.setText(displayname + "   turn");
				nextPlayerBtn.setText(displayname + "  Turn");
			} else if (wasDropSuccessful) {

				Utility.printLog(LOG_TAG, "p1Pickup");
				uhOhDialog1.show();
			}
		}
	}

	protected ErrorMessageDialog uhOhDialog1;

	/**
	 * Redraws all five slots: an empty slot is hidden, a card shows its face only when the hand
	 * allows it and the back otherwise.
	 */
	private void redrawHand(final Hand hand) {

		ImageView[] cardView = hand.getCardsViews();
		View container = hand.getContainer();
		int resId;
		boolean isSelected;
		for (int i = 0; i < 5; i++) {
			PlayingCard card = hand.getCardByLocation(i);
			if (card != null) {

				cardView[i].setVisibility(View.VISIBLE);

				if (hand.shouldCardsBeShown()) {
					resId = card.getImageResourceId();
				} else {
					resId = R.drawable.back;
				}
				cardView[i].setImageResource(resId);

				if (hand == gameData.getP1Hand()) {
					isSelected = hand.isCardSelected(i);
					// A selected card of the local hand is lifted by a 100 pixel bottom margin,
					// applied by the requestLayout below.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView[i].getLayoutParams();
					// Dirty hack. Use dimensions!
					params.bottomMargin = isSelected ? 100 : 0;
				}

			} else {
				cardView[i].setVisibility(View.INVISIBLE);
			}
		}
		hand.getHandLabelView().setText(hand.getHandLabel());
		container.requestLayout();
	}

	/**
	 * Shows the top five pile cards in the five slots and hides slots with no card.
	 */
	private void redrawThrownCards() {
		PlayingCard[] cards = gameData.getThrownCards().peekTopFive();
		System.out.println("redrawThrownCards: " + cards);
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] != null) {
				thrownCardsImgs[i].setVisibility(View.VISIBLE);
				thrownCardsImgs[i].setImageResource(cards[i].getImageResourceId());
			} else {
				thrownCardsImgs[i].setVisibility(View.INVISIBLE);
				thrownCardsImgs[i].setImageResource(R.drawable.back);
			}
		}
		thrownCardsContainer.postInvalidate();
	}

	/**
	 * Plays a turn for a hand driven by its listeners: the hand drops its own choice, decides
	 * where to pick up, then the drop goes onto the pile and is animated, with the heading chosen
	 * by the same deck-count test as the Move handler.
	 */
	private void switchCards(final Hand hand) throws InvalidDropException {
		tempThrownArr = hand.drop();
		for (PlayingCard i : tempThrownArr) {
			if (i != null)
				i.setSelected(false);
		}

		int numCardsInDeckBeforePickup = gameData.getDeck().count();

		hand.pickup(PickupMethod.decidePickup);

		int numCardsInDeckAfterPickup = gameData.getDeck().count();

		gameData.getThrownCards().pushMulti(tempThrownArr);

		redrawThrownCards();

		redrawHand(hand);

		AnimationSet animSet = new AnimationSet(true);

		ScaleAnimation scaleAnimationUp = new ScaleAnimation(0.5f, 1.5f, // Start and end values for the X axis scaling
				0.5f, 1.5f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

		scaleAnimationUp.setDuration(750); // animation duration in milliseconds
		scaleAnimationUp.setRepeatCount(0); // number of repeats
		animSet.addAnimation(scaleAnimationUp);

		ScaleAnimation scaleAnimationDown = new ScaleAnimation(1.5f, 0.5f, // Start and end values for the X axis
				1.5f, 0.5f, // Start and end values for the Y axis
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

		scaleAnimationDown.setDuration(750); // animation duration in milliseconds
		scaleAnimationDown.setRepeatCount(0); // number of repeats
		animSet.addAnimation(scaleAnimationDown);

		for (int i = 0; i < tempThrownArr.length; i++) {
			ImageView img = thrownCardsImgs[i];
			img.startAnimation(animSet);
		}
		headingView.setText(hand.getPlayerName() + " dropped " + tempThrownArr.length + " card" + (tempThrownArr.length > 1 ? "s" : "") +
				" and picked up from the " + (numCardsInDeckBeforePickup == numCardsInDeckAfterPickup ? "thrown cards" : "deck"));
	}
	private void switchCards1(final Hand hand) throws InvalidDropException {
		for (PlayingCard i : tempThrownArr) {
			if (i != null)
				i.setSelected(false);
		}

		int numCardsInDeckBeforePickup = gameData.getDeck().count();

		hand.pickup(PickupMethod.decidePickup);

		int numCardsInDeckAfterPickup = gameData.getDeck().count();

		gameData.getThrownCards().pushMulti(tempThrownArr);

		redrawThrownCards();

		redrawHand(hand);

		AnimationSet animSet = new AnimationSet(true);

		ScaleAnimation scaleAnimationUp = new ScaleAnimation(0.5f, 1.5f, // Start and end values for the X axis scaling
				0.5f, 1.5f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

		scaleAnimationUp.setDuration(750); // animation duration in milliseconds
		scaleAnimationUp.setRepeatCount(0); // number of repeats
		animSet.addAnimation(scaleAnimationUp);

		ScaleAnimation scaleAnimationDown = new ScaleAnimation(1.5f, 0.5f, // Start and end values for the X axis
				1.5f, 0.5f, // Start and end values for the Y axis
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

		scaleAnimationDown.setDuration(750); // animation duration in milliseconds
		scaleAnimationDown.setRepeatCount(0); // number of repeats
		animSet.addAnimation(scaleAnimationDown);

		for (int i = 0; i < tempThrownArr.length; i++) {
			ImageView img = thrownCardsImgs[i];
			img.startAnimation(animSet);
		}
		headingView.setText(hand.getPlayerName() + " dropped " + tempThrownArr.length + " card" + (tempThrownArr.length > 1 ? "s" : "") +
				" and picked up from the " + (numCardsInDeckBeforePickup == numCardsInDeckAfterPickup ? "thrown cards" : "deck"));

	}

	/**
	 * Redraws every seated hand and the pile, for example after views are rebound or a new round
	 * is dealt.
	 */
	public void redrawAll() {
		ArrayList<Hand> handsList = gameData.getPlayersInOrder();
		for (Hand hand : handsList) {
			redrawHand(hand);
		}
		redrawThrownCards();
	}

	/**
	 * The yaniv button shows only after the first deal and only when the given hand can call
	 * yaniv.
	 */
	private void redrawButtons(final Hand currentPlayer) {
		//
		// Button Redraw.
		//

		// Yaniv button only enabled if they can yaniv
		yanivBtn.setVisibility(View.GONE);
		if (gameData.isFirstDeal() == false && currentPlayer.canYaniv() == true) {
			yanivBtn.setVisibility(View.VISIBLE);
		}
	}

	private ProgressDialog pDialog;
	/**
	 * Wraps the text in a chat JSON with the next sequence number and posts it; when offline the
	 * parameters stay in moveParams with sendCommandPending set, for networkChangeListener to
	 * resend.
	 */
	private void sendCommand(String s, int ptype) {

		JSONObject finalobject = makeMessageJsonObject(s);

		moveParams = new String[3];
		String url = "https://api.example/app/ConversationMessage";
		moveParams[0] = url;
		moveParams[1] = finalobject.toString();
		moveParams[2] = ptype + "";
		if (Utility.isNetworkAvailable(this)) {
			sendMessage = new SendMessage();
			sendMessage.execute(moveParams);
		} else {
			sendCommandPending = true;
			Utility.showDialog(this, "Please check your internet connection.");
		}

	}

	private void sendExit(String s, int ptype) {

		sendCommand(s, 30);

	}
	/**
	 * Each call raises mSequenceNumber before storing it, so the first message carries 1, matching
	 * the receiver's rule that drops anything not above its last number.
	 */
	private JSONObject makeMessageJsonObject(String msg) {
		Utility.printLog("makeMessageJsonObject message=" + msg);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", remoteContact);
			jsonObject.put("type", "1");
			jsonObject.put("msg", msg);
			jsonObject.put("password", session.getUserPassword());
			jsonObject.put("appName", "yaniv");
			jsonObject.put("action", "chat");
			jsonObject.put("ptype", "1");
			jsonObject.put("sequence", ++mSequenceNumber);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	private String[] moveParams;
	private boolean sendCommandPending = false;

	/**
	 * Only while active, offers to end the game or keep waiting after the contact stops answering.
	 */
	private void userNotActive() {
		if (active) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your game partner looks not available at the moment.").setTitle("Offline");
			builder.setCancelable(false);
			builder.setPositiveButton("Finish game", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gameend = true;

					showAdandFinish();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Posts urls[1] to urls[0] off the main thread; urls[2] is a type tag that decides which timer
	 * onPostExecute restarts.
	 */
	private class SendMessage extends AsyncTask<String, Void, String> {
		String type = "";

		@Override
		protected String doInBackground(String... urls) {
			String json = "";
			Utility.printLog("doInBackground =" + urls[0]);
			if (urls.length > 2) {
				type = urls[2];
			}
			json = Utility.POST(urls[0], urls[1]);

			return json;

		}

		// Restarts the status timers after a successful request.
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {

					JSONObject jsonObject = new JSONObject(result);

					String res = jsonObject.getString("result");
					if (res != null && res.length() > 0) {
						if (res.equalsIgnoreCase("success")) {
							// Type 3, the status poll: each success raises the count, the first
							// two re-arm the one-minute timeout and the third shows the offline
							// dialog unless an activeStatus reply reset the count first. Chat
							// (type 2) leaves the timers alone; every other type restarts the
							// two-minute poll.
							if (type.equalsIgnoreCase("3")) {
								mTimeoutRequestsCount++;
								Utility.printLog("mTimeoutRequestsCount=" + mTimeoutRequestsCount);
								if (mTimeoutRequestsCount <= 2) {
									reInitiateTimeoutHandler();
								} else {
									userNotActive();
								}
							} else if (!type.equalsIgnoreCase("2")) {
								reInitiateTimer();
							}
						}
					}

				} catch (Exception t) {
					// A reply that is not JSON or has no result field also restarts the two-minute
					// poll.
					reInitiateTimer();
				}

			}
		}
	}

	// Inflates the options menu
	@Override
	public boolean onCreateOptionsMenu(final android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_yaniv, menu);
		return true;
	}

	@Override
	public Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case DIALOG_CHAT:
			chatDialog = new ChatDialog(this);
			dialog = chatDialog;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Help fetches help text, chat opens the chat dialog, exit asks for confirmation, settings
		// and scores open their dialogs; unknown items return false.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.help:
			String callHelpUrl = "https://api.example/app/helpDiyo";
			String[] callHelp = new String[] { callHelpUrl };
			HelpAsyncTask helpTask = new HelpAsyncTask(this, "yaniv");
			helpTask.execute(callHelp);
			break;
		case R.id.chat:
			showDialog(DIALOG_CHAT);
			break;
		case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("do you want to quit the game? ").setTitle("QUIT GAME? ");
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chatDatabase.addTextMessage(remoteContact, displayname, "1", "You have resigned from the Yaniv.", "2", "3", System.currentTimeMillis() + "", "chat",
							session.getUserMobile());

					gameend = true;

					// Sends resign through sendExit, which posts with type 30, and finishes
					// without waiting for resignresponse.
					sendExit("resign;", 0);

					showAdandFinish();

				}
			});
			builder.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			break;
		case R.id.settings:
			showSettingsDialog();
			break;
		case R.id.view_scroes:
			showScores(null, null, false, false);
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * Shows the settings dialog.
	 * 
	 */
	private void showSettingsDialog() {
		SettingsDialog dialog = new SettingsDialog(this);
		dialog.show();
	}

	ScoresAlertDialog scoresDialog;
	private ScoresAlertDialog.OkButtonHandler okButtonHandler;

	/**
	 * The dialog gets the current score table; OK runs the handler, and a null handler simply
	 * shows the scores.
	 */
	private void showScores(final Hand winningHand, final ScoresAlertDialog.OkButtonHandler okButtonHandler, final boolean matchOver, boolean roundlost) {
		scoresDialog = new ScoresAlertDialog(Yaniv.this, gameData.getScoreRepresentation(), winningHand, okButtonHandler, matchOver, roundlost);
		scoresDialog.show();
	}
	private boolean isCheating;

	/**
	 * Flips whether the opponent hand is drawn face up and redraws it at once.
	 */
	private void toggleCheat() {
		isCheating = !isCheating;
		if (isCheating) {
			basicDialog.setTitle("Cheater!");
			basicDialog.show();
		}
		gameData.getO2Hand().setShouldCardsBeShown(isCheating);
		redrawHand(gameData.getO2Hand());

	}

	/**
	 * Follows the key sequence e, l, a, d in cheatString: e restarts it from any state, a wrong
	 * key clears it, and d after e, l, a toggles the reveal. Returns false in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_A: {
			if (cheatString.equals("el")) {
				cheatString = "ela";
			} else {
				cheatString = "";
			}
			break;
		}
		case KeyEvent.KEYCODE_E: {
			cheatString = "e";
			break;
		}
		case KeyEvent.KEYCODE_L: {
			if (cheatString.equals("e")) {
				cheatString = "el";
			} else {
				cheatString = "";
			}
			break;
		}
		case KeyEvent.KEYCODE_D: {
			if (cheatString.equals("ela")) {
				toggleCheat();
			}
			cheatString = "";
			break;
		}
		default: {
			super.onKeyDown(keyCode, event);
			cheatString = "";
		}
		}
		Log.d("CHEATING", "Key pressed:" + (char) keyCode + ", cheatString is now:" + cheatString + ", cheat is " + (isCheating ? "en" : "dis") + "abled.");
		return false;

	}

	private InterstitialAd mInterstitialAd;

	/**
	 * Shows the interstitial only when ads are on, it has loaded and the phone is unlocked; its
	 * close listener then finishes, and every other path finishes at once.
	 */
	private void showAdandFinish() {
		if (session.isShowAdMob() && mInterstitialAd != null) {
			if (mInterstitialAd.isLoaded()) {
				if (Utility.isPhoneLocked(this)) {
					finish();
				} else {
					mInterstitialAd.show();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

}
