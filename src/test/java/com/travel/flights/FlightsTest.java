package com.travel.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.AppTest;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a, Class<?> expected) throws Exception {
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
        main.findViewById(row).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FlightsMainActivity search(int from, int to, boolean roundTrip) throws Exception {
        FlightsMainActivity main = start(FlightsMainActivity.class, new Intent());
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
        }
        details.findViewById(R.id.button_payment).performClick();
        return start(FlightFinalPaymentActivity.class, next(details, FlightFinalPaymentActivity.class));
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
}
