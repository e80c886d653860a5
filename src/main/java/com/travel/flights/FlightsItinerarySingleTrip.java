/*
 * Shows the review screen for a one-way itinerary and fetches taxes for it before the traveller
 * can go on to passenger details. onCreate reads the track id and the selected segments from the
 * launching intent. It builds a list with a route header, a per-segment adapter fed by a bundled
 * airports JSON, and a fare footer, then starts AirGetTax. AirGetTax sends one request entry per
 * segment to the tax service off the main thread, takes the returned UserTrackId and keeps the
 * per-segment tax results. Back on the main thread it multiplies each passenger type's amounts by
 * that type's count from FlightsMainActivity, writes the amounts back into segmentDetails and
 * fills the footer. The continue button forwards the track id, the updated segments and the totals
 * to FlightsTravelllerDetails.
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
import android.widget.Button;
import android.widget.LinearLayout;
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

public class FlightsItinerarySingleTrip extends AppCompatActivity {
    private Intent availFlightintent;
    private TextView header_cities;
    private View headerv, footerv;
    private ListView segmentslistV;
    private Button continue_btn;
    /**
     * Selected segments from the launching intent. AirGetTax reads them to build the request and
     * later overwrites each segment's per-passenger gross and basic amounts, and the continue
     * button passes this same object on.
     */
    private AvailSegmentsHelper segmentDetails;
    /**
     * Session id received as TRACK_ID. A successful tax response replaces it with the server's
     * UserTrackId, so the next screen gets the value from the server.
     */
    private String userTrackId;
    private Toolbar tollbar;
    private TextView tv_title;
    /**
     * Sum over segments and passenger types of count times gross amount, set only in
     * AirGetTax.onPostExecute. It stays 0 until then, or when the response has no segments, and
     * the continue button sends it as TOTAL.
     */
    private float totalgrossamount;
    /**
     * The same sum for basic amounts; TOTAL minus this gives the TAX extra and the taxes line.
     */
    private float totalBasicPrice;
    private LinearLayout show_fare_breakup_ll;
    private Button txt_show_fare_breakup;
    private TextView txt_total_travellers;
    private TextView txt_total_fare;
    private TextView txt_base_fare;
    private TextView txt_taxes_fares;
    private TextView txt_discounted, txt_convenienceFee;
    private RelativeLayout mDiscountLayout;
    private RelativeLayout mConvenienceFeeLayout;
    private TextView convenienceStatus;
    /**
     * FailureRemarks from a response whose ResponseStatus is 0; it is shown in the alert when no
     * tax segments came back.
     */
    private String errremarks;

    private LinearLayout header_lltrip;
    private TextView header_tripduration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_listview_flights_itinerary);
        tollbar = (Toolbar) findViewById(R.id.travelertoolbar);
        setSupportActionBar(tollbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(FlightsItinerarySingleTrip.this, tollbar);
        tv_title = (TextView) tollbar.findViewById(R.id.tvTLbartitle);
        tv_title.setText("Review itinerary");

        availFlightintent = getIntent();
        // Both extras come from the launching screen; FLIGHTS is read as a Serializable
        // AvailSegmentsHelper.
        userTrackId = availFlightintent.getStringExtra("TRACK_ID");
        segmentDetails = (AvailSegmentsHelper) availFlightintent.getSerializableExtra("FLIGHTS");
        // Exceptions while building the list and footer land in the catch below, which logs them
        // and shows the exception text in an alert.
        try {

            segmentslistV = (ListView) findViewById(R.id.listview_segments);
            // Rows are display only: clicks on segments, the header and the footer do nothing.
            segmentslistV.setOnItemClickListener(null);
            headerv = View.inflate(this, R.layout.itinerary_header_flight, null);
            // Header and footer are inflated without a parent, so their child views are looked up
            // on the inflated views, not on the activity, until they are attached to the list.
            footerv = View.inflate(this, R.layout.itinerary_footer_flights, null);
            txt_total_travellers = (TextView) footerv.findViewById(R.id.tv_total_travellers);
            txt_total_fare = (TextView) footerv.findViewById(R.id.tv_total_fare);
            txt_base_fare = (TextView) footerv.findViewById(R.id.tv_base_fare);
            txt_taxes_fares = (TextView) footerv.findViewById(R.id.tv_taxes_fares);
            txt_show_fare_breakup = (Button) footerv.findViewById(R.id.tv_show_farebreakup);
            continue_btn = (Button) footerv.findViewById(R.id.continue_booking_btn);
            show_fare_breakup_ll = (LinearLayout) footerv.findViewById(R.id.fare_breakup_ll);
            convenienceStatus = (TextView) footerv.findViewById(R.id.convenience_status);
            txt_discounted = (TextView) footerv.findViewById(R.id.tv_discount);
            txt_convenienceFee = (TextView) footerv.findViewById(R.id.tv_convenienceFee);
            mDiscountLayout = (RelativeLayout) footerv.findViewById(R.id.discount_layout);
            mConvenienceFeeLayout = (RelativeLayout) footerv.findViewById(R.id.convenience_layout);

            // The header goes in before setAdapter, which older ListView versions require; the
            // footer is added after the adapter is set.
            segmentslistV.addHeaderView(headerv);

            header_cities = (TextView) headerv.findViewById(R.id.txtSector);
            // Route text comes from static fields of FlightsMainActivity, not from the intent.
            header_cities.setText(FlightsMainActivity.AIrport_FRomcity + "  TO  " + FlightsMainActivity.AIrport_Tocity);


            header_lltrip = (LinearLayout) headerv.findViewById(R.id.header_ll_trip);
            header_tripduration = (TextView) headerv.findViewById(R.id.tripDuration);

            // The trip duration row is made visible only when there is more than one segment. A
            // single segment keeps the visibility set in the layout.
            if (segmentDetails.getAvailSegments().size() > 1) {

                header_lltrip.setVisibility(View.VISIBLE);
                header_tripduration.setText(segmentDetails.getTotoalDuration());
            }

            // Airports JSON read from the assets, or null if it cannot be read; the adapter
            // receives it as is.
            String citiesjson = loadJSONFromAsset();

            FlightsItineraryAdapter itineraryadapter = new FlightsItineraryAdapter(FlightsItinerarySingleTrip.this, segmentDetails, citiesjson);
            segmentslistV.setAdapter(itineraryadapter);
            segmentslistV.addFooterView(footerv);
            // The label reads 'Fare for ' followed by FlightsMainActivity.travellers converted to
            // a string.
            txt_total_travellers.setText("Fare for " + FlightsMainActivity.travellers);


            // The button's own label is the toggle state. 'Show Fare Breakup' expands the breakup
            // and swaps the label to 'Hide Fare Breakup'; any other label collapses it and
            // restores 'Show Fare Breakup'. The label set in the layout therefore decides what the
            // first tap does.
            txt_show_fare_breakup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (txt_show_fare_breakup.getText().equals("Show Fare Breakup")) {
                        show_fare_breakup_ll.setVisibility(View.VISIBLE);
                        txt_show_fare_breakup.setText("Hide Fare Breakup");

                    } else {
                        show_fare_breakup_ll.setVisibility(View.GONE);
                        txt_show_fare_breakup.setText("Show Fare Breakup");

                    }


                }
            });
        } catch (Exception e) {
            Utility.printLog("error exception", "error app is crashed due t nuull in duplicate array");
            UtilityFlights.showAlertDialog(e.toString(), this);
        }


        // The intent is built at click time, so it carries the totals and the segmentDetails
        // amounts as AirGetTax left them. Before the task finishes, TOTAL, BASIC and TAX are all
        // 0. ROUND_TRIP false marks the one-way flow.
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FlightsItinerarySingleTrip.this, FlightsTravelllerDetails.class);

                intent.putExtra("ROUND_TRIP", false);
                intent.putExtra("TRACK_ID", userTrackId);
                intent.putExtra("FLIGHTS", segmentDetails);

                intent.putExtra("TOTAL", totalgrossamount);
                intent.putExtra("BASIC", totalBasicPrice);
                // TAX is derived; for example, TOTAL 13000 and BASIC 10500 send 2500. The
                // convenience fee and discount shown in the footer are not part of these extras.
                intent.putExtra("TAX", (totalgrossamount - totalBasicPrice));

                startActivity(intent);
            }
        });

        // Started last, after the footer views and the continue button are looked up, because
        // onPostExecute writes into them.
        new AirGetTax().execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home, enabled in onCreate) closes this screen.
        // Other items go to the default handling, and its result is returned.
        boolean status = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * Reads the whole airports_local.json asset into memory and decodes it as UTF-8. An
     * IOException is printed rather than rethrown, and the method then returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("airports_local.json");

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
     * Fetches taxes for the segments on a background thread and applies them to the footer and to
     * segmentDetails on the main thread. onPostExecute ignores the returned string and works only
     * from fields the background step sets: taxResFlightSegmentsList, userTrackId and errremarks.
     */
    private class AirGetTax extends AsyncTask<Void, Void, String> {
        ProgressDialog pd;

        /**
         * Starts empty and is replaced only by a successful response. onPostExecute uses its size
         * to choose between showing fares and showing the error.
         */
        ArrayList<TaxResFlightSegmentItemHelper> taxResFlightSegmentsList = new ArrayList<TaxResFlightSegmentItemHelper>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FlightsItinerarySingleTrip.this);
            pd.setMessage("Please wait creating your\u00a0itinerary...");
            // Back and outside touches cannot dismiss it; it stays until onPostExecute cancels it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String res = null;
            try {

                String url = null;
                JSONObject jsonObject = new JSONObject();
                JSONObject taxInputObject = new JSONObject();
                JSONObject arrayItemObject = null;
                JSONArray flightSegmentsArray = new JSONArray();
                // Exactly one segment takes the first branch and any other count takes the loop.
                // Both produce {UserTrackId, TaxInput: {TaxReqFlightSegments: [{ClassCode,
                // AirlineCode, FlightId, BasicAmount, SupplierId, ETicketFlag}]}} with one entry
                // per segment. Zero segments send an empty array.
                if (segmentDetails.getAvailSegments().size() == 1) {

                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("UserTrackId", userTrackId);

                        arrayItemObject = new JSONObject();

                        // ClassCode and the adult BasicAmount are taken from the segment's first
                        // fare entry.
                        arrayItemObject.put(
                                "ClassCode",
                                segmentDetails
                                        .getAvailSegments()
                                        .get(0)
                                        .getAvailPaxFareDetails().get(0)
                                        .getClassCode()
                        );
                        arrayItemObject.put(
                                "AirlineCode",
                                segmentDetails
                                        .getAvailSegments()
                                        .get(0)
                                        .getAirlineCode()
                        );
                        arrayItemObject.put(
                                "FlightId",
                                segmentDetails
                                        .getAvailSegments()
                                        .get(0)
                                        .getFlightId()
                        );
                        String basicAmount = segmentDetails.getAvailSegments().get(0).getAvailPaxFareDetails().get(0).getAdult().getBasicAmount();

                        // Blank, null or the literal text 'null' sends BasicAmount 0. Other text
                        // is parsed as a float, and text that does not parse throws into the catch
                        // below.
                        if (basicAmount != null && basicAmount.length() > 0 && !basicAmount.equalsIgnoreCase("null")) {

                            arrayItemObject.put(
                                    "BasicAmount",
                                    Float.parseFloat(basicAmount)
                            );
                        } else {

                            arrayItemObject.put(
                                    "BasicAmount",
                                    0
                            );
                        }
                        arrayItemObject.put(
                                "SupplierId",
                                segmentDetails
                                        .getAvailSegments()
                                        .get(0)
                                        .getSupplierId()
                        );
                        // ETicketFlag is always sent as 1.
                        arrayItemObject.put(
                                "ETicketFlag",
                                1
                        );

                        flightSegmentsArray.put(arrayItemObject);
                        taxInputObject.put("TaxReqFlightSegments",
                                flightSegmentsArray);

                        jsonObject.put("TaxInput", taxInputObject);

                        Utility.printLog("JSONObject = "
                                + jsonObject.toString());

                    } catch (Exception e) {
                        // A failure while building is only printed. Execution continues, and the
                        // request is sent with whatever jsonObject holds at that point.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject = new JSONObject();
                        arrayItemObject = null;
                        jsonObject.put("UserTrackId", userTrackId);
                        String basicAmount = "";
                        // Entries are added in segment order; onPostExecute pairs response entry i
                        // with segment i by index.
                        for (int i = 0; i < segmentDetails.getAvailSegments()
                                .size(); i++) {
                            arrayItemObject = new JSONObject();

                            arrayItemObject
                                    .put("ClassCode",
                                            segmentDetails
                                                    .getAvailSegments()
                                                    .get(i)
                                                    .getAvailPaxFareDetails()
                                                    .get(0)
                                                    .getClassCode());

                            arrayItemObject.put("AirlineCode",
                                    segmentDetails.getAvailSegments().get(i)
                                            .getAirlineCode());
                            arrayItemObject.put("FlightId", segmentDetails
                                    .getAvailSegments().get(i).getFlightId());


                            basicAmount = segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getAdult()
                                    .getBasicAmount();

                            if (basicAmount != null && basicAmount.length() > 0 && !basicAmount.equalsIgnoreCase("null")) {

                                arrayItemObject.put("BasicAmount", Float.parseFloat(basicAmount));

                            } else {

                                arrayItemObject.put("BasicAmount", 0);

                            }


                            arrayItemObject.put("SupplierId", segmentDetails
                                    .getAvailSegments().get(i).getSupplierId());
                            arrayItemObject.put("ETicketFlag", 1);

                            flightSegmentsArray.put(arrayItemObject);
                        }
                        taxInputObject.put("TaxReqFlightSegments",
                                flightSegmentsArray);

                        jsonObject.put("TaxInput", taxInputObject);

                        Utility.printLog("JSONObject = "
                                + jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The JSON text is handed to Utility.setUpHttpsConnection for a fixed HTTPS
                // endpoint, and its return value becomes the task result.
                url = "https://shop.travel.example/flights/AirGetTaxjsonlive";

                res = Utility.setUpHttpsConnection(url, jsonObject.toString());

                try {
                    Utility.printLog("AirGetTax result = " + res);
                    // A null or empty response leaves the list empty, so onPostExecute takes the
                    // error path.
                    if (res != null && res.length() > 0) {
                        JSONObject resultJsonObject = new JSONObject(res);

                        String status = resultJsonObject
                                .getString("ResponseStatus");
                        // ResponseStatus '1' means success and '0' means failure; any other value
                        // leaves both the list and errremarks unchanged. getString throws on a
                        // missing key, which the catch below logs.
                        if (status != null && status.length() > 0) {
                            if (status.equalsIgnoreCase("1")) {

                                // The server's UserTrackId replaces the one from the intent and is
                                // what the continue button forwards.
                                userTrackId = resultJsonObject.getString("UserTrackId");
                                JSONObject taxOutputObject = resultJsonObject.getJSONObject("TaxOutput");
                                Gson gson = new Gson();
                                // TaxOutput is mapped with Gson into TaxResFlightSegmentsHelper,
                                // and its TaxResFlightSegments list replaces the empty one.
                                TaxResFlightSegmentsHelper taxResFlightSegmentsHelper = gson.fromJson(taxOutputObject.toString(), TaxResFlightSegmentsHelper.class);
                                taxResFlightSegmentsList = taxResFlightSegmentsHelper.getTaxResFlightSegments();


                            } else if (status.equalsIgnoreCase("0")) {
                                // FailureRemarks is kept for the alert that onPostExecute shows.
                                errremarks = resultJsonObject.getString("FailureRemarks");


                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any failure outside the inner handlers gives a null result.
                Utility.printLog("exception =" + e.toString());
                res = null;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                try {
                    pd.cancel();
                } catch (IllegalArgumentException e) {
                    // The dialog's window is already gone when the activity was recreated.
                    Utility.printLog("exception = " + e.toString());
                }
            }
            try {
                // Fares are shown only when the response carried at least one tax segment.
                if (taxResFlightSegmentsList.size() > 0) {
                    // Per-type totals across all segments, each built from a passenger count times
                    // a per-person amount.
                    float AdultGrossPrice = 0;
                    float ChildGrossPrice = 0;
                    float InfantGrossPrice = 0;
                    float AdultBasicPrice = 0;
                    float ChildBasicPrice = 0;
                    float InfantBasicPrice = 0;

                    // Example with 2 adults and 1 child on one segment: adult gross 5000 and basic
                    // 4000 add 10000 and 8000, and child gross 3000 and basic 2500 add 3000 and
                    // 2500. That gives gross 13000, basic 10500 and taxes 2500. Having more
                    // response entries than segments throws into the catch, which disables
                    // continue.
                    for (int i = 0; i < taxResFlightSegmentsList.size(); i++) {
                        // An adult amount is added only when adults were searched for and this
                        // entry has an AdultTax. The per-person strings from the response are also
                        // copied onto the segment's adult fare, so the next screen sees the taxed
                        // values.
                        if (FlightsMainActivity.adult > 0 && taxResFlightSegmentsList.get(i).getAdultTax() != null) {


                            // Float.parseFloat throws on null or non-numeric text. That jumps to
                            // the outer catch, leaving the footer partly filled and continue
                            // disabled.
                            AdultGrossPrice = AdultGrossPrice
                                    + (FlightsMainActivity.adult * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getAdultTax()
                                            .getFareBreakUpDetails()
                                            .getGrossAmount()));

                            AdultBasicPrice = AdultBasicPrice
                                    + (FlightsMainActivity.adult * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getAdultTax()
                                            .getFareBreakUpDetails()
                                            .getBasicAmount()));

                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getAdult()
                                    .setGrossAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getAdultTax()
                                                    .getFareBreakUpDetails()
                                                    .getGrossAmount());
                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getAdult()
                                    .setBasicAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getAdultTax()
                                                    .getFareBreakUpDetails()
                                                    .getBasicAmount());

                        } else {

                            // If adults were searched for but this segment has no AdultTax, its
                            // adult amounts are set to '0' and nothing is added to the totals.
                            // With no adults, the segment is left untouched.
                            if (FlightsMainActivity.adult > 0) {
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getAdult()
                                        .setGrossAmount("0");
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getAdult()
                                        .setBasicAmount("0");

                            }
                        }
                        // Children follow the same rule as adults, using ChildTax and
                        // FlightsMainActivity.children.
                        if (FlightsMainActivity.children > 0
                                && taxResFlightSegmentsList.get(i).getChildTax() != null) {

                            ChildGrossPrice = ChildGrossPrice
                                    + (FlightsMainActivity.children * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getChildTax()
                                            .getFareBreakUpDetails()
                                            .getGrossAmount()));
                            ChildBasicPrice = ChildBasicPrice
                                    + (FlightsMainActivity.children * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getChildTax()
                                            .getFareBreakUpDetails()
                                            .getBasicAmount()));

                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getChild()
                                    .setGrossAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getChildTax()
                                                    .getFareBreakUpDetails()
                                                    .getGrossAmount());
                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getChild()
                                    .setBasicAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getChildTax()
                                                    .getFareBreakUpDetails()
                                                    .getBasicAmount());

                        } else {
                            if (FlightsMainActivity.children > 0) {
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getChild()
                                        .setGrossAmount("0");
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getChild()
                                        .setBasicAmount("0");
                            }

                        }
                        // Infants follow the same rule, using InfantTax and
                        // FlightsMainActivity.infant.
                        if (FlightsMainActivity.infant > 0
                                && taxResFlightSegmentsList.get(i)
                                .getInfantTax() != null) {
                            InfantGrossPrice = InfantGrossPrice
                                    + (FlightsMainActivity.infant * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getInfantTax()
                                            .getFareBreakUpDetails()
                                            .getGrossAmount()));

                            InfantBasicPrice = InfantBasicPrice
                                    + (FlightsMainActivity.infant * Float
                                    .parseFloat(taxResFlightSegmentsList
                                            .get(i).getInfantTax()
                                            .getFareBreakUpDetails()
                                            .getBasicAmount()));
                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getInfant()
                                    .setGrossAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getInfantTax()
                                                    .getFareBreakUpDetails()
                                                    .getGrossAmount());
                            segmentDetails
                                    .getAvailSegments()
                                    .get(i)
                                    .getAvailPaxFareDetails()
                                    .get(0)
                                    .getInfant()
                                    .setBasicAmount(
                                            taxResFlightSegmentsList
                                                    .get(i)
                                                    .getInfantTax()
                                                    .getFareBreakUpDetails()
                                                    .getBasicAmount());
                        } else

                        {
                            if (FlightsMainActivity.infant > 0) {
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getInfant()
                                        .setGrossAmount("0");
                                segmentDetails
                                        .getAvailSegments()
                                        .get(i)
                                        .getAvailPaxFareDetails()
                                        .get(0)
                                        .getInfant()
                                        .setBasicAmount("0");
                            }

                        }

                    }

                    // These fields are what the continue button sends; they exclude the
                    // convenience fee and the discount.
                    totalgrossamount = AdultGrossPrice + ChildGrossPrice + InfantGrossPrice;
                    totalBasicPrice = AdultBasicPrice + ChildBasicPrice + InfantBasicPrice;

                    float TaxPrice = totalgrossamount - totalBasicPrice;
                    // The discount row is shown only for a positive discount, as a minus amount
                    // rounded by Utility.round.
                    float dis = FlightsMainActivity.flightDiscount;
                    if (dis > 0) {
                        mDiscountLayout.setVisibility(View.VISIBLE);
                        txt_discounted.setText("- " + FlightsItinerarySingleTrip.this.getString(R.string.rs) + Utility.round(dis));
                    } else {
                        mDiscountLayout.setVisibility(View.GONE);
                    }

                    // The fee is split evenly over all passengers for the note. For example, 300
                    // over 2 adults and 1 child reads 100 per passenger, while the fee row shows
                    // the whole 300.
                    if (FlightsMainActivity.flightConvenienceFee > 0) {
                        convenienceStatus.setVisibility(View.VISIBLE);
                        mConvenienceFeeLayout.setVisibility(View.VISIBLE);
                        float perPassConv = FlightsMainActivity.flightConvenienceFee / (FlightsMainActivity.adult + FlightsMainActivity.children + FlightsMainActivity.infant);
                        convenienceStatus.setText("(Incl. of convenience fee of " + FlightsItinerarySingleTrip.this.getString(R.string.rs) + Utility.round(perPassConv) + "/passenger)");
                        txt_convenienceFee.setText(FlightsItinerarySingleTrip.this.getString(R.string.rs) + Utility.round(FlightsMainActivity.flightConvenienceFee));
                    } else {
                        convenienceStatus.setVisibility(View.GONE);
                        mConvenienceFeeLayout.setVisibility(View.GONE);
                    }

                    // The displayed total is gross plus convenience fee minus discount, so 13000 +
                    // 300 - 200 shows 13100. The base fare and taxes lines show the unadjusted
                    // basic total and gross minus basic.
                    txt_total_fare.setText(FlightsItinerarySingleTrip.this.getString(R.string.rs) +
                            Utility.round(totalgrossamount + FlightsMainActivity.flightConvenienceFee - FlightsMainActivity.flightDiscount));
                    txt_base_fare.setText(FlightsItinerarySingleTrip.this.getString(R.string.rs) + Utility.round(totalBasicPrice));
                    txt_taxes_fares.setText(FlightsItinerarySingleTrip.this.getString(R.string.rs) + Utility.round(TaxPrice));

                } else {
                    // With no tax segments, the alert shows errremarks, which is set only for
                    // ResponseStatus 0. Continue is disabled so the flow cannot move on without
                    // fares.
                    UtilityFlights.showAlertDialog(errremarks,
                            FlightsItinerarySingleTrip.this);
                    continue_btn.setEnabled(false);

                }

            } catch (Exception e) {
                // Any error while applying fares, such as a missing fare object or an amount that
                // does not parse, is logged and disables continue. Values already written to
                // segmentDetails and the footer stay as they are.
                Utility.printLog("exception = " + e.toString());
                continue_btn.setEnabled(false);
            }

        }
    }
}
