/*
 * Shows the owner's view of one ride, taken from the shared RidesHistoryActivity.productsList at
 * the position given by the INDEX extra. It fills labels, images and one row per passenger, then
 * asks the Google Directions API for route distance and duration on a background task. Passenger
 * rows, the call and chat buttons and the background tasks all read that same list entry by
 * position. Editing and chatting open other screens; when either returns RESULT_OK, this screen
 * closes with RESULT_OK. Deleting posts the ride id to the server and, on success, sends a
 * cancellation message to each passenger not already cancelled before closing with RESULT_OK.
 */
package com.travel.rideshare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.banking.DBServicesHistory;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.ShareRidePassengerPojo;
import com.ralvivik.location.GooglePlacesResultData;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the call and chat buttons itself; passenger rows and dialog buttons use their own
 * anonymous listeners.
 */
public class OwnerRideDetailsActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Labels filled once in initializeVar from the selected ride; distance_time is filled later by
	 * the directions task when a route comes back.
	 */
	private TextView date_time, from_city, to_city, price_per_seat,
			seats_available, comment_title, comments, owner_name, car_name,
			car_model, distance_time, from_time, to_time, from_address,
			to_address,customers_title,seats_booked;

	private ImageView owner_pic, car_pic;

	private Button call, chat, requestRide;
	/**
	 * Maps a one-based month number to its short name: depmonth "3" reads MONTHS[2], "Mar". A
	 * month outside 1 to 12 would index out of range.
	 */
	private String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Position of the shown ride in RidesHistoryActivity.productsList; every lookup in this class,
	 * including those in passenger rows and background tasks, and the edit screen's extra, go
	 * through it.
	 */
	private int index;

	// Current Session Manager
	private SessionManager session;

	private Spinner seatsSpinner;

	/**
	 * Local history store, read only when the chat button is pressed to fetch the stored status
	 * for this ride and owner phone.
	 */
	private DBServicesHistory servicesDB;

	/**
	 * Container that receives one inflated row per passenger.
	 */
	private LinearLayout mCustomersLayout;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_ride_details);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_ride);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Ride Details");
		Utility.applyFontForToolbarTitle(this, mToolbar);

		// Defaults to 0 when the extra is absent, which selects the first ride in the list. It
		// must be set before initializeVar, which reads the list at this position.
		index = getIntent().getIntExtra("INDEX", 0);
		// Runs before the passenger loop because it assigns customers_title and mCustomersLayout,
		// which the loop and its else branch use.
		initializeVar();
		
		// With no passengers the section heading is hidden; otherwise each passenger gets a row
		// whose tag is its position in the passenger list.
		if(RidesHistoryActivity.productsList.get(index).getPassangers().size()>0)
		{
			for (int i = 0; i < RidesHistoryActivity.productsList.get(index).getPassangers().size(); i++) {
				addCustomersLayout(i,
						RidesHistoryActivity.productsList.get(index).getPassangers().get(i).getPhone(),
						RidesHistoryActivity.productsList.get(index).getPassangers().get(i).getUsername(), 
						RidesHistoryActivity.productsList.get(index).getPassangers().get(i).getStatus(),
						RidesHistoryActivity.productsList.get(index).getPassangers().get(i).getBookedseats());
				}
		}
		else
			customers_title.setVisibility(View.GONE);
		// The coordinates are stored as strings; Double.valueOf throws NumberFormatException on
		// text that is not a number, ending onCreate here.
		Double srcLat = Double
				.valueOf(RidesHistoryActivity.productsList.get(index).getLat());
		Double srcLan = Double
				.valueOf(RidesHistoryActivity.productsList.get(index).getLan());
		Double desLat = Double.valueOf(RidesHistoryActivity.productsList.get(index)
				.getDeslat());
		Double desLan = Double.valueOf(RidesHistoryActivity.productsList.get(index)
				.getDeslan());
		// Source and destination coordinates for the directions lookup
		String[] params = { "" + srcLat, "" + srcLan, "" + desLat, ""
				+ desLan };
		// Runs the lookup off the main thread; the array order is origin latitude, origin
		// longitude, destination latitude, destination longitude, matching params[0] to params[3]
		// in doInBackground.
		new CallGooglePlayServices().execute(params);

	}

	/**
	 * Binds views, hides the seat spinner and request button, which this owner view does not show,
	 * and fills the static labels from the selected ride.
	 */
	private void initializeVar() {

		// Creates the shared session and history store instances for this context before fetching
		// them, since the getters are used right after.
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		DBServicesHistory.createInstance(this);
		servicesDB = DBServicesHistory.getInstance();

		date_time = (TextView) findViewById(R.id.ride_date_time);
		from_time = (TextView) findViewById(R.id.from_time);
		to_time = (TextView) findViewById(R.id.to_time);

		from_city = (TextView) findViewById(R.id.source_city);
		from_address = (TextView) findViewById(R.id.source_location);

		to_city = (TextView) findViewById(R.id.destination_city);
		to_address = (TextView) findViewById(R.id.destination_location);

		seats_available = (TextView) findViewById(R.id.available_seats);
		seats_booked = (TextView) findViewById(R.id.tv_no_of_seats);
		price_per_seat = (TextView) findViewById(R.id.share_ride_price);

		comment_title = (TextView) findViewById(R.id.comments_title);
		comments = (TextView) findViewById(R.id.comments);

		owner_name = (TextView) findViewById(R.id.owner_name);
		car_name = (TextView) findViewById(R.id.car_name);
		car_model = (TextView) findViewById(R.id.car_model);

		owner_pic = (ImageView) findViewById(R.id.owner_pic);
		car_pic = (ImageView) findViewById(R.id.car_pic);

		distance_time = (TextView) findViewById(R.id.ride_distance_time);

		call = (Button) findViewById(R.id.call_btn);
		chat = (Button) findViewById(R.id.chat_btn);
		requestRide = (Button) findViewById(R.id.request_ride_btn);
		seatsSpinner = (Spinner) findViewById(R.id.seats_spinner);
		
		customers_title = (TextView) findViewById(R.id.customers_details);
		mCustomersLayout = (LinearLayout) findViewById(R.id.customers_layout);
		
		seatsSpinner.setVisibility(View.GONE);
		requestRide.setVisibility(View.GONE);
		chat.setOnClickListener(this);
		call.setOnClickListener(this);
		requestRide.setOnClickListener(this);

		// Shows day-month-year followed by time, each field as stored, so day 5 and month 3 give
		// "5-3-" then the year and time. This text is reused as TIME for passenger chats and as
		// rideTime in cancellation messages.
		date_time.setText(RidesHistoryActivity.productsList.get(index)
				.getDepdate()
				+ "-"
				+ RidesHistoryActivity.productsList.get(index).getDepmonth()
				+ "-"
				+ RidesHistoryActivity.productsList.get(index).getDepyear()
				+ " "
				+ RidesHistoryActivity.productsList.get(index).getDeptime());
		from_time.setText("("
				+ RidesHistoryActivity.productsList.get(index).getDeptime()
				+ ")");

		// A null ride type leaves both city and address labels at their layout defaults. Type "1"
		// puts only the place names into the city labels and leaves the address labels unset; any
		// other type shows city names with place names below.
		if(RidesHistoryActivity.productsList.get(index).getRidetype()!=null)
		{
		if (RidesHistoryActivity.productsList.get(index).getRidetype()
				.equalsIgnoreCase("1")) {
			// pickup and drop
			from_city.setText(RidesHistoryActivity.productsList.get(index)
					.getPlacename());

			to_city.setText(RidesHistoryActivity.productsList.get(index)
					.getDestplacename());

		} else {
			// Source and destination
			from_city.setText(RidesHistoryActivity.productsList.get(index)
					.getSourcecity());
			from_address.setText(RidesHistoryActivity.productsList.get(index)
					.getPlacename());

			to_city.setText(RidesHistoryActivity.productsList.get(index)
					.getDestcity());
			to_address.setText(RidesHistoryActivity.productsList.get(index)
					.getDestplacename());
		}
		}

		
		// Seats left are total minus booked, so totals "4" and "1" show "3 seats available"; both
		// fields must be integer text or Integer.valueOf throws.
		int availableSeats = Integer.valueOf(RidesHistoryActivity.productsList.get(index)
				.getTotalseats())-Integer.valueOf(RidesHistoryActivity.productsList.get(index)
						.getBookedseats());
		seats_available.setText(availableSeats + " seats available");
		seats_booked.setText("No of seats booked : "+RidesHistoryActivity.productsList.get(index)
						.getBookedseats());

		price_per_seat.setText(RidesHistoryActivity.productsList.get(index)
				.getPrice());

		owner_name
				.setText(RidesHistoryActivity.productsList.get(index).getName());
		car_name.setText(RidesHistoryActivity.productsList.get(index)
				.getBrand());
		car_model.setText(RidesHistoryActivity.productsList.get(index)
				.getModel());
		comment_title.setText("COMMENT FROM OWNER");
		// A null or empty description falls back to the literal text "no comments".
		if (RidesHistoryActivity.productsList.get(index).getDescription() != null
				&& RidesHistoryActivity.productsList.get(index)
						.getDescription().length() > 0)
			comments.setText(RidesHistoryActivity.productsList.get(index)
					.getDescription());
		else
			comments.setText("no comments");

		// Images load only for non-empty URLs; otherwise the layout's own image stays. Picasso
		// shows the ride share icon while loading and if loading fails, and the owner photo is
		// cropped to a circle.
		if (RidesHistoryActivity.productsList.get(index).getUserimage() != null
				&& RidesHistoryActivity.productsList.get(index).getUserimage()
						.length() > 0)
			Picasso.with(this)
					.load(RidesHistoryActivity.productsList.get(index)
							.getUserimage()).transform(new CircleTransform())
					.placeholder(R.drawable.ic_ride_share)
					.error(R.drawable.ic_ride_share).into(owner_pic);

		if (RidesHistoryActivity.productsList.get(index).getImages() != null
				&& RidesHistoryActivity.productsList.get(index).getImages()
						.length() > 0)
			Picasso.with(this)
					.load(RidesHistoryActivity.productsList.get(index)
							.getImages()).placeholder(R.drawable.ic_ride_share)
					.error(R.drawable.ic_ride_share).into(car_pic);

	}

	// Fetches route distance and duration from the Google Directions API
	private class CallGooglePlayServices extends
			AsyncTask<String, Void, GooglePlacesResultData> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		ProgressDialog dialog;

		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(OwnerRideDetailsActivity.this);
			dialog.setMessage(getString(R.string.cal_distance));
			dialog.show();
			// Not cancelable, so the user waits until the request finishes or fails.
			dialog.setCancelable(false);
		};

		@Override
		protected GooglePlacesResultData doInBackground(String... params) {
			// Builds a Directions request as origin=lat,lng and destination=lat,lng from the four
			// strings passed to execute.
			String url = "https://maps.googleapis.com/maps/api/directions/json?origin="
					+ params[0]
					+ ","
					+ params[1]
					+ "&destination="
					+ params[2]
					+ ","
					+ params[3]
					+ "&key=YOUR_GOOGLE_API_KEY";

			Utility.printLog("google url=" + url);
			String data = null;
			if (url != null) {
				try {

					// Any network error is logged and data stays null, so the method returns null
					// and onPostExecute changes no label.
					data = Utility.callhttpRequest(url);
				} catch (Exception e) {
					Utility.printLog("Background Task", e.toString());
				}
			}
			GooglePlacesResultData parseData = null;
			if (data != null) {
				Utility.printLog("CallGooglePlayServices data=" + data);
				Gson gson = new Gson();

				// Gson maps the JSON response onto GooglePlacesResultData; only the routes, legs,
				// distance and duration fields are read afterwards.
				parseData = gson.fromJson(data, GooglePlacesResultData.class);
			}

			return parseData;
		}

		protected void onPostExecute(GooglePlacesResultData result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the result is checked, so it closes whether or not a
			// route was found.
			if (dialog != null) {
				dialog.dismiss();
			}
			// Without routes the distance label keeps its layout text. Otherwise only the first
			// leg of the first route is shown, as distance then duration, for example "12.3 km -
			// 25 mins".
			if (result != null && result.getRoutes() != null
					&& result.getRoutes().size() > 0) {

				Utility.printLog("CallGooglePlayServices getDistance="
						+ result.getRoutes().get(0).getLegs().get(0)
								.getDistance().getText());
				Utility.printLog("CallGooglePlayServices getDuration="
						+ result.getRoutes().get(0).getLegs().get(0)
								.getDuration().getText());
				String distance = result.getRoutes().get(0).getLegs().get(0)
						.getDistance().getText();
				String time = result.getRoutes().get(0).getLegs().get(0)
						.getDuration().getText();

				distance_time.setText(distance + " - " + time);
			}
		}
	}
	
	/**
	 * Inflates one passenger row without attaching it, fills it, and attaches it only at the end.
	 * The tag is the passenger's position, which the click handler reads back to find the same
	 * passenger.
	 */
	private void addCustomersLayout(final int tag,String phone,String name,String rideStatus,String seatsBooked) {
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.share_ride_customer_item,
				mCustomersLayout, false);
		
		ImageView pic = (ImageView) view.findViewById(R.id.customer_photo);
		TextView custName = (TextView) view.findViewById(R.id.customer_name);
		TextView custPhone = (TextView) view.findViewById(R.id.customer_phone);
		TextView status = (TextView) view.findViewById(R.id.request_status);
		TextView bookingSeats = (TextView) view.findViewById(R.id.seats_booked);
		view.setTag(tag);
		custName.setText(name);
		custPhone.setText(phone);
		status.setText(rideStatus);
		bookingSeats.setText("Seats : "+seatsBooked);
		
		// The status match ignores case; statuses other than the three listed keep the row's
		// default text color. rideStatus must not be null.
		if(rideStatus.equalsIgnoreCase("CONFIRMED"))
			status.setTextColor(getResources().getColor(R.color.green));
		else if(rideStatus.equalsIgnoreCase("CANCELLED"))
			status.setTextColor(getResources().getColor(R.color.red));
		else if(rideStatus.equalsIgnoreCase("REQUEST"))
			status.setTextColor(getResources().getColor(R.color.blue));
		
		// Reads the image URL straight from the list entry at position tag, so tag must be a valid
		// passenger index for the current ride.
		if (RidesHistoryActivity.productsList.get(index).getPassangers().get(tag).getImageUrl() != null
				&& RidesHistoryActivity.productsList.get(index).getPassangers().get(tag).getImageUrl()
						.length() > 0)
			Picasso.with(this)
					.load(RidesHistoryActivity.productsList.get(index).getPassangers().get(tag)
							.getImageUrl()).transform(new CircleTransform())
					.placeholder(R.drawable.ic_ride_share)
					.error(R.drawable.ic_ride_share).into(pic);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag was stored as an int and is unboxed here; it equals the tag given to
				// addCustomersLayout.
				int position = (int) view.getTag();

				// Opens the chat with this passenger's name, phone, image, ride id, status, seats
				// and price. TOTAL_SEATS is sent empty here, unlike the owner chat button.
				Intent intent = new Intent(OwnerRideDetailsActivity.this,
						RideChatActivity.class);
				intent.putExtra("NAME",
						RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getUsername());
				intent.putExtra("NUMBER", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getPhone());
				intent.putExtra("IMAGE", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getImageUrl());
				intent.putExtra("FROM_TO", RidesHistoryActivity.productsList.get(index).getSourcecity() + " - "
						+ RidesHistoryActivity.productsList.get(index).getDestcity());
				intent.putExtra("ID", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getRideid());
				intent.putExtra("TIME", date_time.getText().toString()
						.trim());
				intent.putExtra("STATUS", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getStatus());
				intent.putExtra("OWNER_TYPE", "CUSTOMER");
				intent.putExtra("TOTAL_SEATS", "");
				intent.putExtra("SEATS_BOOKING", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getBookedseats());
				intent.putExtra("SEAT_PRICE", RidesHistoryActivity.productsList.get(index).getPassangers().get(position).getPrice());
				// Uses the same request code as editing, so a RESULT_OK from this chat also closes
				// this screen in onActivityResult.
				startActivityForResult(intent,
						VariableConstants.REQUEST_CREATE_RIDE);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

			}
		});
		mCustomersLayout.addView(view);
	}

	@Override
	public void onClick(View v) {

		// Both buttons require a logged-in session; otherwise the login prompt is shown instead.
		if (v.getId() == R.id.call_btn) {
			if (session.isLoggedIn()) {
				String phone = RidesHistoryActivity.productsList.get(index).getPhone();
				// ACTION_DIAL opens the dialer with the owner's number filled in and does not
				// place the call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.fromParts("tel", phone, null));
				startActivity(intent);
			} else
				showLoginDialog();

		} else if (v.getId() == R.id.chat_btn) {
			if (session.isLoggedIn()) {
				// Builds "day Mon time" for the chat header, so day "5", month "3" and time
				// "10:30" give "5 Mar 10:30"; the month must parse as an integer from 1 to 12.
				String time = RidesHistoryActivity.productsList.get(index).getDepdate() + " "
						+ MONTHS[Integer.parseInt(RidesHistoryActivity.productsList.get(index)
								.getDepmonth()) - 1] + " "
						+ RidesHistoryActivity.productsList.get(index).getDeptime();

				Intent intent = new Intent(this, RideChatActivity.class);
				intent.putExtra("NAME",
						RidesHistoryActivity.productsList.get(index).getName());
				intent.putExtra("NUMBER", RidesHistoryActivity.productsList.get(index).getPhone());
				intent.putExtra("IMAGE", RidesHistoryActivity.productsList.get(index).getUserimage());
				intent.putExtra("FROM_TO", RidesHistoryActivity.productsList.get(index).getSourcecity() + "-"
						+ RidesHistoryActivity.productsList.get(index).getDestcity());
				intent.putExtra("ID", RidesHistoryActivity.productsList.get(index).getId());
				intent.putExtra("TIME", time);
				intent.putExtra("OWNER_TYPE", "CUSTOMER");
				// The status comes from the local history store for this ride id and owner phone
				// rather than from the list entry.
				intent.putExtra("STATUS", servicesDB.getRideStatus(RidesHistoryActivity.productsList.get(index)
						.getId(), RidesHistoryActivity.productsList.get(index).getPhone()));
				
				intent.putExtra("TOTAL_SEATS", RidesHistoryActivity.productsList.get(index).getTotalseats());
				intent.putExtra("SEATS_BOOKING", RidesHistoryActivity.productsList.get(index).getBookedseats());
				intent.putExtra("SEAT_PRICE", RidesHistoryActivity.productsList.get(index).getPrice());
				startActivityForResult(intent,
						VariableConstants.REQUEST_CREATE_RIDE);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			} else
				showLoginDialog();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_ride_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the three handled items; any other item is passed to the superclass and
		// its answer is returned.
		boolean isSelected = true;

		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}

		else if (item.getItemId() == R.id.edit_ride) {

			// The edit screen receives the same INDEX so it works on the same list entry; its
			// RESULT_OK closes this screen too.
			Intent intent = new Intent(this, ModifyShareRide.class);
			intent.putExtra("INDEX", index);
			startActivityForResult(intent, VariableConstants.REQUEST_CREATE_RIDE);
			overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			
		}
		else if (item.getItemId() == R.id.delete_ride) {

			AlertDialog.Builder dialodBuilder = new AlertDialog.Builder(this);
			dialodBuilder.setTitle("Delete");
			dialodBuilder.setMessage("Are you sure to delete?");
			dialodBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							try{
							// The delete request carries the session phone and password with the
							// ride id; if building the JSON fails, the error is printed and no
							// request is sent.
							JSONObject object = new JSONObject();
							object.put("phone", session.getUserMobile());
							object.put("password", session.getUserPassword());
							object.put("id", RidesHistoryActivity.productsList.get(index).getId()); 
							Utility.printLog("Delete ride id = "+RidesHistoryActivity.productsList.get(index).getId());
							String[] params = {"https://api.rideshare.example/service/DeleteRideShare",object.toString()};
							 // Runs the delete on a background task that owns the progress dialog
							 // and all follow-up handling.
							 new DeleteShareRide().execute(params);
							}catch(Exception e)
							{
							e.printStackTrace();	
							}
						}
					});
			// No only lets the dialog close; the ride is left as is.
			dialodBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialodBuilder.show();

		}  else
			isSelected = super.onOptionsItemSelected(item);

		return isSelected;
	}
	/**
	 * Offers only an OK button, which opens the login and sign-up screen on top of this one; the
	 * current screen stays open behind it.
	 */
	private void showLoginDialog() {

		AlertDialog.Builder dialodBuilder = new AlertDialog.Builder(this);
		dialodBuilder.setTitle("Login/Sign");
		dialodBuilder
				.setMessage("You almost done,Please Login/Sign Up to proceed");
		dialodBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(OwnerRideDetailsActivity.this,
								LoginSignupActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_two,
								R.anim.anim_one);
					}
				});
		dialodBuilder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
		try {

			// Edit and both chat paths share this request code, so a RESULT_OK from any of them
			// passes RESULT_OK back to this screen's caller and closes it with the closing
			// animation; other results leave the screen open.
			if (requestCode == (VariableConstants.REQUEST_CREATE_RIDE) && resultCode == RESULT_OK) {
							Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
			}

		} catch (Exception e) {
			Utility.printLog("Exception=" + e.toString());
		}
	}
	
	/**
	 * Sends the delete request and handles the reply: on success it notifies passengers and closes
	 * the screen, otherwise it shows the reason or a generic error while the screen stays open.
	 */
	private class DeleteShareRide extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(OwnerRideDetailsActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		};

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the endpoint and params[1] the JSON body; a null reply falls through to
			// the generic error alert.
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws if the "result" key is missing, which lands in the catch
					// below and shows the generic error.
					String message = obj.getString("result");
					if (message != null && message.equals("success")) {
						
						// Notify every passenger whose booking is still active
						if (RidesHistoryActivity.productsList.get(index).getPassangers().size() > 0) {
							for (int i = 0; i < RidesHistoryActivity.productsList.get(index).getPassangers().size(); i++)
							{
								// Passengers already marked CANCELLED, in any letter case, get no
								// message; each of the others gets its own SendRequest task.
								if (!RidesHistoryActivity.productsList.get(index).getPassangers().get(i).getStatus().equalsIgnoreCase("CANCELLED")) {
								String rejRequest = createRideRequestJsonObject(RidesHistoryActivity.productsList.get(index)
												.getPassangers().get(i));
								String[] paramsRej = {"https://api.rideshare.example/service/ConversationMessage",
										rejRequest };
								// These tasks run independently and are not awaited; the screen
								// finishes right after starting them, and their replies are only
								// logged.
								new SendRequest().execute(paramsRej);
								}
							}
						}
						// Setting RESULT_OK before finish passes the outcome back to whichever
						// screen started this one.
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						finish();
						overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
					} else if (message != null && message.equals("failure")) {
						// A failure reply must carry a "reason" key; it is shown in a dialog and
						// the screen stays open.
						String reason = obj.getString("reason");
						Utility.showDialog(OwnerRideDetailsActivity.this, reason);
					} else
						Utility.showErrorAlert(OwnerRideDetailsActivity.this);

				} catch (Throwable e) {
					Utility.showErrorAlert(OwnerRideDetailsActivity.this);
				}
			} else {
				Utility.showErrorAlert(OwnerRideDetailsActivity.this);
			}
			// Dismissed last so it closes on every path, including errors.
			if (dialog != null)
				dialog.dismiss();
		}
	}
	/**
	 * Posts one conversation message; the reply is parsed but only logged, and parse errors are
	 * printed.
	 */
	private class SendRequest extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			return Utility.POST(urls[0], urls[1]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.printLog("SendStatus onPostExecute result=" + result);

			// A null or empty reply skips parsing.
			if (result != null && !result.equals("")) {

				try {
					JSONObject obj = new JSONObject(result);
					String response = obj.getString("result");
					if (response != null
							&& response.equalsIgnoreCase("success")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds the cancellation message for one passenger. The sender is the logged-in user with
	 * their credentials and image, both receiver and customerphone are the passenger's phone, and
	 * ride fields come from the shown ride and the passenger's booking. A JSONException is printed
	 * and the object built so far is returned.
	 */
	private String createRideRequestJsonObject(ShareRidePassengerPojo user) {

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("fromphone", session.getUserMobile());
			jsonObject.put("to", user.getPhone());
			jsonObject.put("type", "CANCELLED");
			jsonObject.put("msg", "");
			jsonObject.put("messageId", "");
			jsonObject.put("name", session.getUserName());
			jsonObject.put("password", session.getUserPassword());
			jsonObject.put("serviceType", "shareRide");
			jsonObject.put("appName", "shareRide");
			jsonObject.put("ownerType", "CUSTOMER");
			jsonObject.put("imageUrl", session.getUserImageUrl());
			jsonObject.put("from_to", RidesHistoryActivity.productsList.get(index).getSourcecity()+" - "
					+RidesHistoryActivity.productsList.get(index).getDestcity());
			jsonObject.put("rideId", user.getRideid());
			// Uses the date label text, so this must run after initializeVar has filled it.
			jsonObject.put("rideTime", date_time.getText().toString().trim());
			jsonObject.put("ptype", "1");
			jsonObject.put("totalSeats", RidesHistoryActivity.productsList.get(index).getTotalseats());
			jsonObject.put("bookingSeats", user.getBookedseats());
			jsonObject.put("pricePerSeat", user.getPrice());
			jsonObject.put("customerphone", user.getPhone());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();

	}
}
