package com.travel.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FlightsTest extends AppTest {

    static final String PHONE = "9000000001";

    @Before
    public void login() {
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile(PHONE);
        SessionManager.getInstance().storeUserEmail("asha@example.com");
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Intent next(Activity a, Class<?> expected) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps a row of the From or To picker (airport in the popular list) and hands the result back. */
    static void pickAirport(FlightsMainActivity main, int row, int popularIndex) throws Exception {
        main.findViewById(row).performClick();
        Intent pick = next(main, FlightsCitySelectorActivity.class);
        FlightsCitySelectorActivity picker = start(FlightsCitySelectorActivity.class, pick);
        ListView list = picker.findViewById(R.id.list_flight_city);
        list.performItemClick(null, popularIndex, 0);
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void pickDate(FlightsMainActivity main, int row, int daysAhead) {
        pickDate(main.findViewById(row), daysAhead);
    }

    static void pickDate(View field, int daysAhead) {
        field.performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FlightsMainActivity search(int from, int to, boolean roundTrip) throws Exception {
        return search(from, to, roundTrip, 0);
    }

    /** As above, with that many children added in the travellers picker. */
    static FlightsMainActivity search(int from, int to, boolean roundTrip, int children) throws Exception {
        FlightsMainActivity main = HomeTest.openTile(MainFragment.class, "Flight", FlightsMainActivity.class);
        if (children > 0) {
            main.findViewById(R.id.lyt_travellers_count).performClick();
            android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((NumberPicker) pick.findViewById(R.id.child_np)).setValue(children);
            pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (roundTrip) {
            main.findViewById(R.id.roundtrip).performClick();
        }
        pickAirport(main, R.id.lyt_from, from);
        pickAirport(main, R.id.lyt_to, to);
        pickDate(main, R.id.lyt_depart_date, 3);
        if (roundTrip) {
            pickDate(main, R.id.lyt_return_date, 6);
        }
        main.findViewById(R.id.btn_search_flights).performClick();
        return main;
    }

    /** Fills every traveller row, blocks the seats and opens the payment screen. */
    static FlightFinalPaymentActivity travellersAndBlock(Intent travellersIntent) throws Exception {
        FlightsTravelllerDetails details = start(FlightsTravelllerDetails.class, travellersIntent);
        LinearLayout rows = details.findViewById(R.id.passenger_details_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.passenger_first_name)).setText("Asha" + (char) ('a' + i));
            ((EditText) rows.getChildAt(i).findViewById(R.id.passenger_last_name)).setText("Rao");
            View dob = rows.getChildAt(i).findViewById(R.id.passenger_dob);
            if (dob.getVisibility() == View.VISIBLE) {
                pickDate(dob, -5 * 365);                                // a child born five years ago
            }
        }
        details.findViewById(R.id.button_payment).performClick();
        return start(FlightFinalPaymentActivity.class, next(details, FlightFinalPaymentActivity.class));
    }

    @Test
    public void turningWhileAirportsLoadClosesTheWaitDialog() throws Exception {
        FlightsMainActivity main = HomeTest.openTile(MainFragment.class, "Flight", FlightsMainActivity.class);
        main.findViewById(R.id.lyt_from).performClick();
        ShadowPausedAsyncTask.overrideExecutor(load -> { });             // the airports are still loading
        ActivityController<FlightsCitySelectorActivity> picker = Robolectric.buildActivity(FlightsCitySelectorActivity.class,
                next(main, FlightsCitySelectorActivity.class)).setup();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        picker.recreate();
        assertFalse(wait.isShowing());
    }

    @Test
    public void oneWaySearchSortItineraryTravellersPayAndTicket() throws Exception {
        FlightsMainActivity main = search(0, 3, false);                 // Bangalore to Delhi
        SelectFlightsActivity results = start(SelectFlightsActivity.class, next(main, SelectFlightsActivity.class));
        ListView list = results.findViewById(R.id.flightsservices_list);
        assertEquals(4, list.getAdapter().getCount());                 // 3 direct + 1 via Mumbai
        // Initial sort is by price: the cheapest is IndiGo's 4200 + GST 210 + fee 236 less the discount of 100
        assertEquals("₹4546.0", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_flights_price)).getText().toString().replace(" ", ""));
        // The flight via Mumbai shows the arrival of its second leg (Mumbai to Delhi, 12:10), not of its first (08:40)
        FlightsServicesAdapter rows = (FlightsServicesAdapter) list.getAdapter();
        int via = 0;
        while (rows.getItem(via).getAvailSegments().size() != 2) via++;
        assertEquals("12:10", ((TextView) rows.getView(via, null, list).findViewById(R.id.tv_end_time)).getText().toString());
        // Filter: non-stop flights only
        results.findViewById(R.id.fab_flights).performClick();
        Intent filter = next(results, FlightsFilterActivity.class);
        FlightsFilterActivity filters = start(FlightsFilterActivity.class, filter);
        ((android.widget.CheckBox) filters.findViewById(R.id.checkbox_flights)).setChecked(true);
        filters.findViewById(R.id.filter_back_button_flight).performClick();
        shadowOf(results).receiveResult(filter, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        assertEquals(3, list.getAdapter().getCount());
        results.findViewById(R.id.rbdeparture).performClick();
        list.performItemClick(null, 0, 0);

        FlightsItinerarySingleTrip itinerary = start(FlightsItinerarySingleTrip.class, next(results, FlightsItinerarySingleTrip.class));
        TextView total = itinerary.findViewById(R.id.tv_total_fare);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("₹4696.0", total.getText().toString());          // earliest (IndiGo) 4646 + 150 fee - 100 discount
        itinerary.findViewById(R.id.continue_booking_btn).performClick();

        FlightFinalPaymentActivity pay = travellersAndBlock(next(itinerary, FlightsTravelllerDetails.class));
        assertEquals("₹ 4696.0", ((TextView) pay.findViewById(R.id.balance_amount)).getText().toString());

        // The payment service answers unpaid: the booking stays unconfirmed
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No payment was made"));
        assertEquals("[]", history().getJSONArray("tickets").toString());

        Checkout.setPaidForTest("pay_1");
        pay.findViewById(R.id.btn_pay).performClick();
        FlightTicketDetailsActivity ticket = start(FlightTicketDetailsActivity.class, next(pay, FlightTicketDetailsActivity.class));
        TextView status = ticket.findViewById(R.id.status_message);
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Ticket Confirmed", status.getText().toString());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.btn_cancel_flight_ticket).getVisibility());
    }

    static JSONObject history() throws Exception {
        return new JSONObject(Utility.POST("https://shop.example/app/getFlightHistory",
                new JSONObject().put("phone", PHONE).toString()));
    }

    @Test
    public void roundTripPairSelectionAndBooking() throws Exception {
        FlightsMainActivity main = search(0, 3, true);
        SelectFlightsDomesticRoundTrip pairs = start(SelectFlightsDomesticRoundTrip.class, next(main, SelectFlightsDomesticRoundTrip.class));
        ListView onward = pairs.findViewById(R.id.list_domestic_onward), back = pairs.findViewById(R.id.list_domestic_return);
        assertEquals(4, onward.getAdapter().getCount());
        assertEquals(3, back.getAdapter().getCount());                 // 2 direct + 1 via Mumbai
        onward.performItemClick(null, 0, 0);                           // IndiGo 4646
        back.performItemClick(null, 0, 0);                             // GoAir 4331
        assertEquals("₹8827.0", ((TextView) pairs.findViewById(R.id.txt_amount)).getText().toString()); // less 150 discount
        pairs.findViewById(R.id.bookBtnRT).performClick();

        NEWFlightsRoundTripItinearry itinerary = start(NEWFlightsRoundTripItinearry.class, next(pairs, NEWFlightsRoundTripItinearry.class));
        TextView total = itinerary.findViewById(R.id.tv_total_fare);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("₹9027.0", total.getText().toString());          // + 200 convenience
        itinerary.findViewById(R.id.continue_booking_btn).performClick();

        FlightFinalPaymentActivity pay = travellersAndBlock(next(itinerary, FlightsTravelllerDetails.class));
        Checkout.setPaidForTest("pay_2");
        pay.findViewById(R.id.btn_pay).performClick();
        FlightTicketDetailsActivity ticket = start(FlightTicketDetailsActivity.class, next(pay, FlightTicketDetailsActivity.class));
        waitFor(() -> ((TextView) ticket.findViewById(R.id.status_message)).getText().length() > 0);
        assertEquals(1, ((LinearLayout) ticket.findViewById(R.id.flights_ongoing_layout)).getChildCount());
        assertEquals(1, ((LinearLayout) ticket.findViewById(R.id.flights_return_layout)).getChildCount());
        assertEquals("Delhi to Bangalore", ((TextView) ticket.findViewById(R.id.txtSectoRT)).getText().toString());
    }

    @Test
    public void roundTripPriceSortSelectsTheFlightItTotals() throws Exception {
        FlightsMainActivity main = search(0, 3, true);
        SelectFlightsDomesticRoundTrip pairs = start(SelectFlightsDomesticRoundTrip.class, next(main, SelectFlightsDomesticRoundTrip.class));
        ((ListView) pairs.findViewById(R.id.list_domestic_onward)).performItemClick(null, 1, 0);   // Air India 5591
        pairs.findViewById(R.id.onwardPriceSort).performClick();      // dearest first: the first row is selected again
        assertEquals("₹10953.0", ((TextView) pairs.findViewById(R.id.txt_amount)).getText().toString()); // via Mumbai 6772 + GoAir 4331 - 150
        pairs.findViewById(R.id.bookBtnRT).performClick();

        NEWFlightsRoundTripItinearry itinerary = start(NEWFlightsRoundTripItinearry.class, next(pairs, NEWFlightsRoundTripItinearry.class));
        TextView total = itinerary.findViewById(R.id.tv_total_fare);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("₹11153.0", total.getText().toString());         // the same pair + 200 convenience
    }

    @Test
    public void searchWithoutFlightsAfterOneWithFlightsShowsTheServersMessage() throws Exception {
        FlightsMainActivity main = search(0, 3, false);
        next(main, SelectFlightsActivity.class);
        pickAirport(main, R.id.lyt_to, 5);                              // Pune: nothing flies there from Bangalore
        main.findViewById(R.id.btn_search_flights).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Oops it seems there is no flights available for this route on this date.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void childIsAcceptedOnAFrenchPhone() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            FlightsMainActivity main = search(0, 3, false, 1);         // 1 adult and 1 child
            SelectFlightsActivity results = start(SelectFlightsActivity.class, next(main, SelectFlightsActivity.class));
            ((ListView) results.findViewById(R.id.flightsservices_list)).performItemClick(null, 0, 0);
            FlightsItinerarySingleTrip itinerary = start(FlightsItinerarySingleTrip.class, next(results, FlightsItinerarySingleTrip.class));
            waitFor(() -> ((TextView) itinerary.findViewById(R.id.tv_total_fare)).getText().length() > 0);
            itinerary.findViewById(R.id.continue_booking_btn).performClick();
            travellersAndBlock(next(itinerary, FlightsTravelllerDetails.class)); // the child, five, is not refused
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void searchWithSameCitiesIsRefused() throws Exception {
        FlightsMainActivity main = search(0, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Departure & Arrival cities can't be same", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // and the server refuses it too, as it does a date in the past
        JSONObject q = new JSONObject().put("source", "BLR").put("destination", "BLR").put("traveldate", "01/01/2020");
        assertEquals("0", new JSONObject(Utility.setUpHttpsConnection("https://shop.example/app/SearchFlightsjsonlive", q.toString())).getString("ResponseStatus"));
        q.put("destination", "DEL");
        assertEquals("Please give a valid travel date.", new JSONObject(Utility.setUpHttpsConnection(
                "https://shop.example/app/SearchFlightsjsonlive", q.toString())).getString("FailureRemarks"));
    }

    /** Books BLR to DEL for two adults through the server, as the booking screens do, and returns the track id. */
    static String bookTwoAdults() throws Exception {
        String day = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new java.util.Date(System.currentTimeMillis() + 5 * 86400000L));
        JSONObject found = new JSONObject(Utility.POST("https://x/SearchFlightsjsonlive", new JSONObject().put("source", "BLR")
                .put("destination", "DEL").put("traveldate", day).put("adults", 2).put("travelclass", "Economy").toString()));
        String track = found.getString("UserTrackId");
        JSONObject seg = found.getJSONObject("AvailabilityOutput").getJSONObject("AvailableFlights").getJSONArray("OngoingFlights")
                .getJSONObject(0).getJSONArray("AvailSegments").getJSONObject(0);
        org.json.JSONArray pax = new org.json.JSONArray();
        for (String name : new String[]{"Asha", "Ravi"}) {
            pax.put(new JSONObject().put("PassengerType", "ADULT").put("FirstName", name).put("LastName", "Rao")
                    .put("BookingSegments", new org.json.JSONArray().put(new JSONObject().put("FlightId", seg.getString("FlightId")))));
        }
        JSONObject block = new JSONObject().put("UserTrackId", track).put("phone", PHONE).put("sourcecity", "Bangalore")
                .put("destcity", "Delhi").put("type", "O").put("doj", seg.getString("DepartureDateTime").split(" ")[0])
                .put("deptime", seg.getString("DepartureDateTime").split(" ")[1]).put("BookInput", new JSONObject()
                        .put("FlightBookingDetails", new org.json.JSONArray().put(new JSONObject().put("AirlineCode", "6E").put("PassengerDetails", pax))));
        assertEquals("success", new JSONObject(Utility.POST("https://x/FlightblockTicket", block.toString())).getString("result"));
        assertEquals("success", new JSONObject(Utility.POST("https://x/FlightBookTicket", new JSONObject().put("phone", PHONE)
                .put("UserTrackId", track).put("paymentid", "pay_3").toString())).getString("result"));
        return track;
    }

    static FlightTicketDetailsActivity openFromHistory() throws Exception {
        FlightHistoryActivity history = HomeTest.openHistory("DiyoTravel", R.id.layout_flight, FlightHistoryActivity.class);
        ListView list = history.findViewById(R.id.flight_history_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        FlightTicketDetailsActivity ticket = start(FlightTicketDetailsActivity.class, next(history, FlightTicketDetailsActivity.class));
        waitFor(() -> ((TextView) ticket.findViewById(R.id.status_message)).getText().length() > 0);
        return ticket;
    }

    static void chooseCancelType(FlightTicketDetailsActivity ticket, int type) {
        ticket.findViewById(R.id.btn_cancel_flight_ticket).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, type, 0);
    }

    @Test
    public void historyTicketAndFullCancelRefundsToWallet() throws Exception {
        bookTwoAdults();
        FlightTicketDetailsActivity ticket = openFromHistory();
        assertEquals("Ticket Confirmed", ((TextView) ticket.findViewById(R.id.status_message)).getText().toString());
        chooseCancelType(ticket, 0);
        AlertDialog remarks = answerYes();
        assertTrue(((TextView) remarks.findViewById(android.R.id.message)).getText().toString().contains("3292.0 refunded"));
        remarks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ticket Cancelled".equals(((TextView) ticket.findViewById(R.id.status_message)).getText().toString()));
        assertEquals("CANCELLED", history().getJSONArray("tickets").getJSONObject(0).getString("status"));
        // 2 × (4646 gross - 3000 charge) goes to the wallet, which the next booking uses
        String track = bookTwoAdults();
        JSONObject details = new JSONObject(Utility.POST("https://x/getFlightTicketDetails", new JSONObject().put("blockid", track).toString()));
        assertEquals("3292.0", details.getJSONArray("walletpayments").getJSONObject(0).getString("amount"));
    }

    @Test
    public void partialCancelOfOnePassenger() throws Exception {
        String track = bookTwoAdults();
        FlightTicketDetailsActivity ticket = openFromHistory();
        chooseCancelType(ticket, 1);
        FlightPartialTicketCancellationActivity partial = start(FlightPartialTicketCancellationActivity.class,
                next(ticket, FlightPartialTicketCancellationActivity.class));
        waitFor(() -> partial.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        ((android.widget.CheckBox) partial.findViewById(R.id.passenger_cb)).setChecked(true);
        partial.findViewById(R.id.confirm_cancel).performClick();
        answerYes();
        String after = Utility.POST("https://x/AirGetCanceljsonlive", cancelQuery(track));
        assertTrue(after.contains("\"TicketStatus\":\"Cancelled\"") && after.contains("\"TicketStatus\":\"Live\""));
        assertEquals("BOOKED", history().getJSONArray("tickets").getJSONObject(0).getString("status"));
    }

    /** Says Yes to the confirmation on screen and returns the dialog with the server's remarks. */
    static AlertDialog answerYes() throws Exception {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != confirm);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String cancelQuery(String track) throws Exception {
        JSONObject d = new JSONObject(Utility.POST("https://x/getFlightTicketDetails", new JSONObject().put("blockid", track).toString()))
                .getJSONObject("ticketsdetails").getJSONObject("BookOutput").getJSONArray("FlightTicketDetails").getJSONObject(0);
        return new JSONObject().put("UserTrackId", track).put("CancellationInput", new JSONObject().put("CancelType", "PARTIAL")
                .put("HermesPNR", d.getString("HermesPNR")).put("AirlinePNR", d.getJSONArray("AirlineDetails").getJSONObject(0)
                        .getString("AirlinePNR"))).toString();
    }
}
