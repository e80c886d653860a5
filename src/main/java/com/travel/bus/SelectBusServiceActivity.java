/*
 * Shows the bus trips between two cities for one date and lets the user sort and filter them.
 * onCreate posts the route and date to a trips service through Loopingclass. Each trip in the
 * reply is parsed by addingBusesList into availableTripsArry, the full result. That list is copied
 * into duplicate_availableTripsarry, the list the adapter displays, and sorted by fare. Sorting
 * buttons reorder only the displayed list. Filter selections come either from
 * BusFilterFloatingClass (request code 14) or from the right-hand drawer. doFiltermethodoftravels
 * then rebuilds the displayed list from the full list and re-applies the current sort.
 */
package com.travel.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.UtilityFlights;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBusServiceActivity extends AppCompatActivity {
	ListView buses_listv;
	TextView txt_fromcity, txt_tocity, txt_total_buses, journy_date;
	/**
	 * Both lists are static, so they belong to the class rather than to one activity instance.
	 * availableTripsArry holds every parsed trip and is never filtered.
	 * duplicate_availableTripsarry is the list given to the adapter; it is cleared and refilled in
	 * place, never replaced, so the adapter keeps showing it.
	 */
	static ArrayList<BusAvaliableTripsPojo> availableTripsArry, duplicate_availableTripsarry;
	Date dat;

	Toolbar tlbar;
	SelectBusServicesAdapter adapter;

	private ListView lv_buses_filtering;
	BusesDrawerFilterAdapter filterAdapter;

	private DrawerLayout mDrawerLayout;
	private Menu mMenu;


	RadioGroup radiogroup_sorting;
	RadioButton rbSortDeprt, rbSortArrival, rbSortPrice;
	ImageButton filter_bus;
	Button back_buton, reset_buton;
	UtilityFlights utilityClassobj = new UtilityFlights();
	String dateis;
	/**
	 * Scratch list that doFiltermethodoftravels clears and refills on each run;
	 * selectAddedopeartor adds matching trips to it.
	 */
	ArrayList<BusAvaliableTripsPojo> filter_temp_availtripsarry = new ArrayList<>();
	/**
	 * Each flag says which direction the next tap on its sort button gives: true sorts ascending,
	 * shows a down arrow and turns the flag false. The following tap sorts ascending, reverses to
	 * descending, shows an up arrow and turns the flag back to true.
	 */
	boolean inc_order_arrival = true, inc_order_price = true, inc_order_dept = true;

	/**
	 * Sent to BusFilterFloatingClass and read back from its result; toggling a drawer row sets it
	 * to false.
	 */
	boolean isappFirstTime = false;
	/**
	 * Current filter selections, where an empty list or "ALL" means no restriction for that
	 * category; the same values are sent to the filter activity and used to build the drawer rows.
	 */
	ArrayList<String> selectedbusessName = new ArrayList<>();
	ArrayList<FilteradapterPojo> custamised_filter_data = new ArrayList<>();
	ArrayList<String> selectedBOARDINGPOINT = new ArrayList<>();
	ArrayList<String> selectedDROPPINGPOINT = new ArrayList<>();
	String Selected_bus_type = "ALL", Selected_bus_seat_type = "ALL";
	/**
	 * One flag per row of custamised_filter_data, same index. It is recreated, all true, by each
	 * new BusesDrawerFilterAdapter and updated by row and checkbox clicks.
	 */
	boolean[] checkBoxState;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bus_services_drawer_container);

		tlbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tlbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(SelectBusServiceActivity.this,tlbar);

		availableTripsArry = new ArrayList<>();
		duplicate_availableTripsarry = new ArrayList<>();


		txt_fromcity = (TextView) findViewById(R.id.tvfromcity);
		txt_tocity = (TextView) findViewById(R.id.tvtocity);
		journy_date = (TextView) findViewById(R.id.tvdate_of_journy);


		// Route and date come from static fields of BusActivityMain and must be set before this
		// activity starts.
		txt_tocity.setText(BusActivityMain.TO_CITY);
		txt_fromcity.setText(BusActivityMain.FROM_CITY);
		txt_total_buses = (TextView) findViewById(R.id.totalbusess);
		journy_date.setText(BusActivityMain.JOURNY_DATE);
		radiogroup_sorting = (RadioGroup) findViewById(R.id.rg_segment_text);
		rbSortDeprt = (RadioButton) findViewById(R.id.radioButtonSortDeparter);
		rbSortArrival = (RadioButton) findViewById(R.id.radioButtonSortArrival);
		rbSortPrice = (RadioButton) findViewById(R.id.radioButtonSortPrice);

		filter_bus = (ImageButton) findViewById(R.id.fab_buss);

		buses_listv = (ListView) findViewById(R.id.busservices_listv);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.buses_drawer_layout);
		lv_buses_filtering = (ListView) findViewById(R.id.lv_filter_BUSES_categiries);

		back_buton = (Button) findViewById(R.id.nav__back_buton);
		reset_buton = (Button) findViewById(R.id.nav__reset_buton);

		// Resets the label of every button that is not checked to its plain text, so only the
		// checked sort button carries a direction arrow.
		radiogroup_sorting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rbSortPrice.getId() != checkedId) {
					rbSortPrice.setText("Bus Fare");
				}
				if(rbSortDeprt.getId()!= checkedId)
				{
					rbSortDeprt.setText("Departure");
				}
				if(rbSortArrival.getId()!= checkedId){
					rbSortArrival.setText("Seats");
				}



			}
		});
		// Sorting is driven by click listeners rather than the checked-change listener because a
		// radio button that is already checked still gets clicks. Tapping it again reverses the
		// order.
		rbSortPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sorted until trips have loaded; before that the full list is empty.
				if (!availableTripsArry.isEmpty()) {

					priceSorting();
				}
			}
		});
		rbSortDeprt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!availableTripsArry.isEmpty()) {

					deptTimeSorting();
				}
			}
		});
		rbSortArrival.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!availableTripsArry.isEmpty()) {

					arrivalTimeSorting();
				}
			}
		});
		// The adapter is bound to the displayed list before any data exists; Loopingclass fills
		// that same list later.
		adapter = new SelectBusServicesAdapter(this, duplicate_availableTripsarry);
		buses_listv.setAdapter(adapter);
		try {
			// Request body holds the source city id, destination city id and journey date; the URL
			// and this JSON string are the two AsyncTask parameters.
			JSONObject busApiUrlObject = new JSONObject();
			busApiUrlObject
					.put("srcid", BusActivityMain.FROM_CITY_ID);
			busApiUrlObject.put("dstid", BusActivityMain.TO_CITY_ID);
			busApiUrlObject.put("date", BusActivityMain.JOURNY_DATE);
			Utility.printLog("JSONObject = " + busApiUrlObject.toString());
			String url = "https://shop.example/travel/getTrips";

			(new Loopingclass()).execute(url, busApiUrlObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}


		// position indexes the displayed, possibly filtered and sorted, list and is passed to the
		// seat layout screen. The seat selection kept by BusSeatLayoutActivity is cleared first.
		// Nothing opens without a network.
		buses_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (UtilityFlights.isNetworkAvailable(SelectBusServiceActivity.this)) {


					BusSeatLayoutActivity.Selected_seats_array.clear();
					Intent seatintent = new Intent(SelectBusServiceActivity.this, BusSeatLayoutActivity.class);
					seatintent.putExtra("BUS_SERVICES_LIST_POSITION", position);
					startActivity(seatintent);


				} else {
					Toast.makeText(SelectBusServiceActivity.this, "Network unavailable please check internet connection", Toast.LENGTH_LONG).show();
				}

			}
		});


		// The filter button is hidden only while the last row is on screen of a list longer than
		// the screen. For example firstVisibleItem 5 and visibleItemCount 6 give lastItem 11; with
		// 11 rows in total the button hides, and with 20 it shows.
		buses_listv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {



			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Utility.printLog("log", "log firstVisibleItem:" + firstVisibleItem + "--visibleItemCount--" + visibleItemCount
						+ "---totalItemCount--" + totalItemCount);
				int lastItem = firstVisibleItem + visibleItemCount;

				// Hide the filter button once the end of a scrollable list is reached
				if (visibleItemCount != totalItemCount) {

					if (lastItem == totalItemCount) {
						filter_bus.setVisibility(View.INVISIBLE);
					} else {
						filter_bus.setVisibility(View.VISIBLE);
					}


				}

			}
		});

		// Opens the filter screen with the current selections so it can show them, and expects a
		// result under request code 14, which onActivityResult handles.
		filter_bus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!availableTripsArry.isEmpty()) {

					Intent filett = new Intent(SelectBusServiceActivity.this, BusFilterFloatingClass.class);
					filett.putExtra("Bus_Type", Selected_bus_type);
					filett.putExtra("BUS_SEAT_TYPE", Selected_bus_seat_type);
					filett.putStringArrayListExtra("CHECK_SELECTED_BUSES", selectedbusessName);
					filett.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selectedBOARDINGPOINT);
					filett.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selectedDROPPINGPOINT);
					filett.putExtra("IS_APP_STARTFIRST_TIME", isappFirstTime);
					startActivityForResult(filett, 14);
				}
			}
		});


	}

	/**
	 * Sorts the displayed list by each trip's first fare, rounded to an int. addingBusesList sorts
	 * the fares ascending when they come as an array, so this is the lowest fare. For example
	 * fares 450.6 and 450.4 both round to 451 and 450, so the second trip sorts first.
	 */
	public void priceSorting() {


		Collections.sort(duplicate_availableTripsarry, new Comparator<BusAvaliableTripsPojo>() {
			@Override
			public int compare(BusAvaliableTripsPojo lhs, BusAvaliableTripsPojo rhs) {
				int d1 = Math.round(lhs.getFares().get(0));
				int d2 = Math.round(rhs.getFares().get(0));
				// Subtraction of two rounded fares is the comparator result; equal rounded fares
				// compare as equal and keep their relative order, since Collections.sort is
				// stable.
				return d1 - d2;
			}
		});
		if (inc_order_price) {
			rbSortPrice.setText("Bus Fare"+"\u2193");

			adapter.notifyDataSetChanged();
			inc_order_price = false;
		} else {
			rbSortPrice.setText("Bus Fare"+"\u2191");
			Collections.reverse(duplicate_availableTripsarry);
			adapter.notifyDataSetChanged();

			inc_order_price = true;
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Despite its name, this method sorts by available seats. Each trip's availableSeats string is
	 * parsed as an int and compared numerically. The Seats label and the inc_order_arrival flag
	 * follow the same toggle as the fare sort.
	 */
	public void arrivalTimeSorting() {


		Collections.sort(duplicate_availableTripsarry, new Comparator<BusAvaliableTripsPojo>() {
			@Override
			public int compare(BusAvaliableTripsPojo lhs, BusAvaliableTripsPojo rhs) {
				int d1 = Integer.parseInt(lhs.getAvailableSeats());
				int d2 = Integer.parseInt(rhs.getAvailableSeats());
				return d1 - d2;
			}
		});
		if (inc_order_arrival) {
			rbSortArrival.setText("Seats"+"\u2193");

			adapter.notifyDataSetChanged();
			inc_order_arrival = false;
		} else {
			rbSortArrival.setText("Seats"+"\u2191");
			Collections.reverse(duplicate_availableTripsarry);
			adapter.notifyDataSetChanged();
			inc_order_arrival = true;
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Sorts by departure time. Each departureTime string is parsed as an int and turned into a
	 * Date by UtilityFlights.formatDate. A ParseException leaves the result at 0, so that pair
	 * compares as equal.
	 */
	public void deptTimeSorting() {

		Collections.sort(duplicate_availableTripsarry, new Comparator<BusAvaliableTripsPojo>() {
			@Override
			public int compare(BusAvaliableTripsPojo lhs, BusAvaliableTripsPojo rhs) {
				int result = 0;
				try {
					Date d1 = UtilityFlights.formatDate(Integer.parseInt(lhs.getDepartureTime()));
					Date d2 = UtilityFlights.formatDate(Integer.parseInt(rhs.getDepartureTime()));

					result = d1.compareTo(d2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
		if (inc_order_dept) {
			rbSortDeprt.setText("Departure" +"\u2193");

			adapter.notifyDataSetChanged();
			inc_order_dept = false;
		} else {
			rbSortDeprt.setText("Departure" +"\u2191");
			Collections.reverse(duplicate_availableTripsarry);
			adapter.notifyDataSetChanged();
			inc_order_dept = true;
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * The home arrow closes the screen. The filter item opens the right-hand drawer and lists each
	 * active selection as a checkable row. Unchecking rows and pressing the apply button removes
	 * those selections.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean baack;
		int i = item.getItemId();
		if (i == android.R.id.home) {

			finish();
			baack = true;

		} else if (i == R.id.action_filter) {


			mDrawerLayout.openDrawer(Gravity.RIGHT);
			// Rows are rebuilt from the current selections with category codes 0 bus name, 1
			// boarding point, 2 dropping point, 3 bus type and 4 seat type. A type of "ALL" gets
			// no row because it is no restriction.
			custamised_filter_data.clear();
			for (int j = 0; j < selectedbusessName.size(); j++) {
				custamised_filter_data.add(new FilteradapterPojo(0, selectedbusessName.get(j)));
			}
			for (int j = 0; j < selectedBOARDINGPOINT.size(); j++) {
				custamised_filter_data.add(new FilteradapterPojo(1, selectedBOARDINGPOINT.get(j)));
			}
			for (int j = 0; j < selectedDROPPINGPOINT.size(); j++) {
				custamised_filter_data.add(new FilteradapterPojo(2, selectedDROPPINGPOINT.get(j)));
			}
			if (Selected_bus_type != null) {
				if (!Selected_bus_type.equalsIgnoreCase("ALL")) {
					custamised_filter_data.add(new FilteradapterPojo(3, Selected_bus_type));
				}
			}
			if (Selected_bus_seat_type != null) {
				if (!Selected_bus_seat_type.equalsIgnoreCase("ALL")) {
					custamised_filter_data.add(new FilteradapterPojo(4, Selected_bus_seat_type));
				}
			}


			// A new adapter is made each time the drawer opens, and its constructor resets
			// checkBoxState to one true entry per row. So every listed selection starts checked.
			filterAdapter = new BusesDrawerFilterAdapter(this, custamised_filter_data);
			lv_buses_filtering.setAdapter(filterAdapter);
			lv_buses_filtering.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicking anywhere on the row toggles its checkbox and stores the new state
					// at the same index in checkBoxState.
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_prefered_air);
					TextView view1 = (TextView) view.findViewById(R.id.air_flights_name);
					checkbox.setChecked(!checkbox.isChecked());
					if (checkbox.isChecked()) {
						checkBoxState[position] = true;

					} else {
						checkBoxState[position] = false;


					}


					// Relabels the back button as APPLY once any row has changed; its click
					// handler is the same either way.
					back_buton.setBackgroundColor(Color.rgb(164, 198, 57));
					back_buton.setText("APPLY");
					isappFirstTime = false;
					invalidateOptionsMenu();

				}
			});
			// Reset drops every selection, restores the full trip list and re-sorts it in the
			// current direction. It hides the filter menu item because no filter is active any
			// more.
			reset_buton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mDrawerLayout.closeDrawers();
					Selected_bus_type = "ALL";
					Selected_bus_seat_type = "ALL";
					selectedDROPPINGPOINT.clear();
					selectedBOARDINGPOINT.clear();
					selectedbusessName.clear();
					custamised_filter_data.clear();

					duplicate_availableTripsarry.clear();
					duplicate_availableTripsarry.addAll(availableTripsArry);

					// Flipping the flag before the sort keeps the direction. If the last fare sort
					// was ascending the flag is false; it becomes true, so priceSorting sorts
					// ascending again and sets it back to false.
					int id_rb_checked_present = radiogroup_sorting.getCheckedRadioButtonId();
					if (id_rb_checked_present == R.id.radioButtonSortArrival) {
						inc_order_arrival = inc_order_arrival ? false : true;
						arrivalTimeSorting();
					} else if (id_rb_checked_present == R.id.radioButtonSortDeparter) {
						inc_order_dept = inc_order_dept ? false : true;
						deptTimeSorting();
					} else if (id_rb_checked_present == R.id.radioButtonSortPrice) {
						inc_order_price = inc_order_price ? false : true;
						priceSorting();
					}
					txt_total_buses.setText("Total Buses " + duplicate_availableTripsarry.size());
					// mMenu is set in onCreateOptionsMenu, which has run by the time a menu item
					// can be chosen.
					mMenu.findItem(R.id.action_filter).setVisible(false);
				}
			});
			// Rebuilds every selection from the rows still checked in the drawer, then refilters
			// the trips and closes the drawer.
			back_buton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedbusessName.clear();
					selectedDROPPINGPOINT.clear();
					selectedBOARDINGPOINT.clear();
					Selected_bus_type = "ALL";
					Selected_bus_seat_type = "ALL";
					// Every category is read back from the checked rows. An unchecked bus type or
					// seat type row leaves that type at "ALL". checkBoxState is
					// indexed like custamised_filter_data, so this loop must run before that list
					// is cleared.
					for (int i = 0; i < custamised_filter_data.size(); i++) {
						if (checkBoxState[i]) {
							int categoryType = custamised_filter_data.get(i).getCategirytype();
							if (categoryType == 0) {
								selectedbusessName.add(custamised_filter_data.get(i).getTitle());
							} else if (categoryType == 1) {
								selectedBOARDINGPOINT.add(custamised_filter_data.get(i).getTitle());
							} else if (categoryType == 2) {
								selectedDROPPINGPOINT.add(custamised_filter_data.get(i).getTitle());
							} else if (categoryType == 3) {
								Selected_bus_type = custamised_filter_data.get(i).getTitle();
							} else if (categoryType == 4) {
								Selected_bus_seat_type = custamised_filter_data.get(i).getTitle();
							}
						}
					}
					// Cleared only after the loop above has read it, because checkBoxState indexes
					// match this list.
					custamised_filter_data.clear();
					doFiltermethodoftravels();
					mDrawerLayout.closeDrawers();
				}
			});
			baack = true;
		} else {
			baack = super.onOptionsItemSelected(item);
		}
		return baack;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter_menu, menu);
		// Kept so the filtering and reset code can show or hide the filter menu item later.
		mMenu = menu;
		return true;
	}

	/**
	 * Handles the reply of the filter screen started with request code 14. All five selections and
	 * the first-time flag are replaced by the returned values, then the trip list is refiltered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 14) {
			selectedbusessName.clear();
			selectedBOARDINGPOINT.clear();
			selectedDROPPINGPOINT.clear();

			selectedbusessName = data.getStringArrayListExtra("CHECK_SELECTED_BUSES");
			selectedBOARDINGPOINT = data.getStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS");
			selectedDROPPINGPOINT = data.getStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS");
			Selected_bus_seat_type = data.getStringExtra("BUS_SEAT_TYPE");
			Selected_bus_type = data.getStringExtra("Bus_Type");
			isappFirstTime = data.getBooleanExtra("IS_APP_STARTFIRST_TIME", false);

			doFiltermethodoftravels();

		}
	}

	/**
	 * Rebuilds the displayed list from the full list. Within one category a trip matches if any
	 * selected value matches it. Across categories all non-empty ones must match, and an empty
	 * category adds no restriction. Bus names are compared case-insensitively with getTravels;
	 * boarding and dropping points must equal a bpName exactly. Trips passing these checks go to
	 * selectAddedopeartor, which applies the bus type and seat type.
	 */
	private void doFiltermethodoftravels() {
		duplicate_availableTripsarry.clear();
		filter_temp_availtripsarry.clear();

		// The filter menu item is visible only while some selection is active. With nothing
		// selected the loop below passes every trip through, limited only by the two "ALL" types.
		if (selectedbusessName.isEmpty() && selectedBOARDINGPOINT.isEmpty() && selectedDROPPINGPOINT.isEmpty()
				&& Selected_bus_seat_type.equalsIgnoreCase("ALL") && Selected_bus_type.equalsIgnoreCase("ALL")) {
			mMenu.findItem(R.id.action_filter).setVisible(false);
		} else {
			mMenu.findItem(R.id.action_filter).setVisible(true);
		}
		for (int b = 0; b < availableTripsArry.size(); b++) {
			// Worked case: selected names ["X"], boarding ["A"], no dropping points. A trip whose
			// travels is "x" and whose boarding list has a bpName "A" reaches selectAddedopeartor
			// once from that boarding match.
			if (!selectedbusessName.isEmpty()) {
				for (int c = 0; c < selectedbusessName.size(); c++) {

					if (selectedbusessName.get(c).equalsIgnoreCase(availableTripsArry.get(b).getTravels())) {


						if (selectedBOARDINGPOINT.isEmpty()) {
							if (selectedDROPPINGPOINT.isEmpty()) {
								selectAddedopeartor(b);

							} else {
								// A trip is offered once for every dropping point that matches.
								// Repeat offers are absorbed by the contains check in
								// selectAddedopeartor.
								for (int z = 0; z < availableTripsArry.get(b).getDropingTimesArray().size(); z++) {
									if (selectedDROPPINGPOINT.contains(availableTripsArry.get(b).getDropingTimesArray().get(z).get("bpName"))) {
										selectAddedopeartor(b);

									}
								}
							}


						} else {
							// With both boarding and dropping points selected, a trip is offered
							// once for each pair of a matching boarding point and a matching
							// dropping point.
							for (int a = 0; a < availableTripsArry.get(b).getBoardingArrayList().size(); a++) {
								if (selectedBOARDINGPOINT.contains(availableTripsArry.get(b).getBoardingArrayList().get(a).get("bpName"))) {
									if (selectedDROPPINGPOINT.isEmpty()) {
										selectAddedopeartor(b);
									} else {

										for (int z = 0; z < availableTripsArry.get(b).getDropingTimesArray().size(); z++) {
											if (selectedDROPPINGPOINT.contains(availableTripsArry.get(b).getDropingTimesArray().get(z).get("bpName"))) {
												selectAddedopeartor(b);
											}
										}
									}


								}
							}
						}

					}
				}

			} else if (selectedBOARDINGPOINT.isEmpty()) {
				if (selectedDROPPINGPOINT.isEmpty()) {
					selectAddedopeartor(b);
				} else {

					for (int z = 0; z < availableTripsArry.get(b).getDropingTimesArray().size(); z++) {
						if (selectedDROPPINGPOINT.contains(availableTripsArry.get(b).getDropingTimesArray().get(z).get("bpName"))) {
							selectAddedopeartor(b);
						}
					}
				}


			} else {
				for (int a = 0; a < availableTripsArry.get(b).getBoardingArrayList().size(); a++) {
					if (selectedBOARDINGPOINT.contains(availableTripsArry.get(b).getBoardingArrayList().get(a).get("bpName"))) {
						if (selectedDROPPINGPOINT.isEmpty()) {
							selectAddedopeartor(b);
						} else {

							for (int z = 0; z < availableTripsArry.get(b).getDropingTimesArray().size(); z++) {
								if (selectedDROPPINGPOINT.contains(availableTripsArry.get(b).getDropingTimesArray().get(z).get("bpName"))) {
									selectAddedopeartor(b);
								}
							}
						}


					}
				}
			}

		}


		//LinkedHashSet is used to remove duplication of content in filter_temp_availabletravelsarry.
		filter_temp_availtripsarry = new ArrayList<>(new LinkedHashSet(filter_temp_availtripsarry));

		// Copies the de-duplicated matches into the adapter's list in place, keeping the order in
		// which trips were matched until the re-sort below.
		duplicate_availableTripsarry.addAll(filter_temp_availtripsarry);
		// The order flag is flipped first so that re-sorting keeps the current direction
		int id_rb_checked_present = radiogroup_sorting.getCheckedRadioButtonId();
		if (id_rb_checked_present == R.id.radioButtonSortArrival) {
			inc_order_arrival = inc_order_arrival ? false : true;
			arrivalTimeSorting();
		} else if (id_rb_checked_present == R.id.radioButtonSortDeparter) {
			inc_order_dept = inc_order_dept ? false : true;
			deptTimeSorting();
		} else if (id_rb_checked_present == R.id.radioButtonSortPrice) {
			inc_order_price = inc_order_price ? false : true;
			priceSorting();
		}
		// The count shows the filtered total, not the number of trips loaded.
		txt_total_buses.setText("Total Buses " + duplicate_availableTripsarry.size());
	}

	/**
	 * Adds the trip at index b of the full list to filter_temp_availtripsarry if it fits the
	 * selected bus type and seat type. Bus type "AC" requires isAC and "Non-AC" requires isNonAC,
	 * while "ALL" ignores both flags. Seat type "Seater" or "Sleeper" requires the matching flag,
	 * and "ALL" ignores them. Any other string in either field matches no case, so no trip is
	 * added. For example "AC" with "Sleeper" keeps only trips that are both AC and sleeper.
	 */
	public void selectAddedopeartor(int b) {

		switch (Selected_bus_type) {

			case "AC":

				if (availableTripsArry.get(b).isAC()) {

					switch (Selected_bus_seat_type) {
						case "Seater":
							if (availableTripsArry.get(b).isSeater()) {
								// The contains check keeps one copy of a trip that
								// doFiltermethodoftravels offers more than once.
								if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
									filter_temp_availtripsarry.add(availableTripsArry.get(b));
								}

							}
							break;
						case "Sleeper":
							if (availableTripsArry.get(b).isSleeper()) {
								if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
									filter_temp_availtripsarry.add(availableTripsArry.get(b));
								}

							}
							break;
						case "ALL":
							if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
								filter_temp_availtripsarry.add(availableTripsArry.get(b));

							}
							break;
					}


				}
				break;
			case "Non-AC":

				if (availableTripsArry.get(b).isNonAC()) {

					switch (Selected_bus_seat_type) {
						case "Seater":

							if (availableTripsArry.get(b).isSeater()) {
								if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
									filter_temp_availtripsarry.add(availableTripsArry.get(b));
								}
							}
							break;
						case "Sleeper":
							if (availableTripsArry.get(b).isSleeper()) {
								if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
									filter_temp_availtripsarry.add(availableTripsArry.get(b));
								}

							}
							break;
						case "ALL":
							if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
								filter_temp_availtripsarry.add(availableTripsArry.get(b));

							}
							break;
					}


				}

				break;
			// With no bus type restriction only the seat type is checked.
			case "ALL":


				switch (Selected_bus_seat_type) {
					case "Seater":
						if (availableTripsArry.get(b).isSeater()) {
							if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
								filter_temp_availtripsarry.add(availableTripsArry.get(b));
							}

						}
						break;
					case "Sleeper":
						if (availableTripsArry.get(b).isSleeper()) {
							if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
								filter_temp_availtripsarry.add(availableTripsArry.get(b));
							}

						}
						break;
					case "ALL":
						if (!filter_temp_availtripsarry.contains(availableTripsArry.get(b))) {
							filter_temp_availtripsarry.add(availableTripsArry.get(b));

						}
						break;
				}


				break;

		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * Drawer adapter over the current selection rows. It reads and writes the activity's
	 * checkBoxState, which its constructor replaces with a new array, all true, sized to the rows.
	 */
	public class BusesDrawerFilterAdapter extends BaseAdapter {
		ArrayList<FilteradapterPojo> data;
		LayoutInflater inflater;
		Context context;

		public BusesDrawerFilterAdapter(Context context, ArrayList<FilteradapterPojo> data) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.data = data;
			checkBoxState = new boolean[data.size()];

			for (int i = 0; i < checkBoxState.length; i++)
				checkBoxState[i] = true;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FilteradapterPojo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used by this screen, so every row reports 0.
			return 0;
		}

		/**
		 * Reuses row views through the holder stored as the view tag. Each bind sets the icon,
		 * title and checked state and replaces the checkbox listener, so a recycled row updates
		 * the flag of its current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Myvholder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.flights_prefer_list_row_layout, parent, false);
				holder = new Myvholder(convertView);

				holder.checbox = (CheckBox) convertView.findViewById(R.id.checkbox_prefered_air);
				holder.airlogo = (ImageView) convertView.findViewById(R.id.air_image);
				holder.airname = (TextView) convertView.findViewById(R.id.air_flights_name);

				convertView.setTag(holder);
			} else {
				holder = (Myvholder) convertView.getTag();
			}

			// Boarding and dropping point rows get the place icon; bus name and type rows get the
			// bus icon.
			if (getItem(position).getCategirytype() == 1 || getItem(position).getCategirytype() == 2) {
				holder.airlogo.setImageResource(R.drawable.ic_place);
			} else {

				holder.airlogo.setImageResource(R.drawable.ic_bus);
			}

			holder.airname.setText(data.get(position).getTitle());

			holder.checbox.setChecked(checkBoxState[position]);


			// A direct tap on the checkbox changes its own state first, so isChecked here is
			// already the new value that is stored.
			holder.checbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (((CheckBox) v).isChecked()) {

						checkBoxState[position] = true;


					} else {

						checkBoxState[position] = false;

					}

					Utility.printLog("", "checkbox clicked at " + position + getItem(position));
				}
			});


			return convertView;
		}

		/**
		 * Holds a row's views; the constructor stores nothing and getView fills the fields after
		 * creating it.
		 */
		public class Myvholder {
			ImageView airlogo;
			TextView airname;

			CheckBox checbox;
			CheckedTextView checkedTextView;


			public Myvholder(View item) {


			}
		}
	}


	/**
	 * Turns one trip object from the reply into a BusAvaliableTripsPojo and appends it to
	 * availableTripsArry. Keys read with getString or getBoolean are required, and a missing one
	 * throws JSONException. The add is the last step, so such a trip is left out and the remaining
	 * trips still load. Boarding times, dropping times, fare details and fares are each accepted
	 * as either an array or a single object.
	 */
	private void addingBusesList(JSONObject jobj) {


		try {

			BusAvaliableTripsPojo trippojo = new BusAvaliableTripsPojo();
			trippojo.setAC(jobj.getBoolean("AC"));
			trippojo.setArrivalTime(jobj.getString("arrivalTime"));
			trippojo.setAvailableSeats(jobj.getString("availableSeats"));

			// Every boarding point must carry all eight keys; a single object is treated as a list
			// of one.
			if (jobj.get("boardingTimes") instanceof JSONArray) {
				ArrayList<HashMap<String, String>> boarding_ary = new ArrayList<>();
				JSONArray jboarding_array = jobj.getJSONArray("boardingTimes");

				for (int j = 0; j < jboarding_array.length(); j++) {
					HashMap<String, String> hm_board = new HashMap<>();
					JSONObject jboardobj = jboarding_array.getJSONObject(j);
					hm_board.put("address", jboardobj.getString("address"));
					hm_board.put("bpId", jboardobj.getString("bpId"));
					hm_board.put("bpName", jboardobj.getString("bpName"));
					hm_board.put("contactNumber", jboardobj.getString("contactNumber"));
					hm_board.put("landmark", jboardobj.getString("landmark"));
					hm_board.put("location", jboardobj.getString("location"));
					hm_board.put("prime", jboardobj.getString("prime"));
					hm_board.put("time", jboardobj.getString("time"));
					boarding_ary.add(hm_board);
				}
				trippojo.getBoardingArrayList().addAll(boarding_ary);
			} else if (jobj.get("boardingTimes") instanceof JSONObject) {

				JSONObject jboardobj = jobj.getJSONObject("boardingTimes");

				HashMap<String, String> hm_board = new HashMap<>();
				hm_board.put("address", jboardobj.getString("address"));
				hm_board.put("bpId", jboardobj.getString("bpId"));
				hm_board.put("bpName", jboardobj.getString("bpName"));
				hm_board.put("contactNumber", jboardobj.getString("contactNumber"));
				hm_board.put("landmark", jboardobj.getString("landmark"));
				hm_board.put("location", jboardobj.getString("location"));
				hm_board.put("prime", jboardobj.getString("prime"));
				hm_board.put("time", jboardobj.getString("time"));
				trippojo.getBoardingArrayList().add(hm_board);
			}
			trippojo.setBusType(jobj.getString("busType"));
			trippojo.setBusTypeId(jobj.getString("busTypeId"));
			trippojo.setCancellationPolicy(jobj.getString("cancellationPolicy"));
			trippojo.setDepartureTime(jobj.getString("departureTime"));
			trippojo.setDoj(jobj.getString("doj"));


			// Dropping times are optional. An entry without bpId or bpName is skipped, and other
			// missing keys are stored as empty strings, so bpName is always present for the
			// filter.
			if (jobj.has("droppingTimes")) {
				if (jobj.get("droppingTimes") instanceof JSONArray) {
					ArrayList<HashMap<String, String>> dropingarry = new ArrayList<>();
					JSONArray jdropin_ary = jobj.getJSONArray("droppingTimes");
					for (int j = 0; j < jdropin_ary.length(); j++) {
						HashMap<String, String> hm_drop = new HashMap<>();
						JSONObject jboardobj = jdropin_ary.getJSONObject(j);


						if (jboardobj.has("bpId") && jboardobj.has("bpName")) {
							if (jboardobj.has("address")) {
								hm_drop.put("address", jboardobj.getString("address"));
							} else {
								hm_drop.put("address", "");
							}
							hm_drop.put("bpId", jboardobj.getString("bpId"));
							hm_drop.put("bpName", jboardobj.getString("bpName"));

							if (jboardobj.has("contactNumber")) {
								hm_drop.put("contactNumber", jboardobj.getString("contactNumber"));

							} else {
								hm_drop.put("contactNumber", "");
							}

							if (jboardobj.has("landmark")) {
								hm_drop.put("landmark", jboardobj.getString("landmark"));
							} else {
								hm_drop.put("landmark", "");
							}


							if (jboardobj.has("location")) {
								hm_drop.put("location", jboardobj.getString("location"));
							} else {
								hm_drop.put("location", "");
							}

							if (jboardobj.has("prime")) {
								hm_drop.put("prime", jboardobj.getString("prime"));
							} else {
								hm_drop.put("prime", "");
							}


							if (jboardobj.has("time")) {
								hm_drop.put("time", jboardobj.getString("time"));
							} else {
								hm_drop.put("time", "");
							}

							dropingarry.add(hm_drop);
						}
					}

					trippojo.getDropingTimesArray().addAll(dropingarry);
				} else if (jobj.get("droppingTimes") instanceof JSONObject) {

					HashMap<String, String> hm_drop = new HashMap<>();
					JSONObject jboardobj = jobj.getJSONObject("droppingTimes");

					if (jboardobj.has("bpId") && jboardobj.has("bpName")) {
						if (jboardobj.has("address")) {
							hm_drop.put("address", jboardobj.getString("address"));
						} else {
							hm_drop.put("address", "");
						}
						hm_drop.put("bpId", jboardobj.getString("bpId"));
						hm_drop.put("bpName", jboardobj.getString("bpName"));

						if (jboardobj.has("contactNumber")) {
							hm_drop.put("contactNumber", jboardobj.getString("contactNumber"));

						} else {
							hm_drop.put("contactNumber", "");
						}

						if (jboardobj.has("landmark")) {
							hm_drop.put("landmark", jboardobj.getString("landmark"));
						} else {
							hm_drop.put("landmark", "");
						}


						if (jboardobj.has("location")) {
							hm_drop.put("location", jboardobj.getString("location"));
						} else {
							hm_drop.put("location", "");
						}

						if (jboardobj.has("prime")) {
							hm_drop.put("prime", jboardobj.getString("prime"));
						} else {
							hm_drop.put("prime", "");
						}


						if (jboardobj.has("time")) {
							hm_drop.put("time", jboardobj.getString("time"));
						} else {
							hm_drop.put("time", "");
						}

						trippojo.getDropingTimesArray().add(hm_drop);
					}
				}
			}


			if (jobj.get("fareDetails") instanceof JSONArray) {
				JSONArray Jfaredetailry = jobj.getJSONArray("fareDetails");

				for (int b = 0; b < Jfaredetailry.length(); b++) {
					JSONObject jfaredeobj = Jfaredetailry.getJSONObject(b);
					HashMap<String, String> hp_fare = new HashMap<>();
					hp_fare.put("baseFare", jfaredeobj.getString("baseFare"));
					hp_fare.put("markupFareAbsolute", jfaredeobj.getString("markupFareAbsolute"));
					hp_fare.put("markupFarePercentage", jfaredeobj.getString("markupFarePercentage"));
					hp_fare.put("operatorServiceChargeAbsolute", jfaredeobj.getString("operatorServiceChargeAbsolute"));
					hp_fare.put("operatorServiceChargePercentage", jfaredeobj.getString("operatorServiceChargePercentage"));
					hp_fare.put("serviceTaxAbsolute", jfaredeobj.getString("serviceTaxAbsolute"));
					hp_fare.put("serviceTaxPercentage", jfaredeobj.getString("serviceTaxPercentage"));
					hp_fare.put("totalFare", jfaredeobj.getString("totalFare"));
					trippojo.getFaresDetails().add(hp_fare);

				}
			} else if (jobj.get("fareDetails") instanceof JSONObject) {
				Utility.printLog("check", "check fare detals is" + (jobj.get("fareDetails") instanceof JSONObject));
				JSONObject jfaredeobj = jobj.getJSONObject("fareDetails");
				HashMap<String, String> hp_fare = new HashMap<>();
				hp_fare.put("baseFare", jfaredeobj.getString("baseFare"));
				hp_fare.put("markupFareAbsolute", jfaredeobj.getString("markupFareAbsolute"));
				hp_fare.put("markupFarePercentage", jfaredeobj.getString("markupFarePercentage"));
				hp_fare.put("operatorServiceChargeAbsolute", jfaredeobj.getString("operatorServiceChargeAbsolute"));
				hp_fare.put("operatorServiceChargePercentage", jfaredeobj.getString("operatorServiceChargePercentage"));
				hp_fare.put("serviceTaxAbsolute", jfaredeobj.getString("serviceTaxAbsolute"));
				hp_fare.put("serviceTaxPercentage", jfaredeobj.getString("serviceTaxPercentage"));
				hp_fare.put("totalFare", jfaredeobj.getString("totalFare"));
				trippojo.getFaresDetails().add(hp_fare);
			}

			// Array fares are parsed to Float and sorted ascending, so element 0 is the lowest
			// fare used by priceSorting. A single fare becomes a list of one.
			if (jobj.get("fares") instanceof JSONArray) {
				JSONArray jfaary = jobj.getJSONArray("fares");

				for (int a = 0; a < jfaary.length(); a++) {
					trippojo.getFares().add(Float.parseFloat(jfaary.getString(a)));
				}
				Collections.sort(trippojo.getFares());
			} else {
				trippojo.getFares().add(Float.parseFloat(jobj.getString("fares")));
			}

			trippojo.setId(jobj.getString("id"));
			trippojo.setIdProofRequired(jobj.getString("idProofRequired"));
			trippojo.setLiveTrackingAvailable(jobj.getString("liveTrackingAvailable"));
			trippojo.setNonAC(jobj.getBoolean("nonAC"));
			trippojo.setOperator(jobj.getString("operator"));
			trippojo.setPartialCancellationAllowed(jobj.getString("partialCancellationAllowed"));
			// Optional fields get the default "0" when absent, and mTicketEnabled defaults to
			// false.
			if (jobj.has("rating")) {
				trippojo.setRating(jobj.getString("rating"));
			} else {
				trippojo.setRating("0");
			}

			trippojo.setRouteId(jobj.getString("routeId"));
			trippojo.setSeater(jobj.getBoolean("seater"));
			trippojo.setSleeper(jobj.getBoolean("sleeper"));
			if (jobj.has("tatkalTime")) {
				trippojo.setTatkalTime(jobj.getString("tatkalTime"));
			} else {
				trippojo.setTatkalTime("0");
			}

			trippojo.setTravels(jobj.getString("travels"));
			trippojo.setVehicleType(jobj.getString("vehicleType"));

			if (jobj.has("zeroCancellationTime")) {
				trippojo.setZeroCancellationTime(jobj.getString("zeroCancellationTime"));
			} else {
				trippojo.setZeroCancellationTime("0");
			}

			if (jobj.has("mTicketEnabled")) {
				trippojo.setmTicketEnabled(jobj.getBoolean("mTicketEnabled"));

			} else {
				trippojo.setmTicketEnabled(false);
			}


			availableTripsArry.add(trippojo);


		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	/**
	 * Runs the trip request off the main thread. A dialog that cannot be cancelled blocks the
	 * screen until the reply has been handled.
	 */
	class Loopingclass extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(SelectBusServiceActivity.this);
			pd.setMessage("Please wait bus services loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {


			// Passes the URL and the JSON body to Utility.setUpHttpsConnection; a null result is
			// handled in onPostExecute.
			String finalResult = Utility.setUpHttpsConnection(params[0], params[1]);

			return finalResult;
		}


		@Override
		protected void onPostExecute(String finalresult) {
			super.onPostExecute(finalresult);
			try {
				if (finalresult != null) {
					// Starts from an empty full list for this reply; the displayed list is not
					// replaced because the adapter holds it.
					availableTripsArry = new ArrayList<>();
					try {
						JSONObject jmainobj = new JSONObject(finalresult);
						// availableTrips may be an array of trips or a single trip object; either
						// way each one goes through addingBusesList.
						if (jmainobj.get("availableTrips") instanceof JSONArray) {
							JSONArray javailabletrips = jmainobj.getJSONArray("availableTrips");

							for (int i = 0; i < javailabletrips.length(); i++) {
								JSONObject jobj = javailabletrips.getJSONObject(i);
								addingBusesList(jobj);

							}
						} else if (jmainobj.get("availableTrips") instanceof JSONObject) {
							JSONObject jobj = jmainobj.getJSONObject("availableTrips");
							addingBusesList(jobj);

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					Utility.printLog("Json string", "error in string is null");

				}

				// An empty list also results from a null reply or a parse failure, so all three
				// cases show the same alert.
				if (availableTripsArry.size() == 0) {

					AlertDialog.Builder alert = new AlertDialog.Builder(SelectBusServiceActivity.this);
					alert.setTitle("Alert!...");
					alert.setMessage("seems currently there are no travels please try again...");
					alert.create();
					alert.show();
					alert.setCancelable(true);


				} else {
					duplicate_availableTripsarry.addAll(availableTripsArry);
					txt_total_buses.setText("Total Buses " + duplicate_availableTripsarry.size());
					// On the first load inc_order_price is still true, so the list starts in
					// ascending fare order with the Bus Fare down-arrow label.
					priceSorting();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utility.showDialog(SelectBusServiceActivity.this, getString(R.string.server_error_msg));
			}

			// The dialog is dismissed after every outcome, including the alert and error paths.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
}
