/*
 * Shows a per-contact hub of feature tiles. onCreate reads the contact name, number and a result
 * string from the launching intent, passes hard-coded lists to the locate, communication and game
 * row builders, and registers a receiver for online-status broadcasts. When the network is up it
 * posts a status request; UserStatusRequest handles the reply and sets isDiyoUser and errorMsg.
 * The locate, communication and game tiles check that flag and either open a feature activity
 * carrying the contact or fall back to showShareDialog. Call entries confirm first, log an
 * outgoing call, notify the recents tab and post to the call endpoint through CallRequest. The
 * receiver registered in onCreate is released in onDestroy.
 */
package com.dormevio;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.HistoryStorage;
import com.database.IflyeContactsDatabase;
import com.food.ChatActivity;
import com.games.chess.ChessActivitySender;
import com.games.hex.HexSenderActivity;
import com.games.yaniv.YanivActivitySender;
import com.norvinex.HelpActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.ConversationChatHelper;
import com.ralvivik.ProductsList;
import com.squareup.picasso.Picasso;
import com.jalravia.TrackerSenderActivity;
import com.alratia.AlraTiaActivitySender;
import com.peltavio.QuestionActivitySender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show diyo conversation/communication list
 */
public class ConversationsListActivity extends AppCompatActivity {
	/**
	 * Contact details and the raw result string taken from the launching intent's extras. Each is
	 * null when its extra is absent, and chatNumber is passed as-is into every server request and
	 * every activity extra below.
	 */
	private String chatName, chatNumber, result;
	private SessionManager session;
	private HistoryStorage historyStorage;
	private ImageView help, gameScores;
	private TextView onlineStatus;
	/**
	 * Backing list for the grid built in initializeViews. Conversations are appended to it from
	 * the parsed result, and the grid's click handler indexes it by the clicked position.
	 */
	private ArrayList<ConversationChatHelper> mCategories = new ArrayList<ConversationChatHelper>();
	private LinearLayout content_apps_layout;
	private LinearLayout locate_apps_layout;
	private LinearLayout comm_apps_layout;
	private LinearLayout games_layout;
	private LinearLayout social_apps_layout;
	/**
	 * Background colours that GridViewAdapter.getView hands out in turn. colorIndex names the next
	 * slot and wraps back to 0 after the eighth colour.
	 */
	private int[] colors = { R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, 
			R.color.color6, R.color.color7, R.color.color8 };
	private int colorIndex = 0;
	private IntentFilter intentFilter;
	/**
	 * Starts true, so the gated tiles open their activities until UserStatusRequest answers, and
	 * also when there is no network and no request is made. A failed status reply sets it false,
	 * which routes those clicks to showShareDialog.
	 */
	private boolean isDiyoUser = true;
	private BroadcastReceiver broadcastReceiver = null;
	/**
	 * Message shown by showShareDialog. It is replaced by the server's reason when the status
	 * reply carries errorno 1.
	 */
	private String errorMsg = "Contact is not a Diyo user, please invite to install the app.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_conversations);

		// Toolbar for title and back button
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_grid);
		mToolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(mToolbar);

		// Home-as-up shows the back arrow that onOptionsItemSelected handles. The title is blanked
		// so only the custom action-bar layout is visible.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(
				R.layout.department_actionbar_layout);
		getSupportActionBar().setTitle("");

		// To change fonts on toolbar, already title TextView is
		// defined you can apply any font

		Utility.applyFontForToolbarTitle(this, mToolbar);

		// The extras are read before any tile is built, because the tile click handlers and
		// checkUserStatus all use chatName and chatNumber.
		Intent intent = getIntent();
		if (intent != null) {
			result = intent.getStringExtra("result");
			chatName = intent.getStringExtra("name");
			chatNumber = intent.getStringExtra("number");
			
		}
		
		// The status label and the score and help icons come from activity_conversations. The
		// label is hidden just below and is made visible only by the status receiver.
		onlineStatus = (TextView) findViewById(R.id.status);
		gameScores = (ImageView) findViewById(R.id.game_scores);
		help = (ImageView) findViewById(R.id.help);
		
		// Each section container receives the rows built by its matching add method. Only the
		// locate, communication and game sections are filled from onCreate.
		content_apps_layout = (LinearLayout) findViewById(R.id.layout_content_apps);
		locate_apps_layout = (LinearLayout) findViewById(R.id.layout_locate_apps);
		comm_apps_layout = (LinearLayout) findViewById(R.id.layout_communication_apps);
		games_layout = (LinearLayout) findViewById(R.id.layout_games);
		social_apps_layout = (LinearLayout) findViewById(R.id.layout_social_apps);

		
		// create instance for auth session and db
		onlineStatus.setVisibility(View.GONE);

		// createInstance must run before getInstance for both HistoryStorage and SessionManager.
		// The call flows and checkUserStatus then use historyStorage and session.
		HistoryStorage.createInstance(this);
		historyStorage = HistoryStorage.getInstance();

		SessionManager.createInstance(ConversationsListActivity.this);
		session = SessionManager.getInstance();

		// application array with name and logo
		ArrayList<ConversationChatHelper> categories = getLocateApps();

		// Each section builder takes the list size and the list, then adds rows of up to three
		// tiles to that section's layout. The two locate items make one row: size 2 gives 2/3 = 0,
		// so the outer loop runs once and the inner loop stops at k = 2.
		addLocateApps(categories.size(), categories);
		
		categories = getCommunicationApps();

		addCommunicationApps(categories.size(), categories);
		
		categories = norviNexGames();

		// With three games, 3/3 = 1, so the outer loop runs twice. The first pass fills a row with
		// all three tiles and drops size to 0, and the second pass adds a row with no tiles.
		addDailylifeGames(categories.size(), categories);
		
		// The filter matches the same action string that checkUserStatus sends as intentAction, so
		// status broadcasts carrying that action reach the receiver below.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.app.status");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// When the contact's online status is received from the server
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// If the received is for the user status.
				if (intent.getAction().equals("com.app.status")) {
					// A status of online shows the label. Any other non-empty value only clears
					// the text and leaves the visibility as it was, and a null or empty status
					// changes nothing.
					String condition = intent.getStringExtra("status");
					Utility.printLog("checkUserStatus onReceive status="+ condition);
					if (condition != null && condition.length() > 0) {
						if (condition.equals("online")) {
							onlineStatus.setVisibility(View.VISIBLE);
							onlineStatus.setText("Online");
						} else {
							onlineStatus.setText("");
						}
					} 

				}
			}
		};

		// Registered with Utility.BROADCAST_PERMISSION, so broadcasts are delivered only from
		// senders holding that permission. onDestroy unregisters it.
		registerReceiver(broadcastReceiver, intentFilter, Utility.BROADCAST_PERMISSION, null);
		
		gameScores.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Score history opens only while isDiyoUser holds. Otherwise the invite dialog
				// explains why the contact cannot be used.
				if(isDiyoUser) {
					Intent intent = new Intent(ConversationsListActivity.this, GameScoresActivity.class);
					intent.putExtra("TO", chatNumber);
					intent.putExtra("NAME", chatName);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
				} else {
					showShareDialog();
				}
				
			}

		});
		
		// Help opens whatever the status check returned.
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(ConversationsListActivity.this, HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}

		});
		
		// Without a network the status is never requested and isDiyoUser keeps its true default.
		// The dialog's OK button closes the whole activity.
		if (Utility.isNetworkAvailable(ConversationsListActivity.this)) {
			checkUserStatus();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					ConversationsListActivity.this);

			dialogBuilder.setTitle("No internet");

			dialogBuilder.setMessage("Please connect to internet and try again.");
			
			dialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});

			dialogBuilder.show();
		}
	}

	// check the user status - Active /Inactive
	private void checkUserStatus() {
		// Builds the status-request body from the signed-in user's mobile and password plus the
		// contact number. The catch only logs, so the request is still sent with whatever fields
		// were put.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", chatNumber);
			jsonObject.put("password", session.getUserPassword());
			jsonObject.put("action", "request");
			jsonObject.put("appName", "status");
			jsonObject.put("intentAction", "com.app.status");

			Utility.printLog("checkUserStatus request to="
					+ chatNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The endpoint goes first and the JSON body second, matching how doInBackground unpacks
		// params.
		String[] params = new String[] {
				"https://shop1.social-app.example/app/ConversationMessage",
				jsonObject.toString() };

		// The request runs asynchronously and its reply is handled in
		// UserStatusRequest.onPostExecute on the UI thread. Until then isDiyoUser keeps its
		// default, even if the user taps a tile.
		new UserStatusRequest().execute(params);
	}

	/**
	 * Parses the result extra with Gson into a ProductsList, appends its conversations to
	 * mCategories and binds them to the grid. result must hold JSON of that shape, because the
	 * parsed object and its conversation list are used without a null check.
	 */
	public void initializeViews() {
		Gson gson = new Gson();
		ProductsList response = gson.fromJson(result, ProductsList.class);

		for (int i = 0; i < response.getConversations().size(); i++) {
			mCategories.add(response.getConversations().get(i));
		}

		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new GridViewAdapter(this, R.layout.grid_row_item,
				mCategories));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The size check rejects a position beyond the list. Items named sms are ignored,
				// and only an item named call (case-insensitive) starts the outgoing-call
				// confirmation.
				if (mCategories.size() > position
						&& !mCategories.get(position).getName()
								.equalsIgnoreCase("sms")) {
					if ((mCategories.get(position)).getName().equalsIgnoreCase(
							"call")) {
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								ConversationsListActivity.this);

						dialogBuilder.setTitle("Alert");

						dialogBuilder
								.setMessage("You receive a call shortly. take a call and it will connect to "
										+ chatNumber);

						dialogBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// On OK the call is first logged in history as an outgoing
										// call. The RecentTab broadcast then lets the recents
										// screen refresh, and only after that is the call request
										// posted.
										dialog.dismiss();
										// update recents
										historyStorage.saveEvent("",
												chatNumber, "Outgoing call",
												chatName, 1);
										// send broadcast to update recents UI
										Intent homeIntent = new Intent(
												"com.messages.RecentTab");
										sendBroadcast(homeIntent);

										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("phone",
													session.getUserMobile());
											jsonObject
													.put("password",
															session.getUserPassword());
											jsonObject.put("dstmobile",
													chatNumber);

										} catch (JSONException e) {
											e.printStackTrace();
										}

										// params[0] is the call endpoint and params[1] the JSON
										// body; CallRequest.doInBackground reads them in that
										// order.
										String[] params = new String[] {
												"https://shop1.social-app.example/app/outgoingcall",
												jsonObject.toString() };

										new CallRequest().execute(params);

									}
								});

						dialogBuilder.show();

					}

				}
			}
		});
	}

	

	/**
	 * Order matters: the locate click handler maps tag 0 to the AlraTia sender and tag 1 to the
	 * tracker. Reordering this list changes which activity each tile opens.
	 */
	private ArrayList<ConversationChatHelper> getLocateApps() {
		ConversationChatHelper temp;

		ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

		temp = new ConversationChatHelper();
		temp.setName("AlraTia");
		temp.setDrawable(R.drawable.locations);
		socialApps.add(temp);
		
		temp = new ConversationChatHelper();
		temp.setName("Track");
		temp.setDrawable(R.drawable.ic_track_icon);
		socialApps.add(temp);

		return socialApps;
	}
	
	/**
	 * In addCommunicationApps, tag 0 opens chat and tag 1 the yes/no question dialog, so this
	 * order must stay in step with that handler.
	 */
	private ArrayList<ConversationChatHelper> getCommunicationApps() {
		ConversationChatHelper temp;

		ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

		temp = new ConversationChatHelper();
		temp.setName("Chat");
		temp.setDrawable(R.drawable.ic_diyo_chat);
		socialApps.add(temp);

		temp = new ConversationChatHelper();
		temp.setName("Yes/No");
		temp.setDrawable(R.drawable.ic_yes_no);
		socialApps.add(temp);
		
		return socialApps;
	}
	
	/**
	 * The game click handler maps tags 0, 1 and 2 to the chess, Yaniv and Hex sender activities,
	 * in this order.
	 */
	private ArrayList<ConversationChatHelper> norviNexGames() {
		ConversationChatHelper temp;

		ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

		temp = new ConversationChatHelper();
		temp.setName("Chess");
		temp.setDrawable(R.drawable.chess_board);
		socialApps.add(temp);
		
		temp = new ConversationChatHelper();
		temp.setName("Yaniv");
		temp.setDrawable(R.drawable.card_game);
		socialApps.add(temp);
		
		temp = new ConversationChatHelper();
		temp.setName("Hex");
		temp.setDrawable(R.drawable.hexicon);
		socialApps.add(temp);

		return socialApps;
	}

	// method to display view dynamically
	private void addDailylifeApps(int size,
			ArrayList<ConversationChatHelper> categories) {
		// Uses the same row layout as the other section builders, placing tiles in
		// content_apps_layout and routing each click to onAppClick with the tile's index.
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			// count runs across all rows, so the tag set on each tile equals its index in
			// categories. For example, the first tile of the second row gets tag 3.
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				// Inflating against the parent with attachToRoot false gives the tile layout
				// params of the parent's type without attaching it. The tile is added to the row
				// instead.
				View view = inflater.inflate(R.layout.homenew_griditem,
						content_apps_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				// Each tile is a third of the screen width less 2 px, with a 1 px left and bottom
				// margin. On a 1080 px wide screen that is 358 px plus the 1 px margin, so three
				// tiles take 1077 px and fit in the row.
				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener cannot capture count because count keeps changing as the
						// loop runs. The tag carries this tile's index instead.
						onAppClick((int) view.getTag());
					}
				});

			}

			// Subtracting three makes size the number of items still left, which the inner loop
			// uses as its bound. The final row therefore holds only the remainder.
			size -= 3;
			content_apps_layout.addView(linearlayout);
		}
	}

	// method to display view dynamically
	private void addContentApps(int size,
			ArrayList<ConversationChatHelper> categories) {
		// Builds rows exactly like the other section builders, into content_apps_layout.
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem,
						content_apps_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int p = (int) view.getTag();
					}
				});

			}

			size -= 3;
			content_apps_layout.addView(linearlayout);
		}
	}

	private void addLocateApps(int size,
			ArrayList<ConversationChatHelper> categories) {
		// Both the inflation parent and the destination of every row are locate_apps_layout.
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem,
						locate_apps_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both locate activities receive the contact under the name and contact
						// extras. When the status check rejected the contact, the invite dialog
						// opens instead.
						if (isDiyoUser) {
							int p = (int) view.getTag();
							if (p == 0) {
								Intent intent = new Intent(ConversationsListActivity.this, AlraTiaActivitySender.class);
								intent.putExtra("name", chatName);
								intent.putExtra("contact", chatNumber);
								startActivity(intent);
								overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
							} else if (p == 1) {
								Intent intent = new Intent(ConversationsListActivity.this, TrackerSenderActivity.class);
								intent.putExtra("name", chatName);
								intent.putExtra("contact", chatNumber);
								startActivity(intent);
								overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
							}
						} else {
							showShareDialog();
						}
						
					}
				});

			}

			size -= 3;
			locate_apps_layout.addView(linearlayout);
		}
	}

	// method to display view dynamically
	private void addCommunicationApps(int size, ArrayList<ConversationChatHelper> categories) {
		// Rows go to comm_apps_layout, and each tile's tag selects the communication feature in
		// the click handler below.
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem,
						comm_apps_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isDiyoUser) {
							int p = (int) view.getTag();
							if (p == 0) {
								// ChatActivity is given the upper-case NAME and NUMBER keys plus
								// fromactivity, unlike the lower-case name and contact keys given
								// to the sender activities.
								Intent intent = new Intent(ConversationsListActivity.this, ChatActivity.class);
								intent.putExtra("NAME", chatName);
								intent.putExtra("NUMBER", chatNumber);
								intent.putExtra("fromactivity", "old");
								startActivity(intent);
								overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

							} else if (p == 1) {
								// The soft keyboard is forced open before the question dialog
								// appears, so the user can type straight into its input field.
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
								showQuestionDialog();

							} else if (p == 2) {

								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ConversationsListActivity.this);

								dialogBuilder.setTitle("Alert");

								dialogBuilder.setMessage("You receive a call shortly. take a call and it will connect to " + chatNumber);

								dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// update recents
										historyStorage.saveEvent("",chatNumber, "Outgoing call",chatName, 1);

										// send broadcast to update recents UI
										Intent homeIntent = new Intent("com.messages.RecentTab");
										sendBroadcast(homeIntent);

										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("phone",session.getUserMobile());
											jsonObject.put("password", session.getUserPassword());
											jsonObject.put("dstmobile",chatNumber);

										} catch (JSONException e) {
											e.printStackTrace();
										}

										String[] params = new String[] {
												"https://shop1.social-app.example/app/outgoingcall",
												jsonObject.toString() };

										new CallRequest().execute(params);

									}
								});

								dialogBuilder.show();
							}
						} else {
							showShareDialog();
						}
					}
				});

			}

			size -= 3;
			comm_apps_layout.addView(linearlayout);
		}
	}
	
	// method to display view dynamically
	private void addDailylifeGames(int size, ArrayList<ConversationChatHelper> categories) {
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem,
						games_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.printLog("checkUserStatus isDiyoUser = "+isDiyoUser);
						if(isDiyoUser) {
							int p = (int) view.getTag();
							if (p == 0) {
								Intent intent = new Intent(ConversationsListActivity.this, ChessActivitySender.class);
								intent.putExtra("name", chatName);
								intent.putExtra("contact" , chatNumber);
								startActivity(intent);
								// Unlike the other tiles, each game launch also finishes this
								// activity, so it is removed from the back stack once the game
								// starts.
								finish();
								overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

							} else if (p == 1) {
								Intent intent = new Intent(ConversationsListActivity.this, YanivActivitySender.class);
								intent.putExtra("name", chatName);
								intent.putExtra("contact" , chatNumber);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
							} else if (p == 2) {
								Intent intent = new Intent(ConversationsListActivity.this, HexSenderActivity.class);
								intent.putExtra("name", chatName);
								intent.putExtra("contact" , chatNumber);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
							} 
						} else {
							showShareDialog();
						}
						
					}
				});

			}

			size -= 3;
			games_layout.addView(linearlayout);
		}
	}
	
	// method to display view dynamically
	private void addSocialApps(int size, ArrayList<ConversationChatHelper> categories) {
		// The tile index picks a kind of social profile. The contact's stored id is read from
		// IflyeContactsDatabase, prefixed with that site's profile base address and opened with
		// openBrowser. A null or empty id opens showUpdateDialog with the same index so an id can
		// be entered.
		int i = size / 3, j, k;
		int count = -1;
		Utility.printLog("Activity", "addImageView rows=" + i);
		for (j = 0; j <= i; j++) {
			// THERE IS A NEW ROW EVERY TIME J CHANGES
			LinearLayout linearlayout = new LinearLayout(this);
			for (k = 0; k < size && k < 3; k++) {
				// THERE ARE 3 ITEMS IN EACH ROW
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem,
						social_apps_layout, false);

				TextView textView = (TextView) view
						.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.service_pic);
				textView.setText(categories.get(count).getName());
				Picasso.with(ConversationsListActivity.this)
						.load(categories.get(count).getDrawable())
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform()).into(imageView);

				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int deviceWidth = displayMetrics.widthPixels;
				int deviceHeight = displayMetrics.heightPixels;

				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
						(deviceWidth / 3) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

				llparams.setMargins(1, 0, 0, 1);

				view.setLayoutParams(llparams);
				// set tag to on click listener
				view.setTag(count);
				linearlayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int p = (int) view.getTag();
						if (p == 0) {
							String facebookId = IflyeContactsDatabase.getInstance().getFacebookId(chatNumber);
							if(facebookId != null && facebookId.length() > 0) {
								facebookId = "https://www.facebook.com/"+facebookId;
								Utility.printLog("facebookId=" + facebookId);
								openBrowser(facebookId);
							} else {
								showUpdateDialog("Enter facebook id", "facebook id", p);
							}
						} else if (p == 1) {
							String twitterId = IflyeContactsDatabase.getInstance().getTwitterId(chatNumber);
							if(twitterId != null && twitterId.length() > 0) {
								twitterId = "https://twitter.com/"+twitterId;
								Utility.printLog("twitterId=" + twitterId);
								openBrowser(twitterId);
							} else {
								showUpdateDialog("Enter twitter id", "twitter id", p);
							}
						} else if (p == 2) {
							String instagramId = IflyeContactsDatabase.getInstance().getInstagramId(chatNumber);
							if(instagramId != null && instagramId.length() > 0) {
								instagramId = "https://www.instagram.com/"+instagramId;
								Utility.printLog("instagramId=" + instagramId);
								openBrowser(instagramId);
							} else {
								showUpdateDialog("Enter instagram id", "instagram id", p);
							}
						} else if (p == 3) {
							String pinterestId = IflyeContactsDatabase.getInstance().getPinterestId(chatNumber);
							if(pinterestId != null && pinterestId.length()> 0) {
								pinterestId = "https://www.pinterest.com/"+pinterestId;
								Utility.printLog("facebookId=" + pinterestId);
								openBrowser(pinterestId);
							} else {
								showUpdateDialog("Enter pinterest id", "pinterest id", p);
							}
						}
						
					}
				});

			}

			size -= 3;
			social_apps_layout.addView(linearlayout);
		}
	}
	
	/**
	 * Reuses the interval-picker layout as a single text prompt by switching its field to plain
	 * text and hiding the spinner. On UPDATE, a non-blank trimmed value is stored for chatNumber
	 * through the update method selected by position (0 to 4); a blank value only sets an error on
	 * the field. setCancelable(false) stops back presses and outside taps from closing it.
	 */
	private void showUpdateDialog(String title,String hint, int position) {
		View dialogView = getLayoutInflater().inflate(R.layout.reminder_interval_picker, null);
		EditText editText = (EditText) dialogView.findViewById(R.id.et_interval);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		Spinner spinner = (Spinner) dialogView.findViewById(R.id.interval_type);
		spinner.setVisibility(View.GONE);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConversationsListActivity.this);

		alertDialogBuilder.setTitle(title);
		editText.setHint(hint);
		alertDialogBuilder.setView(dialogView);
		// set dialog message
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("UPDATE",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {	
				if(editText.getText().toString().trim().length() > 0) {
					if(position == 0) {
						IflyeContactsDatabase.getInstance().updateFacebookId(chatNumber, editText.getText().toString().trim());
					} else if (position == 1) {
						IflyeContactsDatabase.getInstance().updateTwitterId(chatNumber, editText.getText().toString().trim());
					} else if (position == 2) {
						IflyeContactsDatabase.getInstance().updateInstagramId(chatNumber, editText.getText().toString().trim());
					} else if (position == 3) {
						IflyeContactsDatabase.getInstance().updateLinkedinId(chatNumber, editText.getText().toString().trim());
					} else if (position == 4) {
						IflyeContactsDatabase.getInstance().updatePinterestId(chatNumber, editText.getText().toString().trim());
					}
				} else {
					editText.setError(title);
				}
			}
		})
		.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}
	
	// open site in browser by Url
		private void openBrowser(String url) {
			// First targets one specific browser component, named by package and class, with
			// ACTION_MAIN and the URL as data. If that component is not installed, the
			// ActivityNotFoundException path sends a plain ACTION_VIEW for the same URL so any
			// installed handler can open it.
			try {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setComponent(ComponentName
						.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setData(Uri.parse(url));
				startActivity(i);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			} catch (ActivityNotFoundException e) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}

		}

	// on category apps click
	private void onAppClick(int position) {
		// Only position 1 does anything. For an accepted contact it runs the same confirm, log,
		// broadcast and post sequence as the call item; otherwise it opens the invite dialog.
		if (position == 1) {
			if(isDiyoUser) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ConversationsListActivity.this);

				dialogBuilder.setTitle("Alert");

				dialogBuilder.setMessage("You receive a call shortly. take a call and it will connect to "+chatNumber);

				dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// update recents
						historyStorage.saveEvent("",chatNumber,"Outgoing call",chatName, 1);
						// send broadcast to update recents UI
						Intent homeIntent = new Intent("com.messages.RecentTab");
						sendBroadcast(homeIntent);

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("phone",session.getUserMobile());
							jsonObject.put("password", session.getUserPassword());
							jsonObject.put("dstmobile",chatNumber);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						String[] params = new String[] {
								"https://shop1.social-app.example/app/outgoingcall",
								jsonObject.toString() };

						new CallRequest().execute(params);

					}
				});

				dialogBuilder.show();
			} else {
				showShareDialog();
			}

		} 
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home finishes with the slide-down transition, the same exit that onBackPressed uses.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.stay_still, R.anim.slide_down_acvtivity);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter class to display image and name in grid view
	 *
	 */
	class GridViewAdapter extends ArrayAdapter<ConversationChatHelper> {
		Context context;
		List<ConversationChatHelper> rowItem;

		/**
		 * Keeps its own reference to the list passed in, which is the same mCategories list that
		 * the grid's click handler indexes.
		 */
		public GridViewAdapter(Context context, int resourceId,
				List<ConversationChatHelper> items) {
			super(context, resourceId, items);
			this.context = context;
			this.rowItem = items;
		}

		/* private view holder class */
		private class ViewHolder {
			/**
			 * Cached child views of one grid cell, stored in the cell's tag so a recycled cell
			 * skips its findViewById lookups.
			 */
			ImageView picture;
			TextView name;
			RelativeLayout layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;

			// A new cell is inflated only when no recycled view is offered; otherwise the holder
			// is taken back from the recycled view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_row_item, null);
				holder = new ViewHolder();
				holder.picture = (ImageView) convertView.findViewById(R.id.logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A non-empty image_url is appended to the media host's base path. A missing or empty
			// one loads the launcher icon, which also serves as the placeholder and error image.
			if (rowItem.get(position).getImage_url() != null
					&& rowItem.get(position).getImage_url().length() > 0) {
				Picasso.with(context)
						.load("http://media.social-app.example/"
								+ rowItem.get(position).getImage_url())
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform())
						.into(holder.picture);
			} else {
				Picasso.with(context).load(R.drawable.ic_launcher)
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform())
						.into(holder.picture);
			}
			
			// colorIndex is shared across calls and not tied to position, so colours follow the
			// order in which getView is called. After eight calls colorIndex is 8, the check
			// fails, and the ninth call restarts at 0. As a result, recycling during a scroll can
			// give the same position a different colour each time it is drawn.
			if(colors.length > colorIndex) {
				holder.layout.setBackgroundResource(colors[colorIndex]);
				colorIndex ++;
			}else {
				colorIndex = 0;
				holder.layout.setBackgroundResource(colors[colorIndex]);
				colorIndex ++;
			}

			holder.name.setText(rowItem.get(position).getName());

			return convertView;
		}
	}

	/**
	 * Posts the status request on a background thread behind a non-cancelable progress dialog,
	 * then decides isDiyoUser and errorMsg from the reply.
	 */
	private class UserStatusRequest extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread in onPreExecute so that onPostExecute, also on the UI
			// thread, can dismiss it.
			dialog = new ProgressDialog(ConversationsListActivity.this);

			dialog.setMessage(getResources().getString(R.string.please_wait));

			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String mUrl = params[0];
			String json = params[1];

			// Whatever Utility.POST returns is handed unchanged to onPostExecute.
			return Utility.POST(mUrl, json);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so a parse failure does not leave it on
			// screen.
			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();

			Utility.printLog("checkUserStatus onPostExecute result=" + result);

			try {
				// A result of success marks the contact as a user. errorno 1 takes the server's
				// reason as the invite message, and any other reply uses the default text; both
				// failure paths hide the online label. getString throws when a key is absent, so a
				// reply without result, or a failure reply without errorno, lands in the catch
				// with isDiyoUser unchanged.
				JSONObject jsonObject = new JSONObject(result);
				String response = jsonObject.getString("result");

				if (response != null
						&& response.equalsIgnoreCase("success")) { // success response

					isDiyoUser = true;

				} else if (jsonObject.getString("errorno") != null
						&& jsonObject.getString("errorno").equals("1")) {
					isDiyoUser = false;
					errorMsg = jsonObject.getString("reason");
					onlineStatus.setVisibility(View.GONE);
				} else { 
					isDiyoUser = false;
					errorMsg = "Contact is not a Diyo user, please invite to install the app.";
					onlineStatus.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same background POST pattern as UserStatusRequest, with the calling title on its
	 * progress dialog. The reply only decides which error, if any, is shown.
	 */
	private class CallRequest extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ConversationsListActivity.this);

			dialog.setTitle(getResources().getString(R.string.calling));

			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String mUrl = params[0];
			String json = params[1];

			return Utility.POST(mUrl, json);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();

			Utility.printLog("onPostExecute result=" + result);

			try {
				JSONObject jsonObject = new JSONObject(result);
				// Success shows nothing further. errorno 2 shows the reason and description with
				// an Add Call Balance button that only dismisses, and any other failure shows them
				// with an OK button. A missing key makes getString throw, so the catch shows
				// Utility's generic error alert.
				String response = jsonObject.getString("result");

				if (response != null
						&& response.equalsIgnoreCase("success")) {
					// success response, nothing more to show

				} else if (jsonObject.getString("errorno") != null
						&& jsonObject.getString("errorno").equals("2")) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							ConversationsListActivity.this);

					dialogBuilder.setTitle(jsonObject.getString("reason"));

					dialogBuilder.setMessage(jsonObject
							.getString("description"));

					dialogBuilder.setPositiveButton("Add Call Balance",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

					dialogBuilder.show();

				} else if (jsonObject.getString("reason") != null) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							ConversationsListActivity.this);

					dialogBuilder.setTitle(jsonObject.getString("reason"));

					dialogBuilder.setMessage(jsonObject
							.getString("description"));

					dialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

					dialogBuilder.show();
				} else { // For "invalid user details and phone" error
					// response
					Utility.showErrorAlert(ConversationsListActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showErrorAlert(ConversationsListActivity.this);
			}
		}
	}

	/**
	 * Shows errorMsg whenever it is non-empty. The invite title and message built from chatName
	 * are used only when errorMsg is empty, which happens only after the server sent an empty
	 * reason. Share passes the user's mobile to Utility.shareApp.
	 */
	private void showShareDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				ConversationsListActivity.this);

		if(errorMsg != null && errorMsg.length() >0) {
			dialogBuilder.setMessage(errorMsg);
		} else {
			dialogBuilder.setTitle(chatName +" not using "+getString(com.razorpay.R.string.app_name));

			dialogBuilder.setMessage("Invite " + chatName + " to join "
					+ getString(com.razorpay.R.string.app_name));
		}
	

		dialogBuilder.setPositiveButton("Share",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Utility.shareApp(ConversationsListActivity.this, session.getUserMobile());
					}
				});
		dialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialogBuilder.show();
	}

	@Override
	public void onBackPressed() {
		// Finishes with the same slide-down transition as the home button instead of the default
		// back animation.
		finish();
		overridePendingTransition(R.anim.stay_still,R.anim.slide_down_acvtivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a receiver that was never created. The receiver registered in
		// onCreate has to be unregistered here, or the activity would leak it.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Prompts for a question in a full-size text field. On Send it opens QuestionActivitySender
	 * with the contact's name and number and the trimmed text.
	 */
	private void showQuestionDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				ConversationsListActivity.this);

		alertDialog.setTitle("Confirmation request");

		// Input field for the question
		final EditText input = new EditText(ConversationsListActivity.this);
		input.setHintTextColor(getResources().getColor(R.color.grey_edittext));
		input.setHint("Enter text");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.ic_yes_no);

		// On pressing Send button
		alertDialog.setPositiveButton("Send",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text must be longer than two characters: "ok" shows the
						// toast, while "yes?" is sent.
						if (input.getText().toString().trim().length() > 0 && input.getText().toString().trim().length() > 2) {
							Intent intent = new Intent(
									ConversationsListActivity.this,
									QuestionActivitySender.class);
							intent.putExtra("name", chatName);
							intent.putExtra("contact", chatNumber);
							intent.putExtra("question", input.getText().toString().trim());
							startActivity(intent);
							overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
						} else {
							Toast.makeText(ConversationsListActivity.this, "Please enter valid question", Toast.LENGTH_LONG).show();
						}
						
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}
}
