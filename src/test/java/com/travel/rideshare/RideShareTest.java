package com.travel.rideshare;

import static com.travel.flights.FlightsTest.next;
import static com.travel.flights.FlightsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.banking.DBServicesHistory;
import com.norvinex.HomeTest;
import com.norvinex.HistoryItemsFragment;
import com.norvinex.MainActivity;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.norvinex.SocialTest;
import com.norvinex.server.SocialApi;
import com.renvenia.SearchAddressGooglePlacesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Ride share jobs from the hub: offer (create, modify, delete), find and request, confirm, chat, histories. */
@RunWith(RobolectricTestRunner.class)
public class RideShareTest extends SocialTest {

    static final String OWNER = "9100000001", CUSTOMER = "9100000002";
    static final String API = "https://api.rideshare.example/service/";
    static final Calendar DAY = Calendar.getInstance();

    static {
        DAY.add(Calendar.DAY_OF_MONTH, 3);
    }

    @Before
    public void accounts() {
        ReflectionHelpers.setStaticField(ChatDatabase.class, "instance", null);
        DBServicesHistory.instance = null;
        server.accounts.create(OWNER, "pw1", "Ravi", "ravi@example.com").active = true;
        server.accounts.create(CUSTOMER, "pw2", "Asha", "asha@example.com").active = true;
    }

    static void login(String phone, String password, String name) {
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(phone);
        s.storeUserPassword(password);
        s.storeUserName(name);
        s.setIsLogin(true);
    }

    /** Types in the place search the app opened and returns what it hands back for the first place found. */
    static Intent place(Intent search, String text) throws Exception {
        SearchAddressGooglePlacesActivity s = start(SearchAddressGooglePlacesActivity.class, search);
        EditText box = s.findViewById(R.id.search_place);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = s.findViewById(R.id.places_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        return shadowOf(s).getResultIntent();
    }

    static void pick(Activity host, View field, String text) throws Exception {
        field.performClick();
        Intent search = next(host, SearchAddressGooglePlacesActivity.class);
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, place(search, text));
    }

    /** Picks DAY, or that many days later. */
    static void pickDate(View field, int later) {
        field.performClick();
        Calendar day = (Calendar) DAY.clone();
        day.add(Calendar.DAY_OF_MONTH, later);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject post(String endpoint, JSONObject body) throws Exception {
        return new JSONObject(Utility.setUpHttpsConnection(API + endpoint, body.toString()));
    }

    /** The owner's offered rides as the server holds them. */
    static JSONObject ownersRide() throws Exception {
        return post("getRideShareUser", new JSONObject().put("phone", OWNER).put("password", "pw1"))
                .getJSONArray("rideshares").getJSONObject(0);
    }

    /** Ravi offers 3 seats Mumbai (Gateway of India) to Pune (Shaniwar Wada) on DAY. */
    static void offer() throws Exception {
        JSONObject r = new JSONObject().put("phone", OWNER).put("password", "pw1").put("sourcecity", "Mumbai")
                .put("placename", "Gateway of India").put("lat", "18.92").put("lan", "72.83").put("destcity", "Pune")
                .put("destplacename", "Shaniwar Wada").put("deslat", "18.52").put("deslan", "73.85")
                .put("depdate", "" + DAY.get(Calendar.DAY_OF_MONTH)).put("depmonth", "" + (DAY.get(Calendar.MONTH) + 1))
                .put("depyear", "" + DAY.get(Calendar.YEAR)).put("deptime", "09:00 AM").put("price", "250")
                .put("totalseats", "3").put("ridetype", "0").put("brand", "Maruti").put("model", "Swift");
        assertEquals("success", post("CreateRideShare", r).getString("result"));
    }

    /** A customer asks for seats on the owner's ride, as RideDetailsActivity sends it. */
    static JSONObject request(String phone, String password, String seats) throws Exception {
        return post("ConversationMessage", new JSONObject().put("fromphone", phone).put("to", OWNER).put("type", "REQUEST")
                .put("name", "Asha").put("password", password).put("appName", "shareRide")
                .put("rideId", ownersRide().getString("id")).put("bookingSeats", seats));
    }

    /** The Ride Share tile's hub. */
    static ShareRidesActivity hub() {
        return HomeTest.openTile(MainFragment.class, "Ride Share", ShareRidesActivity.class);
    }

    /** The hub's search from the Gateway of India (Colaba) to Shaniwar Wada, that many days after DAY: the results it opens. */
    static ShareRideResultsActivity results(int later) throws Exception {
        ShareRidesActivity hub = hub();
        View tab = ((ViewGroup) hub.findViewById(R.id.viewpager)).getChildAt(0);
        pick(hub, tab.findViewById(R.id.pickup_location), "gateway");
        // the drop field opens the search through the hub, which hands the place to the tab
        tab.findViewById(R.id.drop_location).requestFocus();
        Intent search = next(hub, SearchAddressGooglePlacesActivity.class);
        shadowOf(hub).receiveResult(search, Activity.RESULT_OK, place(search, "shaniwar"));
        assertEquals("Shaniwar Wada", ((TextView) tab.findViewById(R.id.drop_location)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog()); // no intracity warning on the intercity tab
        pickDate(tab.findViewById(R.id.ride_time), later);
        tab.findViewById(R.id.search_ride).performClick();
        Intent found = next(hub, ShareRideResultsActivity.class);
        assertEquals("Colaba", found.getStringExtra("PICKUP"));
        return start(ShareRideResultsActivity.class, found);
    }

    /** The details of the first ride found by results(0). */
    static RideDetailsActivity details() throws Exception {
        ShareRideResultsActivity results = results(0);
        ListView rides = results.findViewById(R.id.rides_list);
        waitFor(() -> rides.getAdapter() != null);
        rides.performItemClick(rides.getAdapter().getView(0, null, rides), 0, 0);
        return start(RideDetailsActivity.class, next(results, RideDetailsActivity.class));
    }

    static RidesHistoryActivity myRides() throws Exception {
        ShareRidesActivity hub = hub();
        shadowOf(hub).clickMenuItem(R.id.my_rides);
        RidesHistoryActivity rides = start(RidesHistoryActivity.class, next(hub, RidesHistoryActivity.class));
        ListView list = rides.findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter() != null);
        return rides;
    }

    static OwnerRideDetailsActivity openRide(RidesHistoryActivity rides) throws Exception {
        ((ListView) rides.findViewById(R.id.list_items)).performItemClick(null, 0, 0);
        return start(OwnerRideDetailsActivity.class, next(rides, OwnerRideDetailsActivity.class));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offerModifyAndDeleteARide() throws Exception {
        login(OWNER, "pw1", "Ravi");
        ShareRidesActivity hub = hub();
        shadowOf(hub).clickMenuItem(R.id.offer_ride);
        CreateShareRideActivity create = start(CreateShareRideActivity.class, next(hub, CreateShareRideActivity.class));
        pick(create, create.findViewById(R.id.create_pickup), "gateway");
        pick(create, create.findViewById(R.id.create_drop), "shaniwar");
        pickDate(create.findViewById(R.id.create_date), 0);
        create.findViewById(R.id.create_time).performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(9, 30);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) create.findViewById(R.id.create_price)).setText("250");
        ((EditText) create.findViewById(R.id.create_seats)).setText("3");
        ((EditText) create.findViewById(R.id.create_brand)).setText("Maruti");
        create.findViewById(R.id.create_submit).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        RidesHistoryActivity rides = myRides();
        ListView list = rides.findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter().getCount() == 1);
        OwnerRideDetailsActivity details = openRide(rides);
        assertEquals("Mumbai", text(details, R.id.source_city));
        assertEquals("(09:30 AM)", text(details, R.id.from_time));

        shadowOf(details).clickMenuItem(R.id.edit_ride);
        Intent edit = next(details, ModifyShareRide.class);
        ModifyShareRide modify = start(ModifyShareRide.class, edit);
        assertEquals("Shaniwar Wada", text(modify, R.id.create_drop));
        ((EditText) modify.findViewById(R.id.create_price)).setText("300");
        modify.findViewById(R.id.create_submit).performClick();
        waitFor(modify::isFinishing);
        shadowOf(details).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(details.isFinishing());
        assertEquals("300", ownersRide().getString("price"));

        details = openRide(rides);
        shadowOf(details).clickMenuItem(R.id.delete_ride);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerRideDetailsActivity deleting = details;
        waitFor(deleting::isFinishing);
        assertEquals(0, post("getRideShareUser", new JSONObject().put("phone", OWNER).put("password", "pw1"))
                .getJSONArray("rideshares").length());
    }

    @Test
    public void findARideByCityAndRequestSeats() throws Exception {
        offer();
        login(CUSTOMER, "pw2", "Asha");
        ShareRideResultsActivity results = results(0);
        ListView list = results.findViewById(R.id.rides_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3 seats available", ((TextView) row.findViewById(R.id.share_ride_available_seats)).getText().toString());
        list.performItemClick(row, 0, 0);

        RideDetailsActivity details = start(RideDetailsActivity.class, next(results, RideDetailsActivity.class));
        assertEquals("Ravi", text(details, R.id.owner_name));
        requestTwoSeats(details);

        JSONObject passenger = ownersRide().getJSONArray("passangers").getJSONObject(0);
        assertEquals("REQUEST", passenger.getString("status"));
        assertEquals("2", passenger.getString("bookedseats"));
        assertEquals("REQUEST", DBServicesHistory.getInstance().getRideStatus(ownersRide().getString("id"), OWNER));
        assertEquals("REQUEST", SocialApi.of(server).takePushes(OWNER).get(0).get("type")); // relayed to the owner
    }

    /** Asks for two seats on the ride shown and says OK to the answer, which opens the travel history. */
    static void requestTwoSeats(RideDetailsActivity details) throws Exception {
        ((Spinner) details.findViewById(R.id.seats_spinner)).setSelection(1);
        details.findViewById(R.id.request_ride_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(111, next(details, MainActivity.class).getIntExtra("TYPE", 0));
    }

    @Test
    public void ownerSeesTheRequestAndConfirmsIt() throws Exception {
        offer();
        request(CUSTOMER, "pw2", "2");
        login(OWNER, "pw1", "Ravi");
        OwnerRideDetailsActivity details = openRide(myRides());
        ViewGroup customers = details.findViewById(R.id.customers_layout);
        assertEquals("REQUEST", ((TextView) customers.getChildAt(0).findViewById(R.id.request_status)).getText().toString());
        customers.getChildAt(0).performClick();

        Intent chatIntent = next(details, RideChatActivity.class);
        assertEquals("CUSTOMER", chatIntent.getStringExtra("OWNER_TYPE"));
        RideChatActivity chat = start(RideChatActivity.class, chatIntent);
        shadowOf(chat).clickMenuItem(R.id.accept_request);
        waitFor(chat::isFinishing);
        assertEquals("CONFIRMED", ownersRide().getJSONArray("passangers").getJSONObject(0).getString("status"));
        assertEquals("2", ownersRide().getString("bookedseats"));
    }

    @Test
    public void rideChatSendsAndListsMessages() throws Exception {
        offer();
        login(CUSTOMER, "pw2", "Asha");
        RideDetailsActivity details = details();
        details.findViewById(R.id.chat_btn).performClick();
        RideChatActivity chat = start(RideChatActivity.class, next(details, RideChatActivity.class));
        ((EditText) chat.findViewById(R.id.editEmojicon)).setText("Is there room for a bag?");
        chat.findViewById(R.id.submit_button).performClick();
        waitFor(() -> {
            Cursor c = ChatDatabase.getInstance().getChatListWithServiceId(OWNER, ownersRide().getString("id"));
            return c.moveToLast() && "1".equals(c.getString(c.getColumnIndex("deliveryStatus")));
        });
        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Is there room for a bag?", ((TextView) row.findViewById(R.id.user_tv_message)).getText().toString());
    }

    @Test
    public void historiesListTheRequestsOfBothSides() throws Exception {
        offer();
        login(CUSTOMER, "pw2", "Asha");
        requestTwoSeats(details());
        HistoryItemsFragment mine = HomeTest.openHistory("DiyoTravel", R.id.layout_shareride, HistoryItemsFragment.class);
        ListView list = mine.findViewById(R.id.orders_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹ 500.0", ((TextView) row.findViewById(R.id.tvTotalPrice)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("OWNER", next(mine, RideChatActivity.class).getStringExtra("OWNER_TYPE"));

        login(OWNER, "pw1", "Ravi");
        deliverPushes(OWNER);
        list = HomeTest.ownersHistory().findViewById(R.id.orders_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Asha", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDescr)).getText().toString());
    }

    @Test
    public void searchOnAnotherDayFindsNoRide() throws Exception {
        offer();
        View none = results(1).findViewById(R.id.no_rides_found);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestForSeatsTakenMeanwhileIsRefused() throws Exception {
        offer();
        server.accounts.create("9100000003", "pw3", "Kiran", "k@example.com").active = true;
        login("9100000003", "pw3", "Kiran");
        RideDetailsActivity details = details();
        request(CUSTOMER, "pw2", "2");
        post("ConversationMessage", new JSONObject().put("fromphone", OWNER).put("to", CUSTOMER).put("type", "CONFIRMED")
                .put("password", "pw1").put("appName", "shareRide").put("rideId", ownersRide().getString("id")));
        ((Spinner) details.findViewById(R.id.seats_spinner)).setSelection(1);
        details.findViewById(R.id.request_ride_btn).performClick();
        waitFor(() -> "error while Requesting".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ownersRide().getJSONArray("passangers").length());
    }

    @Test
    public void chatAboutAFullRide() throws Exception {
        offer();
        request(CUSTOMER, "pw2", "3");
        post("ConversationMessage", new JSONObject().put("fromphone", OWNER).put("to", CUSTOMER).put("type", "CONFIRMED")
                .put("password", "pw1").put("appName", "shareRide").put("rideId", ownersRide().getString("id")));
        server.accounts.create("9100000003", "pw3", "Kiran", "k@example.com").active = true;
        login("9100000003", "pw3", "Kiran");
        RideDetailsActivity details = details();
        assertEquals("0 seats available", text(details, R.id.available_seats));
        details.findViewById(R.id.chat_btn).performClick();
        assertEquals(null, next(details, RideChatActivity.class).getStringExtra("SEATS_BOOKING"));
    }
}
