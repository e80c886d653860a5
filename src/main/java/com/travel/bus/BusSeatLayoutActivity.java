/*
 * Shows the seat map for one bus trip and lets the user pick up to six seats before moving on to
 * boarding points. onCreate reads the trip's position in
 * SelectBusServiceActivity.duplicate_availableTripsarry and starts JsonStringTask, which sends the
 * trip id through Utility.setUpHttpsConnection and parses the "seats" array into seatsdetailsArray
 * on a background thread. onPostExecute then builds one TableLayout per deck, with six image slots
 * per row, and attaches a SeatsSelectedListener to each slot. Taps update the static
 * Selected_seats_array and the running price. The continue button passes only the trip position
 * on, so the next screen depends on the static selection list.
 */
package com.travel.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.UtilityFlights;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seat coordinates are placed transposed: a seat's JSON "column" picks the TableRow and its "row"
 * picks one of the slots seat0 to seat5 in that row. For example, a seat with column 3, row 1 and
 * zIndex 0 ends up in the fourth row of the lower-deck table, in the second slot.
 */
public class BusSeatLayoutActivity extends AppCompatActivity  {

	/**
	 * Raw response body, written on the background thread. When it is null, nothing is parsed and
	 * the seat list stays as it was.
	 */
	String JsonSeatstr;
	TableLayout table,table_upper;
	TextView mTravelPolicy;
	public TextView seats_Selected_numbers_tv;
	/**
	 * Running total of the fares of the selected seats. It is increased on select and decreased on
	 * deselect, and is not recomputed from the list.
	 */
	float price =0;
	/**
	 * Static, so one list is shared by every instance of this screen. It is cleared in onCreate,
	 * so each seat map starts empty. The 6-seat limit and the price count are checked against its
	 * current contents.
	 */
	static ArrayList<SeatsPojo> Selected_seats_array = new ArrayList<SeatsPojo>();
	/**
	 * Seats parsed from the last response, in response order. Listeners store positions in this
	 * list, so it must not be reordered after the map is built.
	 */
	ArrayList<SeatsPojo> seatsdetailsArray = new ArrayList<SeatsPojo>();
	UtilityFlights utiliobj = new UtilityFlights();
	/**
	 * Highest column index seen on the lower deck (zIndex 0) and the upper deck (zIndex 1). Each
	 * table gets that value plus one rows. Columns 0 to 4 give 5 rows, and a deck with no seats
	 * still gets one row because both start at 0.
	 */
	int MAX_COL_ZERO_IND =0,MAX_COL_ONE_IND=0;
	TextView bus_travel_n;
	/**
	 * Index of this trip in SelectBusServiceActivity.duplicate_availableTripsarry, defaulting to 0
	 * when the extra is missing. It is forwarded unchanged to the boarding screen.
	 */
	int listposition;
	Intent busin;
	/**
	 * The six slot fields are reassigned for every row built in onPostExecute. After the build
	 * they point at the slots of the last upper-deck row.
	 */
	ImageView seat0;
	ImageView seat1;
	ImageView seat2;
	ImageView seat3;
	ImageView seat4;
	ImageView seat5;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if the screen closes
	 * first.
	 */
	ProgressDialog pdialog ;
	RelativeLayout Seats_selected_button_rl ,seat_map_rl,Selected_seat_info_rl;
	Toolbar toolbarseatlayout;

	RadioGroup rg_lower_uper;
	RadioButton rb_lower,rb_upper;

	/**
	 * Continue button shown in the bottom layout after selecting the seats
	 */
	Button button_continue_seat_selected;

	TextView total_bus_price_tv;
	ImageView bus_steer_wheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_seat_layout);
		
		toolbarseatlayout = (Toolbar) findViewById(R.id.toolbar_seat);
		// The toolbar must be installed as the action bar before getSupportActionBar is called, or
		// that call returns null.
		setSupportActionBar(toolbarseatlayout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(BusSeatLayoutActivity.this,toolbarseatlayout);
		busin = getIntent();
		listposition = busin.getIntExtra("BUS_SERVICES_LIST_POSITION",0);
		// The list is static, so selections from a previous visit to this screen would otherwise
		// carry over into the count limit and the seat names.
		Selected_seats_array.clear();
		
		mTravelPolicy = (TextView) findViewById(R.id.travel_policy);
		bus_travel_n = (TextView) toolbarseatlayout.findViewById(R.id.tv_travel_n);
		seat_map_rl = (RelativeLayout) findViewById(R.id.seat_map_rl);
		bus_steer_wheel = (ImageView) findViewById(R.id.bus_steer_wheel);
		Selected_seat_info_rl = (RelativeLayout)findViewById(R.id.selected_seat_info);
		Seats_selected_button_rl = (RelativeLayout)findViewById(R.id.seat_selected_button);
		button_continue_seat_selected	= (Button)findViewById(R.id.btn_continue_seat_select);
		seats_Selected_numbers_tv = (TextView)findViewById(R.id.seats_selected_numbers);
		total_bus_price_tv = (TextView)findViewById(R.id.bus_price);
		rg_lower_uper = (RadioGroup)findViewById(R.id.rg_segment_text);
		rb_lower = (RadioButton)findViewById(R.id.lowerDeck);
		rb_upper = (RadioButton)findViewById(R.id.upperDeck);
		// Every lookup in this screen uses the same listposition index into the shared trip list,
		// so the list must still hold this trip while the screen is open.
		bus_travel_n.setText(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getTravels());

		// The policy link is hidden when the trip has no cancellation text, since the dialog would
		// have nothing to parse.
		if (SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getCancellationPolicy() == null || SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getCancellationPolicy().length() == 0) {
			mTravelPolicy.setVisibility(View.GONE);
		}

		table = (TableLayout)findViewById(R.id.seats_table_layout);
		table.setOrientation(LinearLayout.VERTICAL);
		// Shrinking all columns lets the six-slot row layout fit the table width instead of
		// overflowing it.
		table.setShrinkAllColumns(true);

		table_upper = (TableLayout)findViewById(R.id.seats_table_layout_upper_deck);
		table_upper.setOrientation(LinearLayout.VERTICAL);
		table_upper.setShrinkAllColumns(true);

		try {
			// The request body is a JSON object holding only the trip id.
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("id", SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getId());
			Utility.printLog("JSONObject = " + jsonobj.toString());

			String[] params = {"https://shop1.busbooking.example/api/getTripDetails",jsonobj.toString()};

			JsonStringTask fetchSeatsDetailedInformationTask = new JsonStringTask();
			// The task runs asynchronously, so onCreate finishes with empty tables. The seat map
			// appears only when onPostExecute runs on the main thread.
			fetchSeatsDetailedInformationTask.execute(params);
		}catch (Exception e){
			// If building the request fails, only a stack trace is printed and no progress dialog
			// or seat map appears.
			e.printStackTrace();
		}


		/**
		 * Button click listener which will handle the action whenever user click on continue button
		 */
		button_continue_seat_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The boarding screen receives just the position; the chosen seats reach it
				// through the static Selected_seats_array.
				if (UtilityFlights.isNetworkAvailable(BusSeatLayoutActivity.this)){
					/**
					 *When user click on continue button then there will be an intent will be called
					 * for going to next screen which will show the boarding point list
					 */

					Intent boardingintent = new Intent(BusSeatLayoutActivity.this,BusBoardingPointActivity.class);
					boardingintent.putExtra("BUS_SERVICES_LIST_POSITION",listposition);
					startActivity(boardingintent);
				}else{
					Toast.makeText(BusSeatLayoutActivity.this,"Network unavailable please check internet connection",Toast.LENGTH_LONG).show();
				}
			}
		});

		rg_lower_uper.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any id other than the upper-deck button, including the lower-deck one, shows the
				// lower table. The steering wheel image appears only with the lower deck.
				if (checkedId == R.id.upperDeck){
					table.setVisibility(View.GONE);
					table_upper.setVisibility(View.VISIBLE);
					bus_steer_wheel.setVisibility(View.GONE);
				}else {
					table_upper.setVisibility(View.GONE);
					table.setVisibility(View.VISIBLE);
					bus_steer_wheel.setVisibility(View.VISIBLE);
				}
			}
		});

		mTravelPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancellationPolicyDialog();
			}
		});

	}

	/**
	 * Builds the policy dialog from the first parsed seat's fares, so it returns early until
	 * JsonStringTask has filled seatsdetailsArray. The extra charge is the operator service charge
	 * plus the service tax; for example, "20" and "5" give 25.0. Double.parseDouble throws
	 * NumberFormatException if any of these strings is not numeric. The dialog is shown before its
	 * rows are added; the rows still appear because they are added to the dialog's own view.
	 */
	private void showCancellationPolicyDialog() {

		if (seatsdetailsArray.isEmpty()) {
			return;
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (getLayoutInflater());
		View dialogView = inflater.inflate(R.layout.cancellation_policy_dialog, null);
		dialogBuilder.setView(dialogView);

		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

		LinearLayout policyLayout = (LinearLayout) dialogView.findViewById(R.id.policies_layout);
		TextView travellerName = (TextView) dialogView.findViewById(R.id.traveller_name);
		TextView policyDesc = (TextView) dialogView.findViewById(R.id.policy_desc);

		travellerName.setText(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getTravels());
		policyDesc.setText("Cancellation fare calculated on seat fare of " + getString(R.string.rs) + " " + seatsdetailsArray.get(0).getFare());
		double serviceTax = Double.parseDouble(seatsdetailsArray.get(0).getOperatorServiceChargeAbsolute()) + Double.parseDouble(seatsdetailsArray.get(0).getServiceTaxAbsolute());
		ArrayList<PolicyPojo> policiesArrayList = Utility.parseCancellationPolicy(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getCancellationPolicy(), Double.parseDouble(seatsdetailsArray.get(0).getFare()), serviceTax);
		// Walks the parsed policies from last to first, so the rows appear in the reverse of the
		// order Utility.parseCancellationPolicy returns them.
		for(int i = policiesArrayList.size()-1;i >= 0;i--) {

			View view = inflater.inflate(R.layout.cancellation_policy_item, policyLayout, false);
			TextView policy = (TextView) view.findViewById(R.id.policy);
			TextView amount = (TextView) view.findViewById(R.id.amount);
			policy.setText(policiesArrayList.get(i).getPolicy());
			amount.setText(getString(R.string.rs) + " " + policiesArrayList.get(i).getAmount());
			policyLayout.addView(view);
		}
	}

	/**
	 * Picks the ladies-seat drawable from the seat's footprint: 1x1 is a seater, 2x1 a vertical
	 * sleeper and 1x2 a horizontal sleeper. Any other size falls back to the seater drawable. The
	 * other three image helpers follow the same size rule.
	 */
	public int busSeatLadies(int lenght, int width){

		int rid= R.drawable.bus_seater_ladies;

		if (lenght == 1 && width ==1){
			rid = R.drawable.bus_seater_ladies;
		}else if (lenght == 2 && width ==1){
			rid = R.drawable.bus_sleeper_ladies_vertical;
		}else if (lenght == 1 && width ==2){
			rid = R.drawable.bus_sleeper_ladies_hor;
		}

		return rid;
	}

	/**
	 * Same size rule as busSeatLadies, returning the drawable for a free seat.
	 */
	public int busSeatAvailable(int lenght,int width){

		int rid = R.drawable.bus_seater_available;

		if (lenght == 1 && width ==1){
			rid = R.drawable.bus_seater_available;
		}else if (lenght == 2 && width == 1){
			rid = R.drawable.bus_sleeper_avail_vertical;
		}else if (lenght == 1 && width == 2){
			rid = R.drawable.bus_sleeper_avail_hriz;
		}

		return rid;
	}

	/**
	 * Same size rule, for seats the response marks as not available.
	 */
	public int busSeaterUnavailable(int lenght, int width){

		int rid = R.drawable.bus_seater_unavailabe;
		if (lenght == 1 && width == 1){
			rid = R.drawable.bus_seater_unavailabe;
		}else if(lenght == 2 && width ==1){
			rid = R.drawable.bus_sleeper_unavilable_vertical;
		}else if (lenght == 1 && width == 2){
			rid = R.drawable.bus_sleeper_unavailable_horiz;
		}

		return rid;
	}

	/**
	 * Same size rule, used for the image while a seat is in the selection list.
	 */
	public int busSeatSelected(int lenght, int width){

		int rid = R.drawable.bus_seater_selected;
		if (lenght == 1 && width ==1){
			rid = R.drawable.bus_seater_selected;
		}else if (lenght ==2 && width == 1){
			rid = R.drawable.bus_sleeper_select_vertica;
		}else if(lenght == 1 && width == 2){
			rid = R.drawable.bus_sleeper_select_horiz;
		}

		return rid;
	}



	/**
	 * Up navigation from the toolbar closes this screen
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Go back to the previous screen when the back button is pressed
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		}
	/**
	 * Click handler for one slot, bound to a seat coordinate (column, row, deck). The constructor
	 * scans seatsdetailsArray and caches the matching seat's index, length and width, so it must
	 * be built after parsing. If several seats match, the last one wins. If none match, the three
	 * fields keep their default 0.
	 */
	public class SeatsSelectedListener implements View.OnClickListener {
		int zINdex,row,colum,index,lenght,width;
		SeatsSelectedListener(int colum,int row, int  zINdex){
			this.colum = colum;
			this.row = row;
			this.zINdex = zINdex;


			for (int a=0;a<seatsdetailsArray.size();a++){

				if (seatsdetailsArray.get(a).getColumn() == colum && seatsdetailsArray.get(a).getRow() == row && seatsdetailsArray.get(a).getzIndex() == zINdex){
					this.index = a;
					this.lenght = seatsdetailsArray.get(a).getLength();
					this.width = seatsdetailsArray.get(a).getWidth();


				}
			}
		}

		@Override
		public void onClick(View v) {
			// Only the ImageView slots built in onPostExecute get this listener, so the cast
			// matches the views it receives.
			ImageView iv = (ImageView)v;

			// Both bottom panels are shown first and hidden again at the end if the selection ends
			// up empty.
			Selected_seat_info_rl.setVisibility(View.VISIBLE);
			Seats_selected_button_rl.setVisibility(View.VISIBLE);


			Utility.printLog("seats details", "seats selected at col" + seatsdetailsArray.get(index).getColumn() + " row is " +seatsdetailsArray.get(index).getRow() + " name is " + seatsdetailsArray.get(index).getName());
			Utility.printLog("seats details", "seats selected index " + index);
			// The same SeatsPojo object from seatsdetailsArray is added and later found again, so
			// a second tap on a slot takes the deselect branch.
			if (!(Selected_seats_array.contains(seatsdetailsArray.get(index)))){
				// Once six seats are held, a further tap on an unselected seat only shows the
				// toast and changes nothing.
				if (Selected_seats_array.size() <6) {
					Selected_seats_array.add(seatsdetailsArray.get(index));

					iv.setImageResource(busSeatSelected(lenght, width));
					  // The fare string is parsed as a float. For example, selecting seats with
					  // fares "450.50" and "500" brings price to 950.5.
					  price = price + Float.parseFloat(seatsdetailsArray.get(index).getFare());
				}else {
					Toast.makeText(getApplicationContext(), "Cannot select more than 6 seats", Toast.LENGTH_SHORT).show();
				}
			}else {
				// Deselecting restores the ladies or the plain available image according to the
				// seat's flag, and subtracts the same parsed fare.
				Selected_seats_array.remove(seatsdetailsArray.get(index));
				if (seatsdetailsArray.get(index).isLadiesSeat()){
					iv.setImageResource(busSeatLadies(lenght, width));
				}else{
				iv.setImageResource(busSeatAvailable(lenght,width));}
				price = price - Float.parseFloat(seatsdetailsArray.get(index).getFare());
			}

			// Names are joined with a trailing separator, for example "L1, L2, ". When the list is
			// empty the text is not rewritten, because the panel holding it is hidden below.
			StringBuilder seatsnum = new StringBuilder();
			if (Selected_seats_array.size() > 0) {
				for (int c = 0; c < Selected_seats_array.size(); c++) {
					seatsnum.append(Selected_seats_array.get(c).getName() + ", ");
							}
			seats_Selected_numbers_tv.setText(seatsnum.toString());}

			// The float is shown as is, so 950.5 is displayed as "950.5".
			total_bus_price_tv.setText(String.valueOf(price));

			if (Selected_seats_array.isEmpty() == true){
				Selected_seat_info_rl.setVisibility(View.GONE);
				Seats_selected_button_rl.setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the activity goes away avoids leaking its
		// window, for example when the screen closes while the task is running.
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * params[0] is the endpoint and params[1] the JSON body. doInBackground fills
	 * seatsdetailsArray off the main thread, and onPostExecute, on the main thread, turns it into
	 * table rows.
	 */
	private class JsonStringTask extends AsyncTask<String,Void,Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdialog	= new ProgressDialog(BusSeatLayoutActivity.this);
			pdialog.setMessage("please wait...");
			// Non-cancelable, so the user cannot reach the empty map or the policy link until the
			// response has been handled.
			pdialog.setCancelable(false);
			pdialog.show();
		}
		@Override
		protected Void doInBackground(String... params) {


			JsonSeatstr = Utility.setUpHttpsConnection(params[0], params[1]);



			if (JsonSeatstr != null) {

				// The list is cleared only when a response arrived, so a failed call leaves
				// earlier contents untouched.
				seatsdetailsArray.clear();
				try {
					JSONObject jsonresponse = new JSONObject(JsonSeatstr);

					// A missing "seats" key makes get throw JSONException, which is caught below.
					// A non-array value adds nothing.
					if(jsonresponse.get("seats") instanceof JSONArray){
						JSONArray jsonseatsarray = jsonresponse.getJSONArray("seats");

						for (int i = 0; i < jsonseatsarray.length(); i++) {

							// Each getInt, getBoolean or getString throws when a key is missing or
							// has the wrong type. That ends the loop, and seats already added stay
							// in the list. Fare fields are kept as strings and parsed only when
							// used.
							JSONObject jobj = jsonseatsarray.getJSONObject(i);
							SeatsPojo pojo = new SeatsPojo();
							pojo.setAvailable(jobj.getBoolean("available"));
							pojo.setBaseFare(jobj.getString("baseFare"));
							pojo.setColumn(jobj.getInt("column"));
							pojo.setFare(jobj.getString("fare"));
							pojo.setLadiesSeat(jobj.getBoolean("ladiesSeat"));
							pojo.setLength(jobj.getInt("length"));
							pojo.setMarkupFareAbsolute(jobj.getString("markupFareAbsolute"));
							pojo.setMarkupFarePercentage(jobj.getString("markupFarePercentage"));
							pojo.setName(jobj.getString("name"));
							pojo.setOperatorServiceChargeAbsolute(jobj
									.getString("operatorServiceChargeAbsolute"));
							pojo.setOperatorServiceChargePercent(jobj
									.getString("operatorServiceChargePercent"));
							pojo.setRow(jobj.getInt("row"));
							pojo.setServiceTaxAbsolute(jobj.getString("serviceTaxAbsolute"));
							pojo.setServiceTaxPercentage(jobj.getString("serviceTaxPercentage"));
							pojo.setWidth(jobj.getInt("width"));
							pojo.setzIndex(jobj.getInt("zIndex"));

							seatsdetailsArray.add(pojo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			Utility.printLog("", "again coming back to on create before table layout creation");

			// One pass finds the highest column per deck and whether any seat has zIndex 1. Seats
			// with any other zIndex are ignored here and in both build loops.
			boolean hasUpperDeck = false;
			for (int k=0;k<seatsdetailsArray.size();k++){
				if(seatsdetailsArray.get(k).getzIndex()==0){
					if (MAX_COL_ZERO_IND <=seatsdetailsArray.get(k).getColumn() ){
						MAX_COL_ZERO_IND = seatsdetailsArray.get(k).getColumn();
					}
				}else if(seatsdetailsArray.get(k).getzIndex()==1){
					hasUpperDeck = true;
					if (MAX_COL_ONE_IND <=seatsdetailsArray.get(k).getColumn() ){
						MAX_COL_ONE_IND = seatsdetailsArray.get(k).getColumn();
					}
				}
			}

			// The deck switch appears when any seat is on the upper deck.
			if(hasUpperDeck){
				rg_lower_uper.setVisibility(View.VISIBLE);
			}

			// The progress dialog is dismissed before the tables are built, including when the
			// list is empty.
			if(pdialog.isShowing()){
				pdialog.dismiss();
			}

			Utility.printLog("seats details", "seats total coulmsn" + MAX_COL_ZERO_IND);
			// Builds one TableRow per lower-deck column index from 0 to MAX_COL_ZERO_IND, each
			// inflated from the same six-slot row layout.
			for (int a=0;a<=MAX_COL_ZERO_IND;a++){
				TableRow projectItemRow = new TableRow(getApplicationContext());
				LayoutInflater inflator = (LayoutInflater) BusSeatLayoutActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				projectItemRow.setLayoutParams(new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				View projectRowView = inflator.inflate(R.layout.busese_only_seater_row_two_two_layout,
						projectItemRow, false);
				projectItemRow.addView(projectRowView);

				seat0 = (ImageView)projectRowView.findViewById(R.id.seat0);
				seat1 = (ImageView)projectRowView.findViewById(R.id.seat1);
				seat2 = (ImageView)projectRowView.findViewById(R.id.seat2);
				seat3 = (ImageView)projectRowView.findViewById(R.id.seat3);
				seat4 = (ImageView)projectRowView.findViewById(R.id.seat4);
				seat5 = (ImageView)projectRowView.findViewById(R.id.seat5);
				Utility.printLog("seats details", "seats display" + a);


				// For each seat on this column and deck, its row number selects the slot. Rows
				// outside 0 to 5 match no case and are not drawn. Slots with no matching seat are
				// left as the layout inflated them.
				for (int b = 0; b < seatsdetailsArray.size(); b++) {

					if ((seatsdetailsArray.get(b).getColumn()) == (a) && seatsdetailsArray.get(b).getzIndex() ==0) {

						switch (seatsdetailsArray.get(b).getRow()) {

							case 0:
								seat0.setVisibility(View.VISIBLE);
								// Available seats get the ladies or plain image and stay enabled.
								// Unavailable ones are disabled, so their listener receives no
								// clicks.
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){

										seat0.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));

									}else{
										seat0.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat0.setEnabled(true);
								}else{
									seat0.setEnabled(false);
									seat0.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
								}

								break;
							case 1:
								seat1.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat1.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat1.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat1.setEnabled(true);
								}else{
									seat1.setEnabled(false);
									seat1.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));

								}
								break;
							case 2:
								seat2.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat2.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat2.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat2.setEnabled(true);

								}else{
									seat2.setEnabled(false);
									seat2.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 3:
								seat3.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat3.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat3.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat3.setEnabled(true);

								}else{
									seat3.setEnabled(false);
									seat3.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 4:
								seat4.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat4.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat4.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}
									seat4.setEnabled(true);

								}else{
									seat4.setEnabled(false);
									seat4.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 5:
								seat5.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat5.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat5.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}
									seat5.setEnabled(true);

								}else{
									seat5.setEnabled(false);
									seat5.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
						}

					}

					// These lines sit inside the seat loop, so all six listeners are rebuilt on
					// every pass over seatsdetailsArray and the last pass's listeners stay
					// attached. Each binds (column a, slot index, deck 0) and resolves the seat in
					// its constructor.
					seat0.setOnClickListener(new SeatsSelectedListener(a,0,0));
					seat1.setOnClickListener(new SeatsSelectedListener(a,1,0));
					seat2.setOnClickListener(new SeatsSelectedListener(a,2,0));
					seat3.setOnClickListener(new SeatsSelectedListener(a,3,0));
					seat4.setOnClickListener(new SeatsSelectedListener(a,4,0));
					seat5.setOnClickListener(new SeatsSelectedListener(a,5,0));

					Utility.printLog("seats details", "seats in table layut " + b);

				}
				// Inserting at index a keeps the rows in column order from top to bottom.
				table.addView(projectItemRow,a);
			}

			/**
			 * This is loop for setting the visibility of upper deck seats
			 */
			for (int a=0;a<=MAX_COL_ONE_IND;a++){
				TableRow projectItemRow = new TableRow(getApplicationContext());
				LayoutInflater inflator = (LayoutInflater) BusSeatLayoutActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				projectItemRow.setLayoutParams(new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				View projectRowView = inflator.inflate(R.layout.busese_only_seater_row_two_two_layout,
						projectItemRow, false);
				projectItemRow.addView(projectRowView);

				seat0 = (ImageView)projectRowView.findViewById(R.id.seat0);
				seat1 = (ImageView)projectRowView.findViewById(R.id.seat1);
				seat2 = (ImageView)projectRowView.findViewById(R.id.seat2);
				seat3 = (ImageView)projectRowView.findViewById(R.id.seat3);
				seat4 = (ImageView)projectRowView.findViewById(R.id.seat4);
				seat5 = (ImageView)projectRowView.findViewById(R.id.seat5);
				Utility.printLog("seats details", "seats display" + a);

				for (int b = 0; b < seatsdetailsArray.size(); b++) {

					if ((seatsdetailsArray.get(b).getColumn()) == (a) && seatsdetailsArray.get(b).getzIndex() ==1) {

						switch (seatsdetailsArray.get(b).getRow()) {

							case 0:
								seat0.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat0.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat0.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat0.setEnabled(true);
								}else{
									seat0.setEnabled(false);
									seat0.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
								}

								break;
							case 1:
								seat1.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat1.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat1.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat1.setEnabled(true);
								}else{
									seat1.setEnabled(false);
									seat1.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));

								}
								break;
							case 2:
								seat2.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat2.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat2.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat2.setEnabled(true);

								}else{
									seat2.setEnabled(false);
									seat2.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 3:
								seat3.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat3.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat3.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(),seatsdetailsArray.get(b).getWidth()));
									}
									seat3.setEnabled(true);

								}else{
									seat3.setEnabled(false);
									seat3.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 4:
								seat4.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat4.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat4.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}
									seat4.setEnabled(true);

								}else{
									seat4.setEnabled(false);
									seat4.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
								}
								break;
							case 5:
								seat5.setVisibility(View.VISIBLE);
								if (seatsdetailsArray.get(b).isAvailable()){

									if(seatsdetailsArray.get(b).isLadiesSeat()){
										seat5.setImageResource(busSeatLadies(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}else{
										seat5.setImageResource(busSeatAvailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									}
									seat5.setEnabled(true);

								}else {
									seat5.setImageResource(busSeaterUnavailable(seatsdetailsArray.get(b).getLength(), seatsdetailsArray.get(b).getWidth()));
									seat5.setEnabled(false);
								}
								break;
						}

					}

					// Same listener rebuild as the lower deck, with deck index 1 so the
					// constructor matches only upper-deck seats.
					seat0.setOnClickListener(new SeatsSelectedListener(a,0,1));
					seat1.setOnClickListener(new SeatsSelectedListener(a,1,1));
					seat2.setOnClickListener(new SeatsSelectedListener(a,2,1));
					seat3.setOnClickListener(new SeatsSelectedListener(a,3,1));
					seat4.setOnClickListener(new SeatsSelectedListener(a,4,1));
					seat5.setOnClickListener(new SeatsSelectedListener(a,5,1));

				}
				// Upper rows are inserted in column order, as for the lower table.
				table_upper.addView(projectItemRow,a);
			}
		}

		}
}
