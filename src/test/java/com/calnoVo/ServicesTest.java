package com.calnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.google.firebase.messaging.RemoteMessage;
import com.lanbefen.RechargeTest;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MainFragment;
import com.norvinex.MainFragmentActivity;
import com.norvinex.MyAppsFragment;
import com.norvinex.MyFirebaseMessagingService;
import com.norvinex.PushTest;
import com.norvinex.R;
import com.norvinex.server.SocialApi;
import com.food.ShopsTestBase;
import com.razorpay.Checkout;
import com.torviLia.HomeServiceCategoriesListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Services from the launcher: the provider's store and services, a customer's request, the invoice and its payment. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    private static final String PROVIDER = "+919800000001";
    private static final String USER = "+919800000002";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pick(Activity screen, int row) throws Exception {
        final ListView list = screen.findViewById(R.id.services_list);
        waitFor(() -> list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
    }

    private JSONArray ownServices() throws Exception {
        String store = RechargeTest.call("getservicestore", RechargeTest.user(PROVIDER), false).getJSONArray("stores").getJSONObject(0).getString("id");
        return RechargeTest.call("getCreativeProducts", RechargeTest.user(PROVIDER).put("storeid", store).put("offset", 0), false)
                .getJSONArray("creativeproducts");
    }

    /** The launcher's "Professional Services" tile, as that user. */
    private ServicesListActivity professionalServices(String phone) {
        RechargeTest.logIn(server, phone);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.tile(HomeTest.page(home, MainFragment.class), "Professional Services").performClick();
        return next(home, ServicesListActivity.class);
    }

    /** The services menu's "My services": the user's own service stores. */
    private ServiceStoresActivity myStores(String phone) {
        ServicesListActivity services = professionalServices(phone);
        services.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my_services));
        return next(services, ServiceStoresActivity.class);
    }

    /** Creates a store with a link, its service type at that row of the form, and opens its services. */
    private CreativeProductsListActivity createStore(String phone, String name, String pincode, int typeRow) throws Exception {
        return createStore(myStores(phone), name, pincode, typeRow);
    }

    /** The same through the open form of that "My services" screen; opens the new store's services. */
    private CreativeProductsListActivity createStore(final ServiceStoresActivity stores, String name, String pincode, int typeRow) throws Exception {
        final Spinner types = stores.findViewById(R.id.service_type);
        waitFor(() -> types.getCount() == 6 && stores.findViewById(R.id.create_layout).getVisibility() == View.VISIBLE);
        type(stores, R.id.store_name, name);
        type(stores, R.id.store_address, "MG Road");
        type(stores, R.id.store_pincode, pincode);
        types.setSelection(typeRow);
        stores.findViewById(R.id.add_links).performClick();
        Intent linksIntent = shadowOf(stores).getNextStartedActivity();
        AddLinksActivity links = Robolectric.buildActivity(AddLinksActivity.class, linksIntent).setup().get();
        links.findViewById(R.id.add_area).performClick();
        android.app.AlertDialog linkDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) linkDialog.findViewById(R.id.txtTitle)).setText("Website");
        ((EditText) linkDialog.findViewById(R.id.txtCategory)).setText("https://sharma.example");
        linkDialog.findViewById(R.id.btnAdd).performClick();
        links.onBackPressed();
        shadowOf(stores).receiveResult(linksIntent, Activity.RESULT_OK, shadowOf(links).getResultIntent());
        stores.findViewById(R.id.create_store_btn).performClick();
        ListView rows = stores.findViewById(R.id.stores_list);
        int before = rows.getAdapter().getCount();
        waitFor(() -> rows.getAdapter().getCount() == before + 1);
        shadowOf(rows).performItemClick(before);
        return next(stores, CreativeProductsListActivity.class);
    }

    /** "+" on the store's services: a service of the category at that row of the dialog. */
    private static void addService(CreativeProductsListActivity list, int categoryRow, String description) throws Exception {
        list.findViewById(R.id.add_product).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddCreativeProductActivity add = Robolectric.buildActivity(AddCreativeProductActivity.class, addIntent).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.product_category).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.categories_layout) != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.categories_layout)).getChildAt(categoryRow).performClick();
        type(add, R.id.product_description, description);
        add.findViewById(R.id.add_product).performClick();
        waitFor(add::isFinishing);
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
    }

    /** Picks an entry (0 edit, 1 delete) of a service row's menu. */
    private static void rowMenu(CreativeProductsListActivity list, int row, int entry) {
        ListView rows = list.findViewById(R.id.products_listView);
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.menu_dots).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        shadowOf(items).performItemClick(entry);
    }

    /** The provider's store with a "Lawyer" service. */
    private void providerOffersALawyer() throws Exception {
        CreativeProductsListActivity list = createStore(PROVIDER, "Sharma Associates", "560001", 0);
        addService(list, 0, "Property law");
    }

    /** A customer finds the provider from the launcher and sends a request. */
    private void customerRequestsIt() throws Exception {
        ServicesListActivity categories = professionalServices(USER);
        pick(categories, 0);
        ServiceProvidersListActivity providers = next(categories, ServiceProvidersListActivity.class);
        pick(providers, 0);
        ServiceProviderDetailsActivity details = next(providers, ServiceProviderDetailsActivity.class);
        assertEquals("Sharma Associates", text(details, R.id.provider_name));
        assertEquals("Lawyer", text(details, R.id.service_name));
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.links_layout)).getChildCount());
        details.findViewById(R.id.send_request).performClick();
        final ServiceOrderSummaryActivity summary = next(details, ServiceOrderSummaryActivity.class);
        assertEquals(View.GONE, summary.findViewById(R.id.summary_layout).getVisibility());
        summary.findViewById(R.id.send_request).performClick();
        assertEquals("Please enter your requirement details.", RechargeTest.dialogText());
        type(summary, R.id.service_requirement, "Property dispute");
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Request sent to Sharma Associates", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the pushes waiting for a phone to the app, logged in as that phone; taps the sender's notification. */
    private ServiceDetailsActivity pushOpens(String phone, String sender, String status) throws Exception {
        RechargeTest.logIn(server, phone);
        for (Map<String, String> data : SocialApi.of(server).takePushes(phone)) {
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] stack = shadowOf(shadowOf(nm).getNotification(Utility.getNotificationId(sender)).contentIntent).getSavedIntents();
        Intent open = PushTest.throughHome(stack[stack.length - 1]);
        assertEquals(ServiceDetailsActivity.class.getName(), open.getComponent().getClassName());
        final ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class, open).setup().get();
        waitFor(() -> text(details, R.id.order_status).equals(status));
        return details;
    }

    /** The provider accepts the pushed request and raises the invoice. */
    private void providerSendsTheInvoice() throws Exception {
        final ServiceDetailsActivity details = pushOpens(PROVIDER, USER, "Pending");
        assertEquals("Property dispute", text(details, R.id.service_description));
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Accepted"));
        type(details, R.id.invoice_description, "Drafting a lease");
        details.findViewById(R.id.positive_button).performClick();
        assertEquals("Please enter invoice amount.", RechargeTest.dialogText());
        type(details, R.id.invoice_amount, "1500");
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Payment Pending"));
        assertEquals("Drafting a lease\n₹ 1500", text(details, R.id.invoice_details));
    }

    @Test
    public void providerCreatesAStoreAndItsServices() throws Exception {
        ServiceStoresActivity stores = myStores(PROVIDER);
        CreativeProductsListActivity list = createStore(stores, "Sharma Associates", "560001", 0);
        stores.findViewById(R.id.add_item_button).performClick(); // "+": a second store, on an empty form
        for (int field : new int[] {R.id.store_name, R.id.store_description, R.id.store_address, R.id.store_pincode}) {
            assertEquals("", text(stores, field));
        }
        assertEquals("Add links", text(stores, R.id.add_links));
        createStore(stores, "Sharma Motors", "560002", 2);
        JSONArray both = RechargeTest.call("getservicestore", RechargeTest.user(PROVIDER), false).getJSONArray("stores");
        JSONObject store = both.getJSONObject(0), second = both.getJSONObject(1);
        assertEquals("1", store.getString("servicetype"));
        assertEquals("https://sharma.example", store.getJSONArray("links").getJSONObject(0).getString("link"));
        assertEquals("Sharma Motors MG Road 560002 9 1", second.getString("name") + " " + second.getString("address") + " "
                + second.getString("pincode") + " " + second.getString("servicetype") + " " + second.getJSONArray("links").length());
        addService(list, 1, "GST returns");
        addService(list, 2, "House plans");
        final ListView rows = list.findViewById(R.id.products_listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);

        rowMenu(list, 0, 0);
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        AddCreativeProductActivity edit = Robolectric.buildActivity(AddCreativeProductActivity.class, editIntent).setup().get();
        type(edit, R.id.product_description, "GST and income tax returns");
        edit.findViewById(R.id.add_product).performClick();
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> rows.getAdapter().getCount() == 2);

        rowMenu(list, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        JSONArray services = ownServices();
        assertEquals(1, services.length());
        assertEquals("Chartered Accountant", services.getJSONObject(0).getString("categoryname"));
        assertEquals("GST and income tax returns", services.getJSONObject(0).getString("description"));
    }

    @Test
    public void customerRequestsAService() throws Exception {
        providerOffersALawyer();
        customerRequestsIt();
        assertEquals("Property dispute", RechargeTest.call("getCreativeOrders", RechargeTest.user(USER).put("userphone", USER)
                .put("offset", 0).put("servicetype", "1"), false).getJSONArray("orders").getJSONObject(0).getString("requirementdetails"));
    }

    /** The request's push opens that request's details through the home screen (TYPE 117). */
    @Test
    public void providerGetsThePushAndSendsAnInvoice() throws Exception {
        providerOffersALawyer();
        customerRequestsIt();
        providerSendsTheInvoice();
    }

    @Test
    public void customerGetsTheInvoiceAndPays() throws Exception {
        providerOffersALawyer();
        customerRequestsIt();
        providerSendsTheInvoice();
        final ServiceDetailsActivity details = pushOpens(USER, PROVIDER, "Payment Pending");
        assertEquals("Sharma Associates", text(details, R.id.user_name));
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No payment was made"));
        assertEquals("Payment Pending", text(details, R.id.order_status));

        Checkout.setPaidForTest("pay_svc_1");
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Completed"));
        assertEquals("Paid by card, payment id pay_svc_1", text(details, R.id.payment_details));
        assertEquals("4", SocialApi.of(server).takePushes(PROVIDER).get(0).get("status"));

        ((RatingBar) details.findViewById(R.id.ratingBar)).setRating(4);
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> details.findViewById(R.id.positive_button).getVisibility() == View.GONE);
        JSONObject provider = RechargeTest.call("getCreativeProducts", new JSONObject().put("categoryid", "101").put("offset", 0), false)
                .getJSONArray("creativeproducts").getJSONObject(0).getJSONObject("companyinfo");
        assertEquals("4.0", provider.getString("rating"));
    }

    @Test
    public void paymentsAccountIsSaved() throws Exception {
        createStore(PROVIDER, "Sharma Associates", "560001", 0);
        ServiceStoresActivity stores = myStores(PROVIDER);
        final ListView rows = stores.findViewById(R.id.stores_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.payments_account).performClick();
        Intent accountIntent = shadowOf(stores).getNextStartedActivity();
        MainFragmentActivity account = Robolectric.buildActivity(MainFragmentActivity.class, accountIntent).setup().get();
        type(account, R.id.account_number, "001234567890");
        account.findViewById(R.id.update_details).performClick();
        assertEquals("Please enter account name.", RechargeTest.dialogText());
        type(account, R.id.account_name, "Sharma Associates");
        type(account, R.id.account_ifsc, "HDFC0000123");
        account.findViewById(R.id.update_details).performClick();
        waitFor(account::isFinishing);
        JSONObject store = RechargeTest.call("getservicestore", RechargeTest.user(PROVIDER), false).getJSONArray("stores").getJSONObject(0);
        assertEquals("001234567890", store.getString("accountnumber"));
        assertEquals("HDFC0000123", store.getString("ifsccode"));
    }

    /** The server refuses the change (the password was reset on another phone): the screen stays open, no RESULT_OK. */
    @Test
    public void refusedPaymentsAccountIsNotShownAsSaved() throws Exception {
        createStore(PROVIDER, "Sharma Associates", "560001", 0);
        ServiceStoresActivity stores = myStores(PROVIDER);
        final ListView rows = stores.findViewById(R.id.stores_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.payments_account).performClick();
        MainFragmentActivity account = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(stores).getNextStartedActivity()).setup().get();
        server.accounts.get(PROVIDER).password = "reset";
        type(account, R.id.account_name, "Sharma Associates");
        type(account, R.id.account_number, "001234567890");
        type(account, R.id.account_ifsc, "HDFC0000123");
        account.findViewById(R.id.update_details).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(account).getResultCode());
        assertEquals(account.getString(R.string.server_error_msg), RechargeTest.dialogText());
    }

    /** History's "Home Services" lists the customer's requests of every home type and no others; the customer cancels one. */
    @Test
    public void homeRequestsListAndCancel() throws Exception {
        addService(createStore(PROVIDER, "Sharma Associates", "560001", 0), 0, "Property law");
        addService(createStore("+919800000003", "Sharma Plumbers", "560001", 3), 0, "Taps");
        RechargeTest.logIn(server, USER);
        for (String phone : new String[]{PROVIDER, "+919800000003"}) {
            String store = RechargeTest.call("getservicestore", RechargeTest.user(phone), false).getJSONArray("stores").getJSONObject(0).getString("id");
            RechargeTest.call("sendcreativeorder", new JSONObject().put("userphone", USER).put("storeid", store)
                    .put("categoryid", phone.equals(PROVIDER) ? "101" : "301").put("requirementdetails", "Need help"), false);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.left_menu)).performItemClick(0);
        com.norvinex.HistoryItemsActivity history = next(home, com.norvinex.HistoryItemsActivity.class);
        HomeTest.tile(history.findViewById(R.id.history_apps), "Home Services").performClick();
        ServiceRequestsActivity requests = next(history, ServiceRequestsActivity.class);
        final ListView rows = requests.findViewById(R.id.services_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        final ServiceDetailsActivity details = next(requests, ServiceDetailsActivity.class);
        waitFor(() -> text(details, R.id.order_status).equals("Pending"));
        assertEquals("Plumber", text(details, R.id.service_name));
        details.findViewById(R.id.negative_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Cancelled"));
        assertEquals(View.GONE, details.findViewById(R.id.negative_button).getVisibility());
    }

    /** The device's geocoder: the place at the searched coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.getDefault());
            place.setPostalCode("560001");
            place.setThoroughfare("MG Road");
            return Collections.singletonList(place);
        }
    }

    /** Home services open once the location gives a pincode, list providers there only and need an address. */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void homeServiceNeedsLocationAndAddress() throws Exception {
        addService(createStore(PROVIDER, "Sharma Plumbers", "560001", 3), 0, "Taps");
        addService(createStore("+919800000003", "Far Plumbers", "110001", 3), 0, "Taps");
        RechargeTest.logIn(server, USER);
        final HomeServiceCategoriesListActivity home = HomeTest.openTile(MyAppsFragment.class, "Home Services", HomeServiceCategoriesListActivity.class);
        pick(home, 0);
        assertEquals("Please select your location.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.location_layout).performClick();
        ShopsTestBase.pickPlace(home, "cubbon");
        waitFor(() -> text(home, R.id.locality).equals("MG Road"));
        pick(home, 0);
        ServicesListActivity categories = next(home, ServicesListActivity.class);
        pick(categories, 0);
        ServiceProvidersListActivity providers = next(categories, ServiceProvidersListActivity.class);
        pick(providers, 0);
        assertEquals(1, ((ListView) providers.findViewById(R.id.services_list)).getAdapter().getCount());
        ServiceProviderDetailsActivity details = next(providers, ServiceProviderDetailsActivity.class);
        assertEquals("Sharma Plumbers", text(details, R.id.provider_name));
        details.findViewById(R.id.send_request).performClick();
        final ServiceOrderSummaryActivity summary = next(details, ServiceOrderSummaryActivity.class);
        type(summary, R.id.service_requirement, "Leaking tap");
        summary.findViewById(R.id.send_request).performClick();
        assertEquals("Please select the address.", RechargeTest.dialogText());
        summary.findViewById(R.id.summary_layout).performClick();
        ShopsTestBase.newAddress(summary);
        ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.cart_address_list);
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Flat 4, Park Road", RechargeTest.call("getCreativeOrders", RechargeTest.user(USER).put("userphone", USER)
                .put("offset", 0).put("servicetype", "home"), false).getJSONArray("orders").getJSONObject(0).getString("address"));
    }

    /** The device's geocoder: a pincode at Cubbon Park, only a street at HITEC City. */
    @Implements(Geocoder.class)
    public static class StreetOnlyGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.getDefault());
            place.setThoroughfare(latitude < 15 ? "MG Road" : "Hitech City Main Road");
            if (latitude < 15) {
                place.setPostalCode("560001");
            }
            return Collections.singletonList(place);
        }
    }

    /** A place picked after another keeps none of the earlier place's pincode. */
    @Test
    @Config(shadows = StreetOnlyGeocoder.class)
    public void placeWithoutPincodeDropsEarlierPincode() throws Exception {
        RechargeTest.logIn(server, USER);
        final HomeServiceCategoriesListActivity home = HomeTest.openTile(MyAppsFragment.class, "Home Services", HomeServiceCategoriesListActivity.class);
        home.findViewById(R.id.location_layout).performClick();
        ShopsTestBase.pickPlace(home, "cubbon");
        waitFor(() -> text(home, R.id.locality).equals("MG Road"));
        home.findViewById(R.id.location_layout).performClick();
        ShopsTestBase.pickPlace(home, "hitec");
        waitFor(() -> text(home, R.id.locality).equals("Hitech City Main Road"));
        pick(home, 0);
        assertEquals("Please select your location.", ShadowToast.getTextOfLatestToast());

        final ServicesListActivity cars = HomeTest.openTile(MyAppsFragment.class, "Automobile Services", ServicesListActivity.class);
        cars.findViewById(R.id.location_layout).performClick();
        ShopsTestBase.pickPlace(cars, "cubbon");
        waitFor(() -> text(cars, R.id.locality).equals("MG Road"));
        cars.findViewById(R.id.location_layout).performClick();
        ShopsTestBase.pickPlace(cars, "hitec");
        waitFor(() -> text(cars, R.id.locality).equals("Hitech City Main Road"));
        pick(cars, 0);
        assertNull(shadowOf(cars).getNextStartedActivity().getStringExtra("PINCODE"));
    }
}
