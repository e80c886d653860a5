/*
 * Shows one booked flight ticket and lets the user cancel it. onCreate loads the airport list from
 * a bundled asset and then posts the block id on a background task; showResults parses the reply
 * into the status, one card per flight segment, passenger rows and fare and payment rows. The
 * airport text must be loaded before any reply arrives, because showResults and addFlightLayout
 * both parse it. Full cancellation sends one request per ticket entry in turn, tracked by
 * currentPnrCount, while partial cancellation hands off to another screen whose result closes this
 * one. After the last full cancellation the OK button reloads the details and marks the screen so
 * going back reports RESULT_OK.
 */
package com.travel.flights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.travel.flights.pojo.BookedSegmentsItemHelper;
import com.travel.flights.pojo.FlightTicketDetailsHelper;
import com.travel.flights.pojo.FlightTicketDetailsItemHelper;
import com.travel.flights.pojo.PassengerDetailsItemHelper;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightTicketDetailsActivity extends AppCompatActivity {

    private ScrollView mMainLayout;
    /**
     * Shared progress dialog for the cancellation chain, read by ConfirmTicketCancel and
     * dismissDialog; the details task shows its own separate dialog.
     */
    private ProgressDialog dialog;
    private TextView mStatusMessage, mOngoingLocation, mOngoingHeaderDuration, mReturnLocation, mReturnHeaderDuration;
    private LinearLayout mOngoingFlightsLayout, mReturnFlightsLayout, mWalletsLayout, mOnGoingPassengersDetailsLayout,
            mReturnPassengersDetailsLayout, mReturnPassengersLayout, mOngoingHeaderDurationLayout, mReturnHeaderDurationLayout;
    private RelativeLayout mReturnHeaderLayout;
    /**
     * citiesjson is the raw asset text, or null if reading it failed, and it is parsed again on
     * each use. ticketBlocKId comes from the "BLOCK_ID" extra and is sent as "blockid" when
     * fetching, as "UserTrackId" when cancelling, and forwarded to partial cancellation.
     */
    private String citiesjson, ticketBlocKId;
    private Button mCancelBtn;
    /**
     * Request code for the partial cancellation screen; onActivityResult acts only on a result
     * carrying this code.
     */
    private final int TICKET_CANCELLED = 120;
    /**
     * Set only when the user confirms the final full-cancellation dialog; onBackPressed then
     * returns RESULT_OK to the caller.
     */
    private boolean isTicketCancelled = false;
    /**
     * Replaced by the Gson result in showResults, so it can become null. Entry 0 holds the onward
     * journey, or the whole round trip when there is a single entry, and entry 1 is drawn as the
     * return journey. The list is also put into the partial cancellation intent.
     */
    private ArrayList<FlightTicketDetailsItemHelper> flightTicketDetailsList = new ArrayList<>();
    /**
     * IATA codes matched from the asset by city name in showResults; they stay null when no
     * airport entry matches, and are forwarded as extras to partial cancellation.
     */
    private String sourceCityCode, destinationCityCode;
    /**
     * pnrCount is the number of ticket entries and currentPnrCount is the index of the entry being
     * cancelled; showResults resets both on every reply that has tickets.
     */
    private int pnrCount = 0, currentPnrCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_ticket_details_activity);
        Toolbar mToolbar = findViewById(R.id.toolbar_flight_ticket_details);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ticket details");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        // Views are bound before the fetch starts, because showResults writes to them.
        initializeViews();

        // Loaded before the request is sent, since showResults parses this text to turn city names
        // into codes.
        citiesjson = loadJSONFromAsset();

        // Null when the extra is missing; it is still put into the request body as is.
        ticketBlocKId = getIntent().getStringExtra("BLOCK_ID");
        getTicketDetails();
    }

    private void initializeViews() {
        mMainLayout = findViewById(R.id.main_layout);
        mStatusMessage = findViewById(R.id.status_message);
        mOngoingLocation = findViewById(R.id.txtSector);
        mOngoingHeaderDuration = findViewById(R.id.ongoing_trip_duration);
        mReturnLocation = findViewById(R.id.txtSectoRT);
        mReturnHeaderDuration = findViewById(R.id.return_trip_duration);
        mReturnHeaderLayout = findViewById(R.id.flight_return_header_layout);
        mOngoingHeaderDurationLayout = findViewById(R.id.ongoing_header_duration_layout);
        mReturnHeaderDurationLayout = findViewById(R.id.return_header_duration_layout);
        mOngoingFlightsLayout = findViewById(R.id.flights_ongoing_layout);
        mReturnFlightsLayout = findViewById(R.id.flights_return_layout);
        mReturnPassengersLayout = findViewById(R.id.return_passengers_layout);
        mOnGoingPassengersDetailsLayout = findViewById(R.id.flight_ongoing_passengers_details_layout);
        mReturnPassengersDetailsLayout = findViewById(R.id.flight_return_passengers_details_layout);
        mWalletsLayout = findViewById(R.id.flight_wallets_layout);
        mCancelBtn = findViewById(R.id.btn_cancel_flight_ticket);

        // The content stays hidden until a reply reaches showResults, and the cancel button stays
        // hidden until a BOOKED status shows it.
        mMainLayout.setVisibility(View.INVISIBLE);
        mCancelBtn.setVisibility(View.INVISIBLE);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] types = {"Full ticket cancellation", "Partial ticket cancellation"};
                AlertDialog.Builder builder = new AlertDialog.Builder(FlightTicketDetailsActivity.this);
                builder.setTitle("Select ticket cancellation type");
                // Passing -1 leaves no item preselected; tapping an item closes the chooser at
                // once and acts on it. Index 0 asks for confirmation of full cancellation, and
                // index 1 opens the partial screen.
                builder.setSingleChoiceItems(types, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedItem) {
                        dialogInterface.dismiss();

                        if (selectedItem == 0) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FlightTicketDetailsActivity.this);
                            dialogBuilder.setTitle(Utility.typeface(FlightTicketDetailsActivity.this, "Alert"));
                            dialogBuilder.setMessage(Utility.typeface(FlightTicketDetailsActivity.this, "Are you sure to cancel full ticket?"));
                            dialogBuilder.setPositiveButton(Utility.typeface(FlightTicketDetailsActivity.this, "Yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // cancelFullTicket starts at currentPnrCount, which
                                    // showResults reset to 0, so the first ticket entry goes
                                    // first.
                                    cancelFullTicket();
                                }
                            });
                            dialogBuilder.setNegativeButton(Utility.typeface(FlightTicketDetailsActivity.this, "No"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            // The partial screen receives the block id, both city codes and the
                            // ticket entries, and its OK result is handled in onActivityResult.
                            Intent intent = new Intent(FlightTicketDetailsActivity.this, FlightPartialTicketCancellationActivity.class);
                            intent.putExtra("BLOCK_ID", ticketBlocKId);
                            intent.putExtra("SOURCE", sourceCityCode);
                            intent.putExtra("DESTINATION", destinationCityCode);
                            intent.putExtra("TICKETS", flightTicketDetailsList);
                            startActivityForResult(intent, TICKET_CANCELLED);
                            overridePendingTransition(R.anim.anim_two , R.anim.anim_one);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Also called from showDialog after a full cancellation to refresh the screen. Without a
     * network only a toast is shown and the current content stays as it is.
     */
    private void getTicketDetails() {
        if (Utility.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("blockid", ticketBlocKId);

                // params[0] is the URL and params[1] the JSON body, in the order doInBackground
                // reads them.
                String[] params = new String[]{"https://shop.example/store/getFlightTicketDetails", jsonObject.toString()};
                new GetFlightTicketDetails().execute(params);
            } catch (JSONException e) {

            }
        } else {
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The posting runs off the UI thread in doInBackground, while the dialog is shown and
     * dismissed on the UI thread in onPreExecute and onPostExecute.
     */
    private class GetFlightTicketDetails extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FlightTicketDetailsActivity.this);
            dialog.setMessage("Please wait...");
            dialog.show();
            // Not cancelable, so the back key cannot dismiss the dialog while the request is
            // running.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // The raw reply goes to showResults unchanged; text that does not parse as JSON ends
            // in that method's general error dialog.
            String response = Utility.POST(urls[0], urls[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Utility.printLog("GetFlightTicketDetails onPostExecute result=" + result);
            showResults(result);
        }
    }

    /**
     * Checks run in layers. A "result" other than "success" shows "reason". A "ResponseStatus" of
     * "1" fills the screen, "0" shows "FailureRemarks", and any other value shows a generic alert.
     * Any exception, including a missing key, shows the flight error message instead.
     */
    private void showResults(String result) {
        // Made visible first, so even an error reply reveals the layout behind the dialog.
        mMainLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String response = jsonObject.getString("result");
            if (response != null && response.equalsIgnoreCase("success")) {
                String responseStatus = jsonObject.getJSONObject("ticketsdetails").getString("ResponseStatus");
                if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {

                    String sourceCity = jsonObject.getString("sourcecity");
                    String destinationCity = jsonObject.getString("destcity");
                    String journeyType = jsonObject.getString("type");

                    Utility.printLog("GetFlightTicketDetails sourceCity=" + sourceCity);
                    Utility.printLog("GetFlightTicketDetails destinationCity=" + destinationCity);
                    Utility.printLog("GetFlightTicketDetails journeyType=" + journeyType);

                    mOngoingLocation.setText(sourceCity + " to " + destinationCity);
                    // The return header simply swaps the two city names, and it is only shown when
                    // the type is "R".
                    mReturnLocation.setText(destinationCity + " to " + sourceCity);

                    // A type of "R" reveals the return header and return passengers section; any
                    // other type leaves them as the layout defines them.
                    if (journeyType.equalsIgnoreCase("R")) {
                        mReturnHeaderLayout.setVisibility(View.VISIBLE);
                        mReturnPassengersLayout.setVisibility(View.VISIBLE);

                    }

                    //========================Get source and destination citys IATA code==============================//

                    String sTag_AirportCity = FlightsCitySelectorActivity.TAG_AIRPORT_CITY;
                    String sTag_Airport_IATA_Code = FlightsCitySelectorActivity.TAG_AIRPORT_IATA_CODE;

                    JSONObject jobj = new JSONObject(citiesjson);

                    JSONArray jsonarray = jobj.getJSONArray("airports");

                    String sourceCityIataCode = "", destCityIataCode = "";
                    // City names are matched without regard to case against the trimmed server
                    // values. Because the branch is else-if, a city equal to both ends only fills
                    // the source code. A later entry with the same city name overwrites an earlier
                    // match, and with no match the local codes stay empty strings.
                    for (int j = 0; j < jsonarray.length(); j++) {
                        JSONObject jarrayobj = jsonarray.getJSONObject(j);
                        String airportCity = jarrayobj.getString(sTag_AirportCity);
                        String iataCode = jarrayobj.getString(sTag_Airport_IATA_Code);
                        if (sourceCity.trim().equalsIgnoreCase(airportCity)) {
                            sourceCityIataCode = iataCode;
                            sourceCityCode = iataCode;
                        } else if (destinationCity.trim().equalsIgnoreCase(airportCity)) {
                            destCityIataCode = iataCode;
                            destinationCityCode = iataCode;
                        }
                    }

                    Utility.printLog("GetFlightTicketDetails sourceCityIataCode=" + sourceCityIataCode);
                    Utility.printLog("GetFlightTicketDetails destCityIataCode=" + destCityIataCode);

                    // BOOKED shows the button, then the "DOJ" extra is parsed as dd/MM/yyyy
                    // HH:mm:ss in the device time zone. A time later than now keeps the button,
                    // while a time at or before now hides it. An unparseable DOJ, or no DOJ at
                    // all, leaves the button shown.
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status != null && status.length() > 0) {
                            if (status.equalsIgnoreCase("BOOKED")) {
                                mStatusMessage.setText("Ticket Confirmed");
                                mStatusMessage.setTextColor(getResources().getColor(R.color.green));
                                mCancelBtn.setVisibility(View.VISIBLE);
                                // check Start Date
                                String doj = getIntent().getStringExtra("DOJ");
                                if (doj != null && doj.length() > 0) {

                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                        if (sdf.parse(doj).getTime() > System.currentTimeMillis()) {
                                            mCancelBtn.setVisibility(View.VISIBLE);

                                        } else {
                                            mCancelBtn.setVisibility(View.GONE);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (status.equalsIgnoreCase("CANCELLED")) {
                                mStatusMessage.setText("Ticket Cancelled");
                                mStatusMessage.setTextColor(getResources().getColor(R.color.red));
                                mCancelBtn.setVisibility(View.GONE);
                            } else {
                                // Any other non-empty status hides the message, and the cancel
                                // button keeps its earlier visibility.
                                mStatusMessage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Old rows are removed first, so a refresh after cancellation does not show
                    // every segment and fare twice.
                    mOngoingFlightsLayout.removeAllViews();
                    mReturnFlightsLayout.removeAllViews();
                    mWalletsLayout.removeAllViews();
                    flightTicketDetailsList.clear();

                    JSONObject ticketsDetails = jsonObject.getJSONObject("ticketsdetails");
                    JSONObject bookOutput = ticketsDetails.getJSONObject("BookOutput");

                    Gson gson = new Gson();
                    FlightTicketDetailsHelper ticketDetailsHelper = gson.fromJson(bookOutput.toString(), FlightTicketDetailsHelper.class);
                    // Gson maps the "BookOutput" object; a null or empty list skips segment
                    // drawing, but the fare rows below are still added.
                    flightTicketDetailsList = ticketDetailsHelper.getFlightTicketDetails();

                    if (flightTicketDetailsList != null && flightTicketDetailsList.size() > 0) {

                        // Resetting here makes a later full cancellation start again from the
                        // first ticket entry.
                        currentPnrCount = 0;
                        pnrCount = flightTicketDetailsList.size();

                        for (int i = 0; i < flightTicketDetailsList.size(); i++) {
                            boolean isReturnJourneyStarted = false;

                            // Segments are taken from the first passenger only, and every
                            // passenger's name is later listed under each segment card.
                            for (int j = 0; j < flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().size(); j++) {

                                // Every segment except the last in an entry gets a transit row.
                                // For three segments, j=0 and j=1 show it and j=2 does not.
                                boolean showTransit = false;
                                if (flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().size() > (j + 1)) {
                                    showTransit = true;
                                }

                                // Entry 0 of a round trip puts segments in the onward list until
                                // one starts at the destination code. That segment and all later
                                // ones go to the return list, because the flag is not cleared
                                // within the entry. For segments A-B, B-C, C-B, B-A with
                                // destination C, the first two are onward and the rest are return.
                                // Entry 1 always goes to return, and entries past index 1 are not
                                // placed.
                                if (i == 0) {
                                    if (journeyType.equalsIgnoreCase("R")) {
                                        Utility.printLog("GetFlightTicketDetails getOrigin=" + flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j).getOrigin());
                                        if (isReturnJourneyStarted) {
                                            addFlightLayout(mReturnFlightsLayout, flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j), flightTicketDetailsList.get(i).getAirlineDetails().get(0).getAirlinePNR(), flightTicketDetailsList.get(i).getPassengerDetails(), showTransit);
                                        } else if (destCityIataCode.equalsIgnoreCase(flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j).getOrigin().trim())) {
                                            isReturnJourneyStarted = true;
                                            addFlightLayout(mReturnFlightsLayout, flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j), flightTicketDetailsList.get(i).getAirlineDetails().get(0).getAirlinePNR(), flightTicketDetailsList.get(i).getPassengerDetails(), showTransit);
                                        } else {
                                            addFlightLayout(mOngoingFlightsLayout, flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j), flightTicketDetailsList.get(i).getAirlineDetails().get(0).getAirlinePNR(), flightTicketDetailsList.get(i).getPassengerDetails(), showTransit);
                                        }
                                    } else {
                                        addFlightLayout(mOngoingFlightsLayout, flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j), flightTicketDetailsList.get(i).getAirlineDetails().get(0).getAirlinePNR(), flightTicketDetailsList.get(i).getPassengerDetails(), showTransit);
                                    }

                                } else if (i == 1) {
                                    addFlightLayout(mReturnFlightsLayout, flightTicketDetailsList.get(i).getPassengerDetails().get(0).getBookedSegments().get(j), flightTicketDetailsList.get(i).getAirlineDetails().get(0).getAirlinePNR(), flightTicketDetailsList.get(i).getPassengerDetails(), showTransit);
                                }
                            }
                        }
                    }
                    // The base fare row also carries the "Paid Amount" heading with totalfare. A
                    // discount or convenience value shows only when it parses above 0, so "0" adds
                    // no row. Any exception here stops the rest of this block, but the wallet rows
                    // still follow.
                    try {
                        addWalletLayout("Base Fare :", "" + getString(R.string.rs) + " " + jsonObject.getString("basefare"), true, "Paid Amount : " + jsonObject.getString("totalfare"));

                        addWalletLayout("Taxes & Fees :", "" + getString(R.string.rs) + " " + jsonObject.getString("totaltax"), false, null);

                        if (Float.parseFloat(jsonObject.getString("flightdiscount")) > 0) {
                            // The discount amount is prefixed with "- " before the rs string, so
                            // "50" reads as "- ", the rs string, then " 50".
                            addWalletLayout("Discount :", "- " + getString(R.string.rs) + " " + jsonObject.getString("flightdiscount"), false, null);
                        }
                        if (Float.parseFloat(jsonObject.getString("flightconvenience")) > 0) {
                            addWalletLayout("Convenience Fee:", "" + getString(R.string.rs) + " " + jsonObject.getString("flightconvenience"), false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject.has("walletpayments")) {
                        JSONArray walletssArray = jsonObject.getJSONArray("walletpayments");
                        for (int i = 0; i < walletssArray.length(); i++) {
                            JSONObject walletItem = walletssArray.getJSONObject(i);
                            // Only the first wallet row carries the "Payment Modes" heading, which
                            // groups the wallets under it.
                            if (i == 0) {
                                addWalletLayout(walletItem.getString("walletname") + " :", "" + getString(R.string.rs) + " " + walletItem.getString("amount"), true, "Payment Modes");
                            } else {
                                addWalletLayout(walletItem.getString("walletname") + " :", "" + getString(R.string.rs) + " " + walletItem.getString("amount"), false, null);
                            }
                        }
                    }
                    // "cardamount" is read outside the inner try, so a missing key goes to the
                    // outer catch after the other rows were already added.
                    addWalletLayout("Other payment mode :", "" + getString(R.string.rs) + " " + jsonObject.getString("cardamount"), false, null);

                } else if (responseStatus != null && responseStatus.equalsIgnoreCase("0")) {
                    String remarks = jsonObject.getJSONObject("ticketsdetails").getString("FailureRemarks");
                    Utility.showDialog(this, remarks);
                } else {
                    Utility.showErrorAlert(this);
                }
            } else {
                Utility.showDialog(FlightTicketDetailsActivity.this, jsonObject.getString("reason"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showDialog(this, getString(R.string.flight_error_msg));
        }
    }

    /**
     * Builds one segment card and adds it to flightLayout, then fills its passenger rows. The card
     * shows the airline, flight number, times, dates, duration and airport names, and the transit
     * row follows showTransitTime. The pnr is the first airline PNR of the segment's ticket entry.
     */
    private void addFlightLayout(LinearLayout flightLayout, BookedSegmentsItemHelper segmentItemHelper, String pnr, final
    ArrayList<PassengerDetailsItemHelper> passengersList, boolean showTransitTime) {

        LayoutInflater inflater = getLayoutInflater();
        View item = inflater.inflate(R.layout.itinerary_leg_flight, flightLayout, false);
        TextView airline_name = item.findViewById(R.id.airline_name);
        TextView flight_no = item.findViewById(R.id.flight_no);
        TextView leg_from_header = item.findViewById(R.id.leg_from_header);
        TextView leg_from_time = item.findViewById(R.id.leg_from_time);
        TextView leg_from_date = item.findViewById(R.id.leg_from_date);
        TextView txtAirport1 = item.findViewById(R.id.txtTerminal1);
        TextView leg_to_header = item.findViewById(R.id.leg_to_header);
        TextView leg_to_time = item.findViewById(R.id.leg_to_time);
        TextView leg_to_date = item.findViewById(R.id.leg_to_date);
        TextView txtairport2 = item.findViewById(R.id.txtTerminal2);
        TextView itleg_duration = item.findViewById(R.id.itleg_duration);
        TextView txtTransitTime = item.findViewById(R.id.txtTransitTime);
        RelativeLayout lyt_tranismitTime = item.findViewById(R.id.lyt_tranismitTime);
        ImageView flightDetails_icon = item.findViewById(R.id.flightDetails_icon);
        TextView mPnrNumber = item.findViewById(R.id.pnr_number);
        final LinearLayout mSegmentPassengersLayout = item.findViewById(R.id.segment_passenger_layout);
        final RelativeLayout mShowPassengersLayout = item.findViewById(R.id.show_passengers_details);
        final ImageView mArrow = item.findViewById(R.id.arrow_details);

        mPnrNumber.setVisibility(View.VISIBLE);
        mShowPassengersLayout.setVisibility(View.VISIBLE);
        // Rotated to 180 to match the passenger list that starts out visible; the click handler
        // keeps the arrow angle and the visibility in step.
        Utility.rotateView(180, mArrow);
        mSegmentPassengersLayout.setVisibility(View.VISIBLE);

        mShowPassengersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSegmentPassengersLayout.getVisibility() == View.VISIBLE) {
                    Utility.rotateView(0, mArrow);
                    mSegmentPassengersLayout.setVisibility(View.GONE);
                } else {
                    Utility.rotateView(180, mArrow);
                    mSegmentPassengersLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Codes are compared without regard to case. Any code not listed keeps the generic onward
        // icon and the label "Flight".
        String cc = segmentItemHelper.getAirlineCode();
        int imageid = R.drawable.icon_flight_onward;
        String flighname = "Flight";

        if (cc.equalsIgnoreCase("2T")) {
            imageid = R.drawable.two_t;
            flighname = "TruJet";
        } else if (cc.equalsIgnoreCase("6E")) {
            imageid = R.drawable.six_e;
            flighname = "IndiGo";
        } else if (cc.equalsIgnoreCase("9W")) {
            imageid = R.drawable.nine_w;
            flighname = "Jet Airways";
        } else if (cc.equalsIgnoreCase("AI")) {
            imageid = R.drawable.a_i;
            flighname = "Air India";
        } else if (cc.equalsIgnoreCase("G8")) {
            imageid = R.drawable.g_eight;
            flighname = "GoAir";
        } else if (cc.equalsIgnoreCase("I5")) {
            imageid = R.drawable.i_five;
            flighname = "AirAsia India";
        } else if (cc.equalsIgnoreCase("IX")) {
            imageid = R.drawable.i_x;
            flighname = "Air India Express";
        } else if (cc.equalsIgnoreCase("LB")) {
            imageid = R.drawable.l_b;
            flighname = "Air Costa";
        } else if (cc.equalsIgnoreCase("S2")) {
            imageid = R.drawable.s_two;
            flighname = "jetKonnect";
        } else if (cc.equalsIgnoreCase("SG")) {
            imageid = R.drawable.sg;
            flighname = "SpiceJet";
        } else if (cc.equalsIgnoreCase("UK")) {
            imageid = R.drawable.uk;
            flighname = "Vistara ";
        }

        mPnrNumber.setText("PNR : " + pnr);
        flightDetails_icon.setImageResource(imageid);
        airline_name.setText(flighname);
        // The code and number are joined with nothing between, so "XY" and "123" give "XY123".
        flight_no.setText(segmentItemHelper.getAirlineCode() + segmentItemHelper.getFlightNumber());
        leg_from_header.setText(segmentItemHelper.getOrigin());
        leg_from_time.setText(timeformater(segmentItemHelper.getDepartureDateTime()));
        leg_from_date.setText(dateFormat(segmentItemHelper.getDepartureDateTime()));

        leg_to_header.setText(segmentItemHelper.getDestination());
        leg_to_time.setText(timeformater(segmentItemHelper.getArrivaldatetime()));
        leg_to_date.setText(dateFormat(segmentItemHelper.getArrivaldatetime()));

        // Arrival is passed first, but getTime uses the absolute difference, so the order does not
        // change the result.
        itleg_duration.setText(getTime(segmentItemHelper.getArrivaldatetime(), segmentItemHelper.getDepartureDateTime()));

        try {
            String sTag_AirportCity = FlightsCitySelectorActivity.TAG_AIRPORT_CITY;
            String sTag_Airport_IATA_Code = FlightsCitySelectorActivity.TAG_AIRPORT_IATA_CODE;

            JSONObject jobj = new JSONObject(citiesjson);

            JSONArray jsonarray = jobj.getJSONArray("airports");
            String airportname = "";
            // Every airport entry is checked, so when a code appears more than once the last
            // entry's city wins. A code with no entry leaves the layout's default text. A
            // JSONException is only logged, and the card is still added.
            for (int j = 0; j < jsonarray.length(); j++) {
                JSONObject jarrayobj = jsonarray.getJSONObject(j);
                airportname = jarrayobj.getString(sTag_AirportCity);
                String iatacode = jarrayobj.getString(sTag_Airport_IATA_Code);
                if ((segmentItemHelper.getOrigin().trim().equalsIgnoreCase(iatacode)) || (segmentItemHelper.getDestination().trim().equalsIgnoreCase(iatacode))) {
                    if (segmentItemHelper.getOrigin().trim().equalsIgnoreCase(iatacode)) {
                        txtAirport1.setText(airportname);
                    }
                    if (segmentItemHelper.getDestination().trim().equalsIgnoreCase(iatacode)) {
                        txtairport2.setText(airportname);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showTransitTime) {
            lyt_tranismitTime.setVisibility(View.VISIBLE);
            // The transit row is shown but its text is set empty, so only the row's fixed content
            // is visible.
            txtTransitTime.setText("");
        } else {
            lyt_tranismitTime.setVisibility(View.GONE);
        }

        // The card is attached before its passenger rows are filled, and the rows are appended to
        // its inner layout, which stays reachable through mSegmentPassengersLayout.
        flightLayout.addView(item);

        for (int j = 0; j < passengersList.size(); j++) {
            addPassengerDetails(passengersList.get(j).getFirstName() + " " + passengersList.get(j).getLastName(), mSegmentPassengersLayout);
        }
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm" value and keeps only the hour and minute, so "dd/MM/yyyy 18:45"
     * gives "18:45". SimpleDateFormat.parse ignores text after the pattern, so a trailing seconds
     * part is dropped.
     */
    public String timeformater(String time) {
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
        String newDateStr = postFormater.format(dateObj);

        return newDateStr;
    }

    /**
     * Reformats to the abbreviated weekday, day and standalone abbreviated month, using the device
     * locale.
     */
    public String dateFormat(String date) {
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        Date dateObj = null;
        try {
            dateObj = sd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat postFormater = new SimpleDateFormat("EE, dd LLL");
        String newDateStr = postFormater.format(dateObj);

        return newDateStr;
    }

    /**
     * Returns the absolute gap between two "dd/MM/yyyy HH:mm" times as hours and leftover minutes.
     * A 90-minute gap gives 1 hour and 90-60=30 minutes, so "1h30m". Full days roll into hours, so
     * 26 hours gives "26h0m". Either value failing to parse returns "".
     */
    public String getTime(String One, String Two) {
        String diff = "";
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            Date dateOne = sd.parse(One);
            Date dateTwo = sd.parse(Two);
            long timeDiff = Math.abs(dateOne.getTime() - dateTwo.getTime());
            diff = String.format("%dh%dm", TimeUnit.MILLISECONDS.toHours(timeDiff), TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; an
     * IOException returns null.
     */
    public String loadJSONFromAsset() {

        String s = null;
        try {
            InputStream is = getAssets().open("airports_local.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            s = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return s;
    }

    private void addPassengerDetails(String name, LinearLayout layout) {
        // Inflating with the parent gives the row its layout params, and passing false defers
        // attachment to the explicit addView.
        View view = getLayoutInflater().inflate(R.layout.flight_passenger_row_item, layout, false);
        TextView passengerName = view.findViewById(R.id.passenger_name);
        passengerName.setText(name);
        layout.addView(view);
    }

    /**
     * Rows are appended to mWalletsLayout in call order. The heading view is only touched when
     * showTitle is true, otherwise it keeps the layout's default state.
     */
    private void addWalletLayout(final String name, final String amount, boolean showTitle, String title) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.payment_wallet_row_item, mWalletsLayout, false);
        TextView walletName = view.findViewById(R.id.wallet_name);
        TextView walletAount = view.findViewById(R.id.wallet_amount);

        if (showTitle) {
            TextView paymentTitle = view.findViewById(R.id.tv_payment_modes);
            paymentTitle.setVisibility(View.VISIBLE);
            paymentTitle.setText(title);
        }

        walletName.setText(name);
        walletAount.setText(amount);
        mWalletsLayout.addView(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's up arrow goes through onBackPressed, so a completed cancellation still
        // returns RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Uses the activity's shared dialog and creates one only when none is showing, so a chain of
     * requests keeps one dialog up. The dialog is dismissed only on the final success or on any
     * failure.
     */
    private class ConfirmTicketCancel extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(FlightTicketDetailsActivity.this);
                dialog.setMessage("Cancelling ticket Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String response = Utility.POST(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utility.printLog("ConfirmTicketCancel onPostExecute result=" + result);
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if (response != null && response.equalsIgnoreCase("success")) {
                    JSONObject canceldetailsObject = jsonObject.getJSONObject("canceldetails");
                    String responseStatus = canceldetailsObject.getString("ResponseStatus");
                    if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {

                        // With pnrCount 2, the first success has 0+1 not equal to 2, so the
                        // counter moves to 1 and the next entry is sent. The second success has
                        // 1+1 equal to 2, so the dialog closes and the remarks from that last
                        // reply are shown.
                        if ((currentPnrCount + 1) == pnrCount) {
                            dismissDialog();
                            String remarks = canceldetailsObject.getJSONObject("CancellationOutput").getJSONObject("CancellationDetails").getString("FullCancellationRemarks");
                            // This is the activity's own showDialog, whose OK reloads the details
                            // and sets the cancelled flag, not the Utility version.
                            showDialog(FlightTicketDetailsActivity.this, remarks);
                        } else {
                            currentPnrCount++;
                            cancelFullTicket();
                        }

                    } else {
                        // A failure stops the chain, so no later ticket entries are requested.
                        dismissDialog();
                        Utility.showDialog(FlightTicketDetailsActivity.this, canceldetailsObject.getString("FailureRemarks"));
                    }

                } else {
                    dismissDialog();
                    Utility.showDialog(FlightTicketDetailsActivity.this, jsonObject.getString("reason"));
                }
            } catch (Exception e) {
                dismissDialog();
                e.printStackTrace();
                Utility.showDialog(FlightTicketDetailsActivity.this, FlightTicketDetailsActivity.this.getString(R.string.flight_error_msg));
            }
        }
    }

    /**
     * Builds the request for the entry at currentPnrCount, using its HermesPNR and the first
     * airline PNR, with CancelType FULL. Any exception while building it is only logged, and no
     * request is sent.
     */
    private void cancelFullTicket() {
        if (Utility.isNetworkAvailable(FlightTicketDetailsActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserTrackId", ticketBlocKId);

                JSONObject cancellationInputObject = new JSONObject();
                cancellationInputObject.put("CancelType", "FULL");
                cancellationInputObject.put("HermesPNR", flightTicketDetailsList.get(currentPnrCount).getHermesPNR());
                cancellationInputObject.put("AirlinePNR", flightTicketDetailsList.get(currentPnrCount).getAirlineDetails().get(0).getAirlinePNR());
                jsonObject.put("CancellationInput", cancellationInputObject);

                Utility.printLog("JSONObject=" + jsonObject.toString());
                String[] params = new String[]{"https://shop.example/store/AirGetCanceljsonlive", jsonObject.toString()};
                new ConfirmTicketCancel().execute(params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The shared dialog may still be showing from a previous link in the chain, so it is
            // closed before the toast.
            dismissDialog();
            Toast.makeText(FlightTicketDetailsActivity.this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * OK marks the ticket as cancelled and fetches the details again, so the status and cancel
     * button reflect the new state.
     */
    private void showDialog(final Context context, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(Utility.typeface(context, "Alert"));
        dialogBuilder.setMessage(Utility.typeface(context, message));
        dialogBuilder.setPositiveButton(Utility.typeface(context, "OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isTicketCancelled = true;
                getTicketDetails();
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the partial screen closes this one, passing RESULT_OK on; other
        // results leave this screen open.
        if (requestCode == TICKET_CANCELLED && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // After a completed full cancellation the caller gets RESULT_OK with an empty intent and
        // no custom transition. Otherwise no result is set, so the caller sees the default
        // RESULT_CANCELED.
        if (isTicketCancelled) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.anim_three , R.anim.anim_four);
        }
    }
}
