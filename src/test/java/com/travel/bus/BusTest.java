package com.travel.bus;

import static com.travel.flights.FlightsTest.next;
import static com.travel.flights.FlightsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.AppTest;
import com.norvinex.FinalPaymentActivity;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BusTest extends AppTest {

    static final String PHONE = "9000000002";

    @Before
    public void login() {
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile(PHONE);
        SessionManager.getInstance().storeUserEmail("ravi@example.com");
        SessionManager.getInstance().setIsLogin(true);
    }

    /** Picks a popular city (its index in the picker) for the From or To row. */
    static void pickCity(BusActivityMain main, int row, int index) throws Exception {
        main.findViewById(row).performClick();
        Intent pick = next(main, BusCitySelector.class);
        BusCitySelector picker = start(BusCitySelector.class, pick);
        ((ListView) picker.findViewById(R.id.list_bus_city)).performItemClick(null, index, 0);
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static BusActivityMain search(int from, int to) throws Exception {
        BusActivityMain main = HomeTest.openTile(MainFragment.class, "Bus", BusActivityMain.class);
        pickCity(main, R.id.lyt_from, from);
        pickCity(main, R.id.lyt_to, to);
        main.findViewById(R.id.lyt_depart_date).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 4);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_search_buses).performClick();
        return main;
    }

    /** The seat view of the seat plan at grid column and row (lower deck). */
    static android.view.View seat(Activity seats, int column, int row) {
        TableRow r = (TableRow) ((TableLayout) seats.findViewById(R.id.seats_table_layout)).getChildAt(column);
        int[] ids = {R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5};
        return r.getChildAt(0).findViewById(ids[row]);
    }

    /** Whether the seat plan has been drawn up to that seat. */
    static boolean seatShown(Activity seats, int column, int row) {
        TableLayout table = seats.findViewById(R.id.seats_table_layout);
        return table.getChildCount() > column && seat(seats, column, row).isShown();
    }

    static SelectBusServiceActivity trips(BusActivityMain main) throws Exception {
        SelectBusServiceActivity trips = start(SelectBusServiceActivity.class, next(main, SelectBusServiceActivity.class));
        ListView list = trips.findViewById(R.id.busservices_listv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return trips;
    }

    @Test
    public void searchSeatsBoardingPassengersBlockPayAndTicket() throws Exception {
        SelectBusServiceActivity trips = trips(search(1, 2));           // Bangalore to Chennai
        ListView list = trips.findViewById(R.id.busservices_listv);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("SRS Travels", SelectBusServiceActivity.duplicate_availableTripsarry.get(0).getTravels()); // cheapest first
        // Filter: AC buses only
        trips.findViewById(R.id.fab_buss).performClick();
        Intent filter = next(trips, BusFilterFloatingClass.class);
        BusFilterFloatingClass filters = start(BusFilterFloatingClass.class, filter);
        ((RadioButton) filters.findViewById(R.id.rbfilter_rg_two_bustype_ac)).setChecked(true);
        filters.findViewById(R.id.filter_back_button).performClick();
        shadowOf(trips).receiveResult(filter, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        assertEquals(2, list.getAdapter().getCount());
        trips.findViewById(R.id.radioButtonSortDeparter).performClick(); // Orange 07:00 before Kaveri 21:30
        assertEquals("Orange Tours", SelectBusServiceActivity.duplicate_availableTripsarry.get(0).getTravels());
        list.performItemClick(null, 1, 0);                              // Kaveri Travels

        Intent seatsIntent = next(trips, BusSeatLayoutActivity.class);
        BusSeatLayoutActivity seats = start(BusSeatLayoutActivity.class, seatsIntent);
        waitFor(() -> seatShown(seats, 0, 0));
        seat(seats, 0, 0).performClick();                               // S1
        seat(seats, 0, 1).performClick();                               // S2
        assertEquals("S1, S2, ", ((TextView) seats.findViewById(R.id.seats_selected_numbers)).getText().toString());
        seats.findViewById(R.id.btn_continue_seat_select).performClick();

        BusBoardingPointActivity points = start(BusBoardingPointActivity.class, next(seats, BusBoardingPointActivity.class));
        ListView pointsList = points.findViewById(R.id.list_bus_city);
        pointsList.performItemClick(null, 1, 0);                        // boarding: Silk Board
        pointsList.performItemClick(null, 0, 0);                        // dropping: Koyambedu

        BusPassengerInfo info = start(BusPassengerInfo.class, next(points, BusPassengerInfo.class));
        LinearLayout rows = info.findViewById(R.id.passenger_details_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.passenger_full_name)).setText(i == 0 ? "Ravi Kumar" : "Uma Kumar");
            ((EditText) rows.getChildAt(i).findViewById(R.id.passenger_age)).setText(i == 0 ? "40" : "38");
        }
        info.findViewById(R.id.button_payment).performClick();

        FinalPaymentActivity pay = start(FinalPaymentActivity.class, next(info, FinalPaymentActivity.class));
        assertEquals("₹ 1405.0", ((TextView) pay.findViewById(R.id.balance_amount)).getText().toString()); // 2 × (650 + 32.5 + 20)
        pay.findViewById(R.id.btn_pay).performClick();                  // the payment service answers unpaid
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No payment was made"));
        assertEquals(0, history().getJSONArray("tickets").length());

        Checkout.setPaidForTest("pay_b1");
        pay.findViewById(R.id.btn_pay).performClick();
        Intent home = next(pay, MainActivity.class);
        assertEquals(110, home.getIntExtra("TYPE", 0));
        JSONObject ticket = history().getJSONArray("tickets").getJSONObject(0);
        assertEquals(home.getStringExtra("TIN"), ticket.getString("tin"));
        assertEquals("S1,S2", ticket.getString("seatnumbers"));
        assertEquals("Silk Board", ticket.getString("pickuppoint"));

        // A new look at the seat plan shows the booked seats taken
        BusSeatLayoutActivity again = start(BusSeatLayoutActivity.class, seatsIntent);
        waitFor(() -> seatShown(again, 0, 3));
        assertFalse(seat(again, 0, 0).isEnabled());
        assertTrue(seat(again, 0, 3).isEnabled());
    }

    @Test
    public void boardingPointOfTripWithoutDroppingPointsKeepsTheList() throws Exception {
        SelectBusServiceActivity trips = trips(search(11, 5));          // Pune to Goa: Paulo Travels, no dropping points
        ((ListView) trips.findViewById(R.id.busservices_listv)).performItemClick(null, 0, 0);
        BusSeatLayoutActivity seats = start(BusSeatLayoutActivity.class, next(trips, BusSeatLayoutActivity.class));
        waitFor(() -> seatShown(seats, 0, 0));
        seat(seats, 0, 0).performClick();                               // berth L1
        seats.findViewById(R.id.btn_continue_seat_select).performClick();

        BusBoardingPointActivity points = start(BusBoardingPointActivity.class, next(seats, BusBoardingPointActivity.class));
        ListView pointsList = points.findViewById(R.id.list_bus_city);
        pointsList.performItemClick(null, 0, 0);                        // boarding: Swargate
        assertEquals(null, next(points, BusPassengerInfo.class).getSerializableExtra("DROPPING"));
        // Back from the passenger screen, the boarding point is still there to pick again
        assertEquals(1, pointsList.getAdapter().getCount());
        pointsList.performItemClick(null, 0, 0);
        assertEquals("Swargate", ((java.util.HashMap<?, ?>) next(points, BusPassengerInfo.class).getSerializableExtra("BOARDING")).get("bpName"));
    }

    @Test
    public void searchWithSameCitiesIsRefused() throws Exception {
        BusActivityMain main = search(1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Departure & Arrival cities can't be same", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("failure", new JSONObject(Utility.setUpHttpsConnection("https://x/travel/getTrips",
                new JSONObject().put("srcid", "3").put("dstid", "3").put("date", "2030-01-01").toString())).getString("result"));
    }

    static JSONObject history() throws Exception {
        return new JSONObject(Utility.POST("https://x/getBusHistory", new JSONObject().put("phone", PHONE).toString()));
    }

    /** The app's MCrypt envelope around a request, and the answer decrypted. */
    static JSONObject encrypted(String endpoint, JSONObject body) throws Exception {
        String sent = new JSONObject().put("data", MCrypt.getInstance().encrypt(body.toString())).put("ver", MCrypt.ver).toString();
        return new JSONObject(MCrypt.getInstance().decrypt(Utility.POST("https://x/" + endpoint, sent)));
    }

    /** Blocks two seats of tomorrow-plus-four's Kaveri trip through the server, as BusPassengerInfo does. */
    static JSONObject block(String... seatNames) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 4);
        String id = "KS101-" + new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime());
        JSONArray items = new JSONArray();
        for (int i = 0; i < seatNames.length; i++) {
            items.put(new JSONObject().put("seatName", seatNames[i]).put("passenger", new JSONObject()
                    .put("name", "Pax" + i).put("age", "30").put("gender", "Male").put("title", "Mr")));
        }
        return encrypted("BlockTicketNew", new JSONObject().put("phone", PHONE).put("availableTripId", id)
                .put("boardingPointId", "b1").put("sourcecity", "Bangalore").put("destcity", "Chennai").put("inventoryItems", items));
    }

    @Test
    public void historyTicketAndPartialCancelWithRefundToWallet() throws Exception {
        String blockId = block("S5", "S6").getString("blockid");
        encrypted("BookTicket", new JSONObject().put("phone", PHONE).put("blockid", blockId).put("paymentid", "pay_b2"));

        BusHistoryActivity history = HomeTest.openHistory("DiyoTravel", R.id.layout_bus, BusHistoryActivity.class);
        waitFor(() -> history.getSupportFragmentManager().getFragments().size() > 0
                && history.getSupportFragmentManager().getFragments().get(0).getView() != null);
        ListView booked = history.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.orders_listview);
        assertEquals(1, booked.getAdapter().getCount());
        booked.performItemClick(null, 0, 0);

        Intent detailsIntent = next(history, BusTicketDetailsActivity.class);
        BusTicketDetailsActivity details = start(BusTicketDetailsActivity.class, detailsIntent);
        waitFor(() -> ((TextView) details.findViewById(R.id.ticket_status)).getText().length() > 0);
        assertEquals("Ticket Confirmed", ((TextView) details.findViewById(R.id.ticket_status)).getText().toString());
        details.findViewById(R.id.btn_cancel_bus_ticket).performClick();

        Intent cancelIntent = next(details, BusTicketCancelActivity.class);
        BusTicketCancelActivity cancel = start(BusTicketCancelActivity.class, cancelIntent);
        LinearLayout seatsLayout = cancel.findViewById(R.id.seats_layout);
        waitFor(() -> seatsLayout.getChildCount() == 2);
        // Keeping the primary seat asks to cancel all seats; "Yes" shows the refund of both
        ((android.widget.CheckBox) seatsLayout.getChildAt(1).findViewById(R.id.passenger)).setChecked(false);
        cancel.findViewById(R.id.proceed_cancel).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cancel.getString(R.string.rs) + " 1224.5", ((TextView) cancel.findViewById(R.id.refundable_amount)).getText().toString());
        ((android.widget.CheckBox) seatsLayout.getChildAt(0).findViewById(R.id.passenger)).setChecked(false); // keep the primary seat
        cancel.findViewById(R.id.proceed_cancel).performClick();

        Intent refundIntent = next(cancel, RefundModeActivity.class);
        assertEquals("partial", refundIntent.getStringExtra("CANCEL_TYPE"));
        assertEquals("S6", refundIntent.getStringExtra("SEATS"));
        RefundModeActivity refund = start(RefundModeActivity.class, refundIntent);
        refund.findViewById(R.id.cancel_ticket).performClick();
        waitFor(() -> refund.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());

        // Cancelled 4 days ahead: 10 % of 702.5 is charged and the operator charge kept, 612.25 goes to the wallet
        assertEquals("S5", history().getJSONArray("tickets").getJSONObject(0).getString("seatnumbers"));
        JSONObject next = block("S7");
        assertEquals("612.25", next.getJSONArray("walletpayments").getJSONObject(0).getString("amount"));
    }
}
