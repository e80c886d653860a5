/*
 * Shows the passengers of a booked flight and lets the user cancel some of them. On create it
 * resolves the two city names from a bundled airports JSON asset. It then fetches cancellation
 * details for one PNR at a time, with getTicketDetails and GetFlightTicketDetails calling each
 * other until currentPnrCount reaches the last index of pnrCount. The merged segments are split
 * into onward and return lists and drawn as rows with passenger checkboxes; the checkboxes store
 * their selection on the first segment of each list. Confirming sends the onward cancel first,
 * chains the return cancel on success, and a final OK reloads everything from the first PNR.
 */
package com.travel.flights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.travel.flights.pojo.CancelTicketDetailsHelper;
import com.travel.flights.pojo.FlightTicketDetailsItemHelper;
import com.travel.flights.pojo.PartialCancelPNRDetailsHelper;
import com.travel.flights.pojo.PassengerDetailsHelper;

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

public class FlightPartialTicketCancellationActivity extends AppCompatActivity {
    private Button mConfirmCancel;
    private ScrollView mMainLayout;
    private LinearLayout mOngoingFlightsLayout;
    private ProgressDialog dialog;
    /**
     * Raw text of the airports asset, or null if it could not be read. It is parsed once in
     * onCreate and again for every segment row.
     */
    private String citiesjson;
    /**
     * City names for the header rows; each stays null when no airport entry matches its code.
     */
    private String sourceCity, destinationCity;
    private String sourceCityCode, destinationCityCode;
    /**
     * One entry per PNR, replaced in onCreate by the intent's "TICKETS" extra; its size fixes how
     * many detail requests are chained.
     */
    private ArrayList<FlightTicketDetailsItemHelper> flightTicketDetailsList = new ArrayList<FlightTicketDetailsItemHelper>();
    private int pnrCount = 0;
    /**
     * Index into flightTicketDetailsList of the PNR being fetched; the fetch chain ends when
     * currentPnrCount + 1 equals pnrCount.
     */
    private int currentPnrCount = 0;
    private String ticketBlockId;
    /**
     * Set by the background fetch when a request fails; any non-empty value stops the chain in
     * onPostExecute.
     */
    private String errorRemark;
    /**
     * One entry per distinct flight number across all fetched PNRs, in response order, each
     * carrying the merged passengers booked on that flight.
     */
    private ArrayList<CancelTicketDetailsHelper> flightSegmentsList = new ArrayList<>();
    /**
     * Consecutive parts of flightSegmentsList; passenger selection is stored only on the
     * passengers of element 0 of each list.
     */
    private ArrayList<CancelTicketDetailsHelper> onGoingFlightSegmentsList = new ArrayList<>();
    private ArrayList<CancelTicketDetailsHelper> returnFlightSegmentsList = new ArrayList<>();
    /**
     * Recomputed from the checkbox state on every confirm tap.
     */
    private boolean isOnGoingPassengersSelected = false;
    private boolean isReturnPassengersSelected = false;
    /**
     * True while an onward cancel is in flight and a return cancel must follow it.
     */
    private boolean isReturnTicketCancelPending = false;
    /**
     * Set when the onward cancel of a chained request succeeded and the return cancel was sent.
     */
    private boolean isOnwardCancelledInChain = false;
    /**
     * Once true, leaving the screen reports RESULT_OK to the caller.
     */
    private boolean isTicketCancelled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_partial_cancel);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_cancel_flight_ticket);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cancel Ticket");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Views are bound first so the main layout is already hidden while the first request runs.
        initializeViews();

        citiesjson = loadJSONFromAsset();

        Intent intent = getIntent();
        if (intent != null) {
            ticketBlockId = intent.getStringExtra("BLOCK_ID");
            sourceCityCode = intent.getStringExtra("SOURCE");
            destinationCityCode = intent.getStringExtra("DESTINATION");
            // The unchecked cast assumes the caller put an ArrayList of
            // FlightTicketDetailsItemHelper under "TICKETS".
            flightTicketDetailsList = (ArrayList<FlightTicketDetailsItemHelper>) intent.getSerializableExtra("TICKETS");
        }

        // Scans every airport entry, comparing the trimmed intent codes case-insensitively with
        // each IATA code. One entry can fill both names when source and destination share a code.
        try {
            JSONObject jobj = new JSONObject(citiesjson);
            JSONArray jsonarray = jobj.getJSONArray("airports");
            for (int j = 0; j < jsonarray.length(); j++) {
                JSONObject jarrayobj = jsonarray.getJSONObject(j);
                String airportCity = jarrayobj.getString(FlightsCitySelectorActivity.TAG_AIRPORT_CITY);
                String iatacode = jarrayobj.getString(FlightsCitySelectorActivity.TAG_AIRPORT_IATA_CODE);
                if (sourceCityCode.trim().equalsIgnoreCase(iatacode) || destinationCityCode.trim().equalsIgnoreCase(iatacode)) {
                    if (sourceCityCode.trim().equalsIgnoreCase(iatacode)) {
                        sourceCity = airportCity;
                    }
                    if (destinationCityCode.trim().equalsIgnoreCase(iatacode)) {
                        destinationCity = airportCity;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pnrCount must be set before the first fetch, because the chain compares against it;
        // currentPnrCount is still 0 here.
        pnrCount = flightTicketDetailsList.size();
        getTicketDetails();
    }

    private void initializeViews() {
        mMainLayout = (ScrollView) findViewById(R.id.main_layout);
        mOngoingFlightsLayout = (LinearLayout) findViewById(R.id.flights_ongoing_layout);
        mConfirmCancel = (Button) findViewById(R.id.confirm_cancel);

        // INVISIBLE keeps the layout space but hides the content until the last PNR's details have
        // been drawn.
        mMainLayout.setVisibility(View.INVISIBLE);

        mConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four flags are cleared so a choice from an earlier confirm cannot carry into
                // this one.
                isOnGoingPassengersSelected = false;
                isReturnPassengersSelected = false;
                isReturnTicketCancelPending = false;
                isOnwardCancelledInChain = false;
                // Only the first onward segment's passengers are checked, because the checkboxes
                // write only there. The size test in the loop condition skips the loop when there
                // is no onward segment.
                for (int j = 0; onGoingFlightSegmentsList.size() > 0 && j < onGoingFlightSegmentsList.get(0).getPassengerDetails().size(); j++) {
                    if (onGoingFlightSegmentsList.get(0).getPassengerDetails().get(j).isSelected()) {
                        isOnGoingPassengersSelected = true;
                        Utility.printLog("Selected ongoing passenger = "
                                + onGoingFlightSegmentsList.get(0).getFlightNumber()
                                + " " + onGoingFlightSegmentsList.get(0).getPassengerDetails().get(j).getLastName());
                    }
                }
                // The return list is empty for a one-way trip, so the loop is guarded the same
                // way.
                if (returnFlightSegmentsList.size() > 0) {
                    for (int j = 0; j < returnFlightSegmentsList.get(0).getPassengerDetails().size(); j++) {
                        if (returnFlightSegmentsList.get(0).getPassengerDetails().get(j).isSelected()) {
                            isReturnPassengersSelected = true;
                            Utility.printLog("Selected return passenger = "
                                    + returnFlightSegmentsList.get(0).getFlightNumber()
                                    + " " + returnFlightSegmentsList.get(0).getPassengerDetails().get(j).getLastName());
                        }
                    }
                }
                // Nothing was ticked in either direction, so no request is built.
                if (!isOnGoingPassengersSelected && !isReturnPassengersSelected) {
                    Utility.showDialog(FlightPartialTicketCancellationActivity.this,
                            "At least one passenger should be selected.");
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FlightPartialTicketCancellationActivity.this);
                    dialogBuilder.setTitle(Utility.typeface(FlightPartialTicketCancellationActivity.this, "Alert"));
                    dialogBuilder.setMessage(Utility.typeface(FlightPartialTicketCancellationActivity.this, "Are you sure to cancel this ticket?"));
                    dialogBuilder.setPositiveButton(Utility.typeface(FlightPartialTicketCancellationActivity.this, "Yes"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Onward passengers are cancelled first; the return cancel follows on success
                            if (isOnGoingPassengersSelected) {
                                // With both directions selected, the flag tells
                                // ConfirmTicketCancel to send the return cancel only after the
                                // onward one succeeds.
                                if (isReturnPassengersSelected) {
                                    isReturnTicketCancelPending = true;
                                } else {
                                    isReturnTicketCancelPending = false;
                                }
                                cancelTicket(onGoingFlightSegmentsList);
                            } else if (isReturnPassengersSelected) {
                                isReturnTicketCancelPending = false;
                                cancelTicket(returnFlightSegmentsList);
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton(Utility.typeface(FlightPartialTicketCancellationActivity.this, "No"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });
    }

    /**
     * Builds one partial-cancel request for one direction. PNRs come from the first segment, and
     * there is one passenger entry per selected passenger, each listing every segment of the
     * direction. For example, two onward segments with passengers 1 and 3 of 3 selected give two
     * passenger entries with two ticket objects each. An empty list makes get(0) throw; the catch
     * logs it and no request is sent.
     */
    private void cancelTicket(ArrayList<CancelTicketDetailsHelper> pnrSegmentsList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserTrackId", ticketBlockId);

            JSONObject partialCancellationInput = new JSONObject();
            partialCancellationInput.put("HermesPNR", pnrSegmentsList.get(0).getHermesPNR());
            partialCancellationInput.put("AirlinePNR", pnrSegmentsList.get(0).getAilinePNR());
            // No CRS PNR is known on this screen, so an empty value is sent.
            partialCancellationInput.put("CRSPNR", "");

            JSONArray partialCancelPassengerDetails = new JSONArray();
            for (int j = 0; j < pnrSegmentsList.get(0).getPassengerDetails().size(); j++) {
                // An item is created for every passenger but is added to the array only when that
                // passenger is selected.
                JSONObject partialCancelItem = new JSONObject();
                if (pnrSegmentsList.get(0).getPassengerDetails().get(j).isSelected()) {
                    Utility.printLog("Selected ongoing passenger = "
                            + pnrSegmentsList.get(0).getFlightNumber()
                            + " " + pnrSegmentsList.get(0).getPassengerDetails().get(j).getLastName());

                    partialCancelItem.put("PaxNumber", pnrSegmentsList.get(0).getPassengerDetails().get(j).getPaxNumber());

                    JSONArray partialCancelTicketDetailsArray = new JSONArray();
                    for (int k = 0; k < pnrSegmentsList.size(); k++) {
                        JSONObject cancelTicketObject = new JSONObject();
                        // The ticket number always comes from passenger j of the first segment,
                        // since index j is where the checkbox stored the selection.
                        cancelTicketObject.put("TicketNumber", pnrSegmentsList.get(0).getPassengerDetails().get(j).getTicketNumber());
                        cancelTicketObject.put("SegmentId", pnrSegmentsList.get(k).getSegmentId());
                        cancelTicketObject.put("FlightNumber", pnrSegmentsList.get(k).getFlightNumber());
                        cancelTicketObject.put("Origin", pnrSegmentsList.get(k).getOrigin());
                        cancelTicketObject.put("Destination", pnrSegmentsList.get(k).getDestination());
                        partialCancelTicketDetailsArray.put(cancelTicketObject);
                    }

                    partialCancelItem.put("PartialCancelTicketDetails", partialCancelTicketDetailsArray);
                    partialCancelPassengerDetails.put(partialCancelItem);
                }
            }

            partialCancellationInput.put("PartialCancelPassengerDetails", partialCancelPassengerDetails);

            jsonObject.put("PartialCancellationInput", partialCancellationInput);

            Utility.printLog("JSONObject = " + jsonObject.toString());
            String[] params = {"https://shop.travel.example/booking/AirGetPartialCancelRequestjsonlive", jsonObject.toString()};
            // The request runs off the UI thread; its outcome is handled in
            // ConfirmTicketCancel.onPostExecute.
            new ConfirmTicketCancel().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a cancel request and branches on the reply. It either chains the return cancel, shows
     * the success remarks with a reload on OK, or shows a failure message.
     */
    private class ConfirmTicketCancel extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner still showing from the onward request is kept, so a chained return request
            // keeps the same dialog.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(FlightPartialTicketCancellationActivity.this);
                dialog.setMessage("Cancelling ticket Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            // aurl[0] is the endpoint and aurl[1] the JSON body built by cancelTicket.
            return Utility.POST(aurl[0], aurl[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utility.printLog("ConfirmTicketCancel onPostExecute result=" + result);
                // A reply that cannot be parsed, or that lacks any key read below, falls into the
                // catch and shows the generic error message.
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                // A cancellation counts as done only when "result" is "success" and the inner
                // ResponseStatus is "1".
                if (response != null && response.equalsIgnoreCase("success")) {
                    JSONObject canceldetailsObject = jsonObject.getJSONObject("canceldetails");
                    String responseStatus = canceldetailsObject.getString("ResponseStatus");
                    if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {
                        // The onward leg is done. The ticket is marked cancelled now, so back
                        // returns RESULT_OK even if the return cancel fails.
                        // isOnwardCancelledInChain makes such a failure reload the screen. The
                        // spinner is left up for the next request.
                        if (isReturnTicketCancelPending) {
                            isReturnTicketCancelPending = false;
                            isTicketCancelled = true;
                            isOnwardCancelledInChain = true;
                            cancelTicket(returnFlightSegmentsList);
                        } else {
                            // Last or only request succeeded; showDialog's OK button reloads the
                            // details so cancelled passengers lose their checkboxes.
                            dismissDialog();
                            String remarks = canceldetailsObject.getJSONObject("PartialCancellationOutput").getJSONObject("PartialCancellationDetails").getString("PartialCancellationRemarks");
                            showDialog(FlightPartialTicketCancellationActivity.this, remarks);
                        }
                    } else {
                        dismissDialog();
                        // The server accepted the call but refused the cancel; FailureRemarks
                        // carries the reason.
                        showCancelFailure(canceldetailsObject.getString("FailureRemarks"));
                    }
                } else {
                    dismissDialog();
                    // The "reason" key is read only when the outer result is not "success".
                    showCancelFailure(jsonObject.getString("reason"));
                }
            } catch (Exception e) {
                dismissDialog();
                e.printStackTrace();
                showCancelFailure(getString(R.string.flight_error_msg));
            }
        }
    }

    /**
     * After the onward cancel of a chain succeeded, a failed return cancel still reloads the
     * screen on OK, so the cancelled onward rows are not offered again.
     */
    private void showCancelFailure(String message) {
        // The flag is cleared as it is consumed, so only the first failure after a chained success
        // triggers a reload.
        if (isOnwardCancelledInChain) {
            isOnwardCancelledInChain = false;
            showDialog(FlightPartialTicketCancellationActivity.this, message);
        } else {
            // Plain dialog without a reload, so the current rows and ticked boxes stay as they
            // were.
            Utility.showDialog(FlightPartialTicketCancellationActivity.this, message);
        }
    }

    /**
     * Requests partial-cancel details for the PNR at currentPnrCount. The airline PNR is taken
     * from that ticket's first airline-details entry.
     */
    private void getTicketDetails() {
        if (Utility.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserTrackId", ticketBlockId);

                JSONObject cancellationInputObject = new JSONObject();
                cancellationInputObject.put("CancelType", "PARTIAL");
                cancellationInputObject.put("HermesPNR", flightTicketDetailsList.get(currentPnrCount).getHermesPNR());
                cancellationInputObject.put("AirlinePNR", flightTicketDetailsList.get(currentPnrCount).getAirlineDetails().get(0).getAirlinePNR());
                jsonObject.put("CancellationInput", cancellationInputObject);

                Utility.printLog("JSONObject=" + jsonObject.toString());
                String[] params = {"https://shop.travel.example/booking/AirGetCanceljsonlive", jsonObject.toString()};
                new GetFlightTicketDetails().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: any spinner is dismissed and the chain stops, leaving the main layout
            // hidden.
            dismissDialog();
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    // Fetches the cancellation details of the current PNR and merges its segments and passengers
    private class GetFlightTicketDetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(FlightPartialTicketCancellationActivity.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Parsing and merging run on the background thread and always return null. The outcome
            // reaches onPostExecute through errorRemark and the shared segment lists.
            String result = Utility.POST(aurl[0], aurl[1]);

            try {
                Utility.printLog("GetFlightTicketDetails onPostExecute result=" + result);
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if (response != null && response.equalsIgnoreCase("success")) {
                    // The passenger details sit four objects deep in the reply, under
                    // canceldetails.
                    JSONObject PartialCancelPNRDetailsObject = jsonObject.getJSONObject("canceldetails")
                            .getJSONObject("CancellationOutput").getJSONObject("CancellationDetails")
                            .getJSONObject("PartialCancelPNRDetails");


                    Gson gson = new Gson();
                    PartialCancelPNRDetailsHelper cancelPNRDetails = gson.fromJson(PartialCancelPNRDetailsObject.toString(),
                            PartialCancelPNRDetailsHelper.class);

                    // First pass: a ticket detail whose flight number, compared
                    // case-insensitively, is not yet in flightSegmentsList becomes a new segment.
                    // So a flight shared by several passengers or seen again in a later PNR is
                    // added once. For example, passengers A and B both on flights 101 and 202 give
                    // two segments, taken from A's ticket details.
                    for (int i = 0; i < cancelPNRDetails.getCancelPassengerDetails().size(); i++) {
                        for (int j = 0; j < cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().size(); j++) {
                            boolean isAdded = false;
                            for (int k = 0; k < flightSegmentsList.size(); k++) {
                                if (flightSegmentsList.get(k).getFlightNumber().equalsIgnoreCase(cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getFlightNumber())) {
                                    isAdded = true;
                                    break;
                                } else {
                                    Utility.printLog("Added  already flight num = " + cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getFlightNumber());
                                }
                            }
                            if (!isAdded) {
                                Utility.printLog("Added flight num = " + cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getFlightNumber());
                                // The new segment is stamped with the airline code and both PNRs
                                // of the PNR being fetched; cancelTicket and addFlightLayout read
                                // these later.
                                cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).setAirlineCode(flightTicketDetailsList.get(currentPnrCount).getAirlineDetails().get(0).getAirlineCode());
                                cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).setHermesPNR(flightTicketDetailsList.get(currentPnrCount).getHermesPNR());
                                cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).setAilinePNR(flightTicketDetailsList.get(currentPnrCount).getAirlineDetails().get(0).getAirlinePNR());
                                flightSegmentsList.add(cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j));
                            }
                        }
                    }

                    Utility.printLog("Added segmentsList size = " + flightSegmentsList.size());

                    // Second pass: each passenger is attached to every segment with a matching
                    // flight number, unless that pax number is already there. Each attachment
                    // records that passenger's own ticket number and status for the flight. In the
                    // example above, both segments end up holding A then B, in response order.
                    for (int i = 0; i < cancelPNRDetails.getCancelPassengerDetails().size(); i++) {
                        for (int j = 0; j < cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().size(); j++) {
                            for (int k = 0; k < flightSegmentsList.size(); k++) {
                                if (flightSegmentsList.get(k).getFlightNumber().equalsIgnoreCase(cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getFlightNumber())) {
                                    boolean isAdded = false;
                                    for (int l = 0; l < flightSegmentsList.get(k).getPassengerDetails().size(); l++) {
                                        if (flightSegmentsList.get(k).getPassengerDetails().get(l).getPaxNumber().equalsIgnoreCase(cancelPNRDetails.getCancelPassengerDetails().get(i).getPaxNumber())) {
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                    if (!isAdded) {
                                        flightSegmentsList.get(k).getPassengerDetails().add(new PassengerDetailsHelper(cancelPNRDetails.getCancelPassengerDetails().get(i).getPaxNumber(),
                                                cancelPNRDetails.getCancelPassengerDetails().get(i).getFirstName(),
                                                cancelPNRDetails.getCancelPassengerDetails().get(i).getLastName(),
                                                cancelPNRDetails.getCancelPassengerDetails().get(i).getPassengerType(),
                                                cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getTicketNumber(),
                                                cancelPNRDetails.getCancelPassengerDetails().get(i).getCancelTicketDetails().get(j).getTicketStatus()));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The server reported failure; its reason is shown and the chain stops.
                    errorRemark = jsonObject.getString("reason");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or missing-key failure gets the app's generic flight error text.
                errorRemark = getString(R.string.flight_error_msg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An error from this or any earlier PNR disables confirming and stops the chain.
            if (errorRemark != null && errorRemark.length() > 0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mConfirmCancel.setEnabled(false);
                Utility.showDialog(FlightPartialTicketCancellationActivity.this, errorRemark);
            } else if (currentPnrCount + 1 == pnrCount) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mMainLayout.setVisibility(View.VISIBLE);
                if (flightSegmentsList.size() > 0) {
                    // Segments before the first one departing from the destination are onward, the rest return
                    boolean isReturnJourneyStarted = false;
                    for (int i = 0; i < flightSegmentsList.size(); i++) {
                        // Once one segment departs from the destination code, it and every later
                        // segment go to the return list. For example, with destination CCC,
                        // AAA→BBB and BBB→CCC are onward and CCC→AAA starts the return. A one-way
                        // trip leaves the return list empty.
                        if (!isReturnJourneyStarted && !flightSegmentsList.get(i).getOrigin().equalsIgnoreCase(destinationCityCode)) {
                            onGoingFlightSegmentsList.add(flightSegmentsList.get(i));
                        } else {
                            isReturnJourneyStarted = true;
                            returnFlightSegmentsList.add(flightSegmentsList.get(i));
                        }
                    }

                    // The first row of a direction gets the route header and the last row gets the
                    // passenger checkboxes. Those checkboxes write to index j of the first
                    // segment, which assumes both segments list passengers in the same order.
                    for (int i = 0; i < onGoingFlightSegmentsList.size(); i++) {
                        boolean showPass = false;
                        boolean showHeader = false;
                        if (i == 0) {
                            showHeader = true;
                        }
                        if (i == onGoingFlightSegmentsList.size() - 1) {
                            showPass = true;
                        }
                        addFlightLayout(onGoingFlightSegmentsList.get(i), showHeader, showPass, false);
                    }

                    for (int i = 0; i < returnFlightSegmentsList.size(); i++) {
                        boolean showPass = false;
                        boolean showHeader = false;
                        if (i == 0) {
                            showHeader = true;
                        }
                        if (i == returnFlightSegmentsList.size() - 1) {
                            showPass = true;
                        }
                        addFlightLayout(returnFlightSegmentsList.get(i), showHeader, showPass, true);
                    }
                } else {
                    // None of the fetched PNRs yielded a segment.
                    Utility.showErrorAlert(FlightPartialTicketCancellationActivity.this);
                }
            } else {
                // The index is advanced before the next fetch; the spinner stays up because
                // onPreExecute finds it still showing.
                currentPnrCount++;
                getTicketDetails();
            }
        }
    }

    /**
     * Inflates one segment row into mOngoingFlightsLayout, which holds both directions. It fills
     * airline, times, duration and airport city names, and optionally adds the route header and
     * passenger checkboxes.
     */
    private void addFlightLayout(CancelTicketDetailsHelper cancelticketItemHelper, boolean showHeader, boolean showPassengers, boolean isReturnSegment) {
        LayoutInflater inflater = getLayoutInflater();
        // The row is inflated against the parent without attaching it, so its layout parameters
        // resolve; it is added further down.
        View item = inflater.inflate(R.layout.flight_segment_row_item, mOngoingFlightsLayout, false);

        TextView airline_name = (TextView) item.findViewById(R.id.airline_name);
        TextView flight_no = (TextView) item.findViewById(R.id.flight_no);
        TextView leg_from_header = (TextView) item.findViewById(R.id.leg_from_header);
        TextView leg_from_time = (TextView) item.findViewById(R.id.leg_from_time);
        TextView leg_from_date = (TextView) item.findViewById(R.id.leg_from_date);
        TextView txtAirport1 = (TextView) item.findViewById(R.id.txtTerminal1);
        TextView leg_to_header = (TextView) item.findViewById(R.id.leg_to_header);
        TextView leg_to_time = (TextView) item.findViewById(R.id.leg_to_time);
        TextView leg_to_date = (TextView) item.findViewById(R.id.leg_to_date);
        TextView txtairport2 = (TextView) item.findViewById(R.id.txtTerminal2);
        TextView itleg_duration = (TextView) item.findViewById(R.id.itleg_duration);
        TextView view = (TextView) item.findViewById(R.id.txtTransitTime);
        RelativeLayout lyt_tranismitTime = (RelativeLayout) item.findViewById(R.id.lyt_tranismitTime);
        ImageView flightDetails_icon = (ImageView) item.findViewById(R.id.flightDetails_icon);
        TextView mPnrNumber = (TextView) item.findViewById(R.id.pnr_number);
        TextView mTitleSelectTravellers = (TextView) item.findViewById(R.id.title_select_travellers);
        LinearLayout mSegmentPassengersLayout = (LinearLayout) item.findViewById(R.id.segment_passenger_layout);
        RelativeLayout mShowPassengersLayout = (RelativeLayout) item.findViewById(R.id.show_passengers_details);
        RelativeLayout mHeaderLayout = (RelativeLayout) item.findViewById(R.id.header_layout);
        TextView mHeaderLocation = (TextView) item.findViewById(R.id.txt_location);
        ImageView mFlightType = (ImageView) item.findViewById(R.id.img_flight_type);

        mPnrNumber.setVisibility(View.VISIBLE);
        mShowPassengersLayout.setVisibility(View.GONE);
        mSegmentPassengersLayout.setVisibility(View.VISIBLE);

        int imageid = R.drawable.icon_flight_onward;
        // The airline code was set on the segment during the merge pass and must be non-null here.
        String cc = cancelticketItemHelper.getAirlineCode();

        // A recognised two-letter code selects a matching logo and display name; any other code
        // keeps the generic icon and the name "Flight".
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

        mPnrNumber.setText("PNR : " + cancelticketItemHelper.getAilinePNR());
        flightDetails_icon.setImageResource(imageid);
        airline_name.setText(flighname);
        // The displayed flight number is the airline code followed by the segment's flight number.
        flight_no.setText(cc + cancelticketItemHelper.getFlightNumber());
        leg_from_header.setText(cancelticketItemHelper.getOrigin());
        leg_from_time.setText(timeformater(cancelticketItemHelper.getDepartureDateTime()));
        leg_from_date.setText(dateFormat(cancelticketItemHelper.getDepartureDateTime()));
        leg_to_header.setText(cancelticketItemHelper.getDestination());
        leg_to_time.setText(timeformater(cancelticketItemHelper.getArrivalDateTime()));
        leg_to_date.setText(dateFormat(cancelticketItemHelper.getArrivalDateTime()));
        // Arrival is passed first, but getTime uses the absolute difference, so the order does not
        // change the result.
        itleg_duration.setText(getTime(cancelticketItemHelper.getArrivalDateTime(), cancelticketItemHelper.getDepartureDateTime()));

        // The airport table is parsed again for each row; the two terminal text views receive the
        // city names of the origin and destination codes.
        try {
            JSONObject jobj = new JSONObject(citiesjson);
            JSONArray jsonarray = jobj.getJSONArray("airports");
            for (int j = 0; j < jsonarray.length(); j++) {
                JSONObject jarrayobj = jsonarray.getJSONObject(j);
                String airportname = jarrayobj.getString(FlightsCitySelectorActivity.TAG_AIRPORT_CITY);
                String iatacode = jarrayobj.getString(FlightsCitySelectorActivity.TAG_AIRPORT_IATA_CODE);
                if (cancelticketItemHelper.getOrigin().trim().equalsIgnoreCase(iatacode) || cancelticketItemHelper.getDestination().trim().equalsIgnoreCase(iatacode)) {
                    if (cancelticketItemHelper.getOrigin().trim().equalsIgnoreCase(iatacode)) {
                        txtAirport1.setText(airportname);
                    }
                    if (cancelticketItemHelper.getDestination().trim().equalsIgnoreCase(iatacode)) {
                        txtairport2.setText(airportname);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lyt_tranismitTime.setVisibility(View.VISIBLE);

        // The row is attached before the header and passenger sections are set, which still show
        // because they are views inside the same row.
        mOngoingFlightsLayout.addView(item);

        if (showHeader) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            // A return header reverses the city order and uses the return flight-type background.
            if (isReturnSegment) {
                mHeaderLocation.setText(destinationCity + " to " + sourceCity);
                mFlightType.setBackgroundResource(R.drawable.flights_color_rename);
            } else {
                mHeaderLocation.setText(sourceCity + " to " + destinationCity);
                mFlightType.setBackgroundResource(R.drawable.flights_color);
            }
        } else {
            mHeaderLayout.setVisibility(View.GONE);
        }

        if (showPassengers) {
            mTitleSelectTravellers.setVisibility(View.VISIBLE);
            // Passenger index j is passed on so the checkbox can find the matching passenger in
            // the first segment.
            for (int j = 0; j < cancelticketItemHelper.getPassengerDetails().size(); j++) {
                addPassengerDetails(cancelticketItemHelper.getPassengerDetails().get(j).getFirstName()
                        + " " + cancelticketItemHelper.getPassengerDetails().get(j).getLastName(),
                        cancelticketItemHelper.getPassengerDetails().get(j).getTicketStatus(), mSegmentPassengersLayout,
                        isReturnSegment, j);
            }
        } else {
            mTitleSelectTravellers.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one passenger row. Only passengers whose status is "Live" get a checkbox; the rest show
     * their status text with the name struck through and cannot be selected.
     */
    private void addPassengerDetails(String name, String status, LinearLayout layout, final boolean isReturnSegment, final int passengerIndex) {
        View view = getLayoutInflater().inflate(R.layout.flight_seat_select_row_item, layout, false);
        TextView passengerName = (TextView) view.findViewById(R.id.passenger_name);
        TextView tripStatus = (TextView) view.findViewById(R.id.trip_status);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.passenger_cb);

        // The listener writes the checked state to passenger passengerIndex of segment 0 in the
        // onward or return list, the same place the confirm button later reads.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (isReturnSegment) {
                        returnFlightSegmentsList.get(0).getPassengerDetails().get(passengerIndex).setSelected(true);
                    } else {
                        onGoingFlightSegmentsList.get(0).getPassengerDetails().get(passengerIndex).setSelected(true);
                    }
                } else {
                    if (isReturnSegment) {
                        returnFlightSegmentsList.get(0).getPassengerDetails().get(passengerIndex).setSelected(false);
                    } else {
                        onGoingFlightSegmentsList.get(0).getPassengerDetails().get(passengerIndex).setSelected(false);
                    }
                }
            }
        });
        passengerName.setText(name);
        if (status != null && (status.equalsIgnoreCase("Live"))) {
            checkBox.setVisibility(View.VISIBLE);
            tripStatus.setVisibility(View.GONE);
        } else {
            // A missing status is shown as empty text rather than passing null to setText.
            if (status == null) {
                status = "";
            }
            checkBox.setVisibility(View.GONE);
            tripStatus.setVisibility(View.VISIBLE);
            tripStatus.setText(status);
            passengerName.setPaintFlags(passengerName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        layout.addView(view);
    }

    /**
     * Parses the "dd/MM/yyyy HH:mm" form used by the segment data and returns only the 24-hour
     * time, as in "14:30".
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
     * Takes the same input form and returns an abbreviated weekday, the day of the month and the
     * standalone month name, formatted in the default locale.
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

    @SuppressLint("SimpleDateFormat")
    public String getTime(String One, String Two) {

        String diff = "";
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {

            Date dateOne = sd.parse(One);
            Date dateTwo = sd.parse(Two);
            long timeDiff = Math.abs(dateOne.getTime() - dateTwo.getTime());
            diff = String.format("%dh%dm",
                    TimeUnit.MILLISECONDS.toHours(timeDiff),
                    TimeUnit.MILLISECONDS.toMinutes(timeDiff)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Reads the whole airports asset into one buffer sized by available() and decodes it as UTF-8.
     * It returns null when the asset cannot be opened or read.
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
     * Safe to call when no spinner was ever created or it has already been closed.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike Utility.showDialog, OK here reloads the screen. It resets both counters, clears the
     * three segment lists and the drawn rows, and fetches again from the first PNR. Earlier
     * checkbox selections are dropped with the old segment objects.
     */
    private void showDialog(Context context, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(Utility.typeface(context, "Alert"));
        dialogBuilder.setMessage(Utility.typeface(context, message));
        dialogBuilder.setPositiveButton(Utility.typeface(context, "OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Reload the ticket details after a successful cancellation
                isTicketCancelled = true;
                currentPnrCount = 0;
                pnrCount = flightTicketDetailsList.size();
                flightSegmentsList.clear();
                onGoingFlightSegmentsList.clear();
                returnFlightSegmentsList.clear();
                mOngoingFlightsLayout.removeAllViews();
                getTicketDetails();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // After any cancellation the caller receives RESULT_OK with an empty intent; otherwise the
        // activity closes with its default result and a custom exit animation.
        if (isTicketCancelled) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }
}
