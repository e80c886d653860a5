/*
 * Shows the round-trip itinerary review screen: it reads onward and return segment helpers and a
 * track ID from the launching Intent, lists each leg's segments, and then prices both legs through
 * a remote tax call. AirGetTax runs twice in sequence. The first run prices the onward leg
 * (currentCount 1), and its own onPostExecute starts a second run for the return leg (currentCount
 * 2). Each run builds its request with makeJsonObject, writes the returned per-passenger amounts
 * back into that leg's segments and adds to the shared running totals. Only after the second run
 * is the fare summary filled in and the progress dialog closed. Continue then hands the updated
 * segments, the latest track ID and the totals to FlightsTravelllerDetails.
 */
package com.travel.flights;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.travel.flights.pojo.AvailSegmentsHelper;
import com.travel.flights.pojo.TaxResFlightSegmentItemHelper;
import com.travel.flights.pojo.TaxResFlightSegmentsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen state lives in instance fields shared by onCreate, the click listeners and both
 * AirGetTax runs; the task is an inner class so it can read and write them directly.
 */
public class NEWFlightsRoundTripItinearry extends AppCompatActivity {
	private Toolbar tollbar;
	private TextView tv_title;
	private ProgressDialog progressDialog;
	private ListView segmentslistVonward;
	private ListView segmentslistVreturn;
	private RelativeLayout mDiscountLayout;
	private RelativeLayout mConvenienceFeeLayout;
	private TextView header_cities, header_tripduration, header_citiesRT, header_tripdurationRT;
	private LinearLayout header_lltrip, header_lltripRT;
	/**
	 * Starts as the TRACK_ID extra; each successful tax response replaces it, so the return-leg
	 * request and the next screen carry the ID from the latest call.
	 */
	private String userTrackId;
	private AvailSegmentsHelper onGoingsegmentDetails, returnsegmentDetails;
	/**
	 * Running totals across both legs: each AirGetTax run adds its leg's gross and basic sums, and
	 * totalTaxPrice is set only after the return leg, as gross minus basic.
	 */
	private float totalGrossAmount = 0, totalBasicPrice = 0, totalTaxPrice = 0;
	/**
	 * Selects the leg that the next AirGetTax run prices: 1 for onward, 2 for return.
	 * onPostExecute moves it from 1 to 2, and no third run is started.
	 */
	private int currentCount = 1;
	/**
	 * Set from FailureRemarks when a response has status "0"; shown in the alert when a run yields
	 * no tax segments.
	 */
	private String failureRemarks;

	private TextView txt_total_travellers, txt_convenienceFee, txt_discounted, txt_total_fare, txt_base_fare, txt_taxes_fares;
	private Button txt_show_fare_breakup, continue_btn;
	private LinearLayout show_fare_breakup_ll;
	private TextView convenienceStatus;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_roundtrip_itinirary);
		tollbar = findViewById(R.id.travelertoolbar);
		setSupportActionBar(tollbar);
		tv_title = tollbar.findViewById(R.id.tvTLbartitle);
		tv_title.setText("Review itinerary");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(this, tollbar);
		segmentslistVonward = findViewById(R.id.listforward);
		segmentslistVonward.setOnItemClickListener(null);
		segmentslistVreturn = findViewById(R.id.listretur);
		header_cities = findViewById(R.id.txtSecto);
		header_cities.setText(FlightsMainActivity.AIrport_FRomcity + "  TO  " + FlightsMainActivity.AIrport_Tocity);
		header_lltrip = findViewById(R.id.header_ll_tri);
		header_tripduration = findViewById(R.id.tripDuratio);
		header_citiesRT = findViewById(R.id.txtSectoRT);
		// The return header reverses the origin and destination held in FlightsMainActivity's
		// static fields.
		header_citiesRT.setText(FlightsMainActivity.AIrport_Tocity + "  TO  " + FlightsMainActivity.AIrport_FRomcity);
		header_lltripRT = findViewById(R.id.header_ll_triRT);
		header_tripdurationRT = findViewById(R.id.tripDuratioRT);
		txt_total_travellers = findViewById(R.id.tv_total_travellers);
		txt_total_fare = findViewById(R.id.tv_total_fare);
		txt_base_fare = findViewById(R.id.tv_base_fare);
		txt_taxes_fares = findViewById(R.id.tv_taxes_fares);
		txt_show_fare_breakup = findViewById(R.id.tv_show_farebreakup);
		continue_btn = findViewById(R.id.continue_booking_btn);
		show_fare_breakup_ll = findViewById(R.id.fare_breakup_ll);
		convenienceStatus = findViewById(R.id.convenience_status);
		txt_discounted = findViewById(R.id.tv_discount);
		txt_convenienceFee = findViewById(R.id.tv_convenienceFee);
		mDiscountLayout = findViewById(R.id.discount_layout);
		mConvenienceFeeLayout = findViewById(R.id.convenience_layout);

		txt_total_travellers.setText("Fare for " + FlightsMainActivity.travellers);

		Intent Flightitinintent = getIntent();
		userTrackId = Flightitinintent.getStringExtra("TRACK_ID");
		onGoingsegmentDetails = (AvailSegmentsHelper) Flightitinintent.getSerializableExtra("FLIGHTS");
		returnsegmentDetails = (AvailSegmentsHelper) Flightitinintent.getSerializableExtra("RETURN_FLIGHTS");

        // Any exception while building the lists, such as a missing FLIGHTS or RETURN_FLIGHTS
        // extra leaving a helper null, shows the error alert instead of crashing; the listeners
        // and the tax task below are still set up.
        try {
			String citiesjson = loadJSONFromAsset();
			// The trip header with total duration is revealed only for a leg with more than one
			// segment, that is, a connecting itinerary.
			if (onGoingsegmentDetails.getAvailSegments().size() > 1) {
				header_lltrip.setVisibility(View.VISIBLE);
				header_tripduration.setText(onGoingsegmentDetails
						.getTotoalDuration());
			}
			FlightsItineraryAdapter itineraryadapteronward = new FlightsItineraryAdapter(this, onGoingsegmentDetails, citiesjson);
			segmentslistVonward.setAdapter(itineraryadapteronward);
			// Fixes the list height to fit every row, so the whole leg is visible at once; see
			// updateListViewHeight.
			NEWFlightsRoundTripItinearry.updateListViewHeight(segmentslistVonward);

			if (returnsegmentDetails.getAvailSegments().size() > 1) {
				header_lltripRT.setVisibility(View.VISIBLE);
				header_tripdurationRT.setText(returnsegmentDetails
						.getTotoalDuration());
			}

			FlightsItineraryAdapter itineraryadapterreturn = new FlightsItineraryAdapter(this, returnsegmentDetails, citiesjson);
			segmentslistVreturn.setAdapter(itineraryadapterreturn);
			NEWFlightsRoundTripItinearry.updateListViewHeight(segmentslistVreturn);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showErrorAlert(this);
		}

		txt_show_fare_breakup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label doubles as the toggle state: "Show Fare Breakup" means the
				// breakup is hidden, so a click reveals it and flips the label.
				if(txt_show_fare_breakup.getText().equals("Show Fare Breakup")){
					show_fare_breakup_ll.setVisibility(View.VISIBLE);
					txt_show_fare_breakup.setText("Hide Fare Breakup");
				}
				else{
					show_fare_breakup_ll.setVisibility(View.GONE);
					txt_show_fare_breakup.setText("Show Fare Breakup");
				}
			}
		});

		continue_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The totals sent here are the fields as they stand at the moment of the click.
				// The non-cancelable progress dialog from AirGetTax stays up until the return leg
				// has been priced, so by then both legs are normally included.
				Intent i = new Intent(NEWFlightsRoundTripItinearry.this, FlightsTravelllerDetails.class);
				i.putExtra("ROUND_TRIP",true);
				i.putExtra("TRACK_ID",userTrackId);
				i.putExtra("FLIGHTS",onGoingsegmentDetails);
				i.putExtra("RETURN_FLIGHTS",returnsegmentDetails);
				i.putExtra("TOTAL",totalGrossAmount);
				i.putExtra("BASIC",totalBasicPrice);
				i.putExtra("TAX",totalTaxPrice);
				startActivity(i);
			}
		});

		// Started last, so every view that the task's onPostExecute writes to is already bound.
		AirGetTax airGetTax = new AirGetTax();
		airGetTax.execute();
	}

	/**
	 * Reads airports_local.json from assets into one UTF-8 string, which both itinerary adapters
	 * receive; returns null if the asset can't be opened or read.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = this.getAssets().open("airports_local.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Sets a fixed list height equal to the sum of all row heights plus the dividers between them,
	 * so the list shows every row without scrolling itself. Each row is built through the adapter
	 * and measured with measure(0, 0), an unspecified size in both directions. Example: 3 rows of
	 * 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. A list without an adapter is left
	 * unchanged.
	 */
	public static void updateListViewHeight(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter != null) {
			// get listview height
			int totalHeight = 0;
			int adapterCount = myListAdapter.getCount();
			for (int size = 0; size < adapterCount; size++) {
				View listItem = myListAdapter.getView(size, null, myListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// Change Height of ListView
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			params.height = totalHeight+ (myListView.getDividerHeight() * (adapterCount - 1));
			myListView.setLayoutParams(params);

		}
	}

	private float calculateBasicPrice(AvailSegmentsHelper segmentDetails){
		float AdultBasicPrice = 0.00f;
		float ChildBasicPrice = 0.00f;
		float InfantBasicPrice = 0.00f;

		for (int i = 0; i < segmentDetails.getAvailSegments().size(); i++) {
			if (FlightsMainActivity.adult > 0) {
				AdultBasicPrice = FlightsMainActivity.adult * Float.parseFloat(segmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getBasicAmount());
			}
			if (FlightsMainActivity.children > 0) {
				ChildBasicPrice = FlightsMainActivity.children * Float.parseFloat(segmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getBasicAmount());
			}
			if (FlightsMainActivity.infant > 0) {
				InfantBasicPrice = FlightsMainActivity.infant * Float.parseFloat(segmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getBasicAmount());
			}
		}
		return AdultBasicPrice+ChildBasicPrice+InfantBasicPrice;
	}

	/**
	 * Builds the tax request body for one leg: {"UserTrackId": ..., "TaxInput":
	 * {"TaxReqFlightSegments": [...]}}, with one item per segment in segment order. Only the first
	 * fare detail of each segment, and only its adult basic amount, is sent. Any exception, such
	 * as a non-numeric amount, is printed, and the partly built object is returned as is.
	 */
	private String makeJsonObject(AvailSegmentsHelper segmentDetails) {
		JSONObject jsonObject = new JSONObject();
		JSONObject taxInputObject = new JSONObject();
		JSONArray flightSegmentsArray = new JSONArray();
		JSONObject arrayItemObject;

		// The one-segment branch produces the same shape as the loop below would after a single
		// pass.
		if (segmentDetails.getAvailSegments().size() == 1) {
			try {
				jsonObject.put("UserTrackId", userTrackId);
				arrayItemObject = new JSONObject();
				arrayItemObject.put("ClassCode", segmentDetails.getAvailSegments().get(0).getAvailPaxFareDetails().get(0).getClassCode());
				arrayItemObject.put("AirlineCode", segmentDetails.getAvailSegments().get(0).getAirlineCode());
				arrayItemObject.put("FlightId", segmentDetails.getAvailSegments().get(0).getFlightId());
				String basicAmount = segmentDetails.getAvailSegments().get(0).getAvailPaxFareDetails().get(0).getAdult().getBasicAmount();
                // A null, empty or literal "null" amount is sent as 0.00 instead of being parsed.
                if (basicAmount != null && basicAmount.length() > 0 &&
                        !basicAmount.equalsIgnoreCase("null")){
                    arrayItemObject.put("BasicAmount", Float.parseFloat(basicAmount));
                } else {
                    arrayItemObject.put("BasicAmount", 0.00);
                }
				arrayItemObject.put("SupplierId", segmentDetails.getAvailSegments().get(0).getSupplierId());
				arrayItemObject.put("ETicketFlag", 1);
				flightSegmentsArray.put(arrayItemObject);
				taxInputObject.put("TaxReqFlightSegments", flightSegmentsArray);
				jsonObject.put("TaxInput", taxInputObject);
				Utility.printLog("JSONObject = " + jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				jsonObject.put("UserTrackId", userTrackId);
				for (int i = 0; i < segmentDetails.getAvailSegments().size(); i++) {
					arrayItemObject = new JSONObject();
					arrayItemObject.put("ClassCode", segmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getClassCode());
					arrayItemObject.put("AirlineCode", segmentDetails.getAvailSegments().get(i).getAirlineCode());
					arrayItemObject.put("FlightId", segmentDetails.getAvailSegments().get(i).getFlightId());
					String basicAmount = segmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getBasicAmount();
					if (basicAmount != null && basicAmount.length() > 0 && !basicAmount.equalsIgnoreCase("null")) {
						arrayItemObject.put("BasicAmount", Float.parseFloat(basicAmount));
					} else {
						arrayItemObject.put("BasicAmount", 0.00);
					}
					arrayItemObject.put("SupplierId", segmentDetails.getAvailSegments().get(i).getSupplierId());
					arrayItemObject.put("ETicketFlag", 1);
					flightSegmentsArray.put(arrayItemObject);
				}
				taxInputObject.put("TaxReqFlightSegments", flightSegmentsArray);
				jsonObject.put("TaxInput", taxInputObject);
				Utility.printLog("JSONObject = " + jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation just closes this screen, returning to whatever activity lies below it in
		// the stack.
		case android.R.id.home:
			finish();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Prices one leg per run; the leg is chosen by currentCount when doInBackground starts. Each
	 * run owns a fresh taxResFlightSegmentsList, which stays empty unless the server answers with
	 * status "1".
	 */
	private class AirGetTax extends AsyncTask<Void, Void, String> {

		ArrayList<TaxResFlightSegmentItemHelper> taxResFlightSegmentsList = new ArrayList<TaxResFlightSegmentItemHelper>();

		protected void onPreExecute() {
			super.onPreExecute();

			// The second run finds the first run's dialog still showing and keeps it, so a single
			// dialog covers both calls.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(NEWFlightsRoundTripItinearry.this);
				progressDialog.setMessage("Please wait creating your\u00a0itinerary...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		protected String doInBackground(Void... params) {
			String result = null;
			String jsonRequest = "";
            try {
                // currentCount can be read safely on this background thread because it is changed
                // only in onPostExecute, after this run's work is done.
                if (currentCount == 1) {
                    jsonRequest = makeJsonObject(onGoingsegmentDetails);
                } else if (currentCount == 2) {
                    jsonRequest = makeJsonObject(returnsegmentDetails);
                }
                result = Utility.setUpHttpsConnection("https://shop1.booking.example/booking/AirGetTaxjsonlive", jsonRequest);
				try {
					Utility.printLog("AirGetTax result = " + result);
					// Status "1" yields the tax segments and a new UserTrackId, and status "0"
					// yields only the failure remarks. Any other status, an empty body or a parse
					// error leaves the list empty, which onPostExecute treats as a failure.
					if (result != null && result.length() > 0) {
						JSONObject resultJsonObject = new JSONObject(result);
						String status = resultJsonObject.getString("ResponseStatus");
						if (status != null && status.length() > 0) {
							if (status.equalsIgnoreCase("1")) {
								// Stored before the return leg's request is built, so that request
								// carries this ID.
								userTrackId = resultJsonObject.getString("UserTrackId");
								JSONObject taxOutputObject = resultJsonObject.getJSONObject("TaxOutput");
								Gson gson = new Gson();
								// Gson maps the TaxOutput object onto TaxResFlightSegmentsHelper;
								// it ignores JSON fields that have no matching Java field and
								// leaves unmatched Java fields at their defaults.
								TaxResFlightSegmentsHelper taxResFlightSegmentsHelper = gson.fromJson(taxOutputObject.toString(), TaxResFlightSegmentsHelper.class);
								taxResFlightSegmentsList = taxResFlightSegmentsHelper.getTaxResFlightSegments();
							} else if (status.equalsIgnoreCase("0")) {
								failureRemarks = resultJsonObject.getString("FailureRemarks");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
                // An exception from building the request or from the connection lands here. The
                // list stays empty, so onPostExecute shows the failure alert.
                Utility.printLog("exception =" + e.toString());
                result = null;
            }
			return result;
		}

		/**
		 * Runs on the UI thread, so it can update the views and start the next run from here.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (taxResFlightSegmentsList.size() > 0) {

					float AdultGrossPrice = 0.00f, ChildGrossPrice = 0.00f, InfantGrossPrice = 0.00f;
					float AdultBasicPrice = 0.00f, ChildBasicPrice = 0.00f, InfantBasicPrice = 0.00f;

					// Response segment i is paired with this leg's segment i, so the response must
					// list segments in request order. A longer response throws into the catch
					// below, which disables Continue.
					for (int i = 0; i < taxResFlightSegmentsList.size(); i++) {

						// Each passenger type present adds its count times the per-person amount.
						// Example: 2 adults with gross "5000" and basic "4000" add 10000 to
						// AdultGrossPrice and 8000 to AdultBasicPrice for this segment. The
						// returned per-person strings are also written back into the leg's
						// segment, so the next screen receives them.
						if (FlightsMainActivity.adult > 0 && taxResFlightSegmentsList.get(i).getAdultTax() != null) {
							AdultGrossPrice = AdultGrossPrice + (FlightsMainActivity.adult * Float.parseFloat(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getGrossAmount()));
							AdultBasicPrice = AdultBasicPrice + (FlightsMainActivity.adult * Float.parseFloat(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getBasicAmount()));
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setGrossAmount(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getGrossAmount());
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setBasicAmount(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getBasicAmount());
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setGrossAmount(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getGrossAmount());
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setBasicAmount(taxResFlightSegmentsList.get(i).getAdultTax().getFareBreakUpDetails().getBasicAmount());
							}
						} else if (FlightsMainActivity.adult > 0) {  // Adding 0 gross amount for that passenger
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setGrossAmount("0");
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setBasicAmount("0");
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setGrossAmount("0");
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().setBasicAmount("0");
							}
						}

						if (FlightsMainActivity.children > 0 && taxResFlightSegmentsList.get(i).getChildTax() != null) {
							ChildGrossPrice = ChildGrossPrice + (FlightsMainActivity.children * Float.parseFloat(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getGrossAmount()));
							ChildBasicPrice = ChildBasicPrice + (FlightsMainActivity.children * Float.parseFloat(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getBasicAmount()));
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setGrossAmount(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getGrossAmount());
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setBasicAmount(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getBasicAmount());
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setGrossAmount(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getGrossAmount());
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setBasicAmount(taxResFlightSegmentsList.get(i).getChildTax().getFareBreakUpDetails().getBasicAmount());
							}
						} else if (FlightsMainActivity.children > 0) { // Adding 0 gross amount for that passenger
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setGrossAmount("0");
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setBasicAmount("0");
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setGrossAmount("0");
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().setBasicAmount("0");
							}
						}

						if (FlightsMainActivity.infant > 0 && taxResFlightSegmentsList.get(i).getInfantTax() != null) {
							InfantGrossPrice = InfantGrossPrice + (FlightsMainActivity.infant * Float.parseFloat(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getGrossAmount()));
							InfantBasicPrice = InfantBasicPrice + (FlightsMainActivity.infant * Float.parseFloat(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getBasicAmount()));
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setGrossAmount(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getGrossAmount());
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setBasicAmount(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getBasicAmount());
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setGrossAmount(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getGrossAmount());
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setBasicAmount(taxResFlightSegmentsList.get(i).getInfantTax().getFareBreakUpDetails().getBasicAmount());
							}
						} else if (FlightsMainActivity.infant > 0) { // Adding 0 gross amount for that passenger
							if (currentCount == 1) {
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setGrossAmount("0");
								onGoingsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setBasicAmount("0");
							} else if (currentCount == 2) {
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setGrossAmount("0");
								returnsegmentDetails.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().setBasicAmount("0");
							}
						}
					}

					// Adds this leg's sums to the totals shared with the other run; for example,
					// an onward gross of 13000 and a return gross of 12000 give a totalGrossAmount
					// of 25000.
					totalGrossAmount = totalGrossAmount + (AdultGrossPrice + ChildGrossPrice + InfantGrossPrice);
					totalBasicPrice = totalBasicPrice + (AdultBasicPrice + ChildBasicPrice + InfantBasicPrice);

				} else {
					// Reached when no tax segments came back; Continue stays disabled for the rest
					// of this screen's life.
					UtilityFlights.showAlertDialog(failureRemarks, NEWFlightsRoundTripItinearry.this);
					continue_btn.setEnabled(false);
				}
			} catch (Exception e) {
				Utility.printLog("exception = " + e.toString());
				continue_btn.setEnabled(false);
			}

			// The onward run always starts the return run, even after a failure, so the summary
			// and the closing of the dialog below happen only on the second run.
			if (currentCount == 1) {
				currentCount = 2;
				AirGetTax ariRget = new AirGetTax();
				ariRget.execute();
			} else if (currentCount == 2) {
				// Tax is derived rather than read from the response: a gross of 25000 and a basic
				// of 21000 give 4000.
				totalTaxPrice = totalGrossAmount - totalBasicPrice;
                if (FlightsMainActivity.flightDiscount > 0){
                    mDiscountLayout.setVisibility(View.VISIBLE);
                    txt_discounted.setText("- " + getString(R.string.rs) + Utility.round(FlightsMainActivity.flightDiscount));
                } else  {
                    mDiscountLayout.setVisibility(View.GONE);
                }
                if (FlightsMainActivity.flightConvenienceFee > 0){
                    convenienceStatus.setVisibility(View.VISIBLE);
                    mConvenienceFeeLayout.setVisibility(View.VISIBLE);
                    // Spreads the convenience fee evenly over all passengers, for display only;
                    // for example, 300 over 2 adults and 1 child gives 100 per passenger.
                    float perPassConv = FlightsMainActivity.flightConvenienceFee / (FlightsMainActivity.adult + FlightsMainActivity.children + FlightsMainActivity.infant);
                    convenienceStatus.setText("(Incl. of convenience fee of "+getString(R.string.rs) + Utility.round(perPassConv)+"/passenger)");
                    txt_convenienceFee.setText(getString(R.string.rs) + Utility.round(FlightsMainActivity.flightConvenienceFee));
                } else {
                    convenienceStatus.setVisibility(View.GONE);
                    mConvenienceFeeLayout.setVisibility(View.GONE);
                }
				// The shown total is gross plus convenience fee minus discount, for example 25000
				// + 300 − 500 = 24800. totalGrossAmount itself, which Continue passes on, includes
				// neither the fee nor the discount.
				txt_total_fare.setText(getString(R.string.rs) + Utility.round((totalGrossAmount+FlightsMainActivity.flightConvenienceFee-FlightsMainActivity.flightDiscount)));
				txt_base_fare.setText(getString(R.string.rs) + Utility.round(totalBasicPrice));
				txt_taxes_fares.setText(getString(R.string.rs) + Utility.round(totalTaxPrice));
				if (progressDialog.isShowing()) {
					try {
						progressDialog.cancel();
					} catch (IllegalArgumentException e) {
						// The dialog's window is already gone when the activity was recreated.
						Utility.printLog("exception = " + e.toString());
					}
				}
			}
		}
	}
}
