package com.calnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.database.DatabaseAddressesHandler;
import com.lanbefen.RechargeTest;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.ralvivik.calnoVo.CreativeProductItemHelper;
import com.razorpay.Checkout;
import com.torviLia.HomeServiceCategoriesListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Finding a provider and requesting a service, the customer's requests and the provider's side. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    private static final String PROVIDER = "+919800000001";
    private static final String USER = "+919800000002";
    private String storeId;
    private ServiceRequestsActivity requestsList;
    private Intent detailsIntent;

    @Before
    public void provider() throws Exception {
        RechargeTest.logIn(server, USER);
        RechargeTest.logIn(server, PROVIDER);
        storeId = RechargeTest.call("createservicestore", RechargeTest.user(PROVIDER).put("name", "Sharma Associates")
                .put("address", "MG Road").put("pincode", "560001").put("links", new JSONArray().put(new JSONObject()
                .put("title", "site").put("link", "https://sharma.example"))), false).getString("id");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void addService(String categoryId) throws Exception {
        RechargeTest.call("addcreativeproduct", RechargeTest.user(PROVIDER).put("storeid", storeId)
                .put("categoryid", categoryId).put("description", "Consultation").put("links", new JSONArray()), false);
    }

    private String sendRequest(String categoryId) throws Exception {
        return RechargeTest.call("sendcreativeorder", new JSONObject().put("userphone", USER).put("username", "User")
                .put("storeid", storeId).put("categoryid", categoryId).put("requirementdetails", "Need help")
                .put("status", "1"), false).getString("orderid");
    }

    private void providerSets(String orderId, String status, JSONObject fields) throws Exception {
        RechargeTest.call("changecreativeorderstatusshopper", fields.put("phone", PROVIDER).put("password", "secret")
                .put("orderid", orderId).put("status", status), false);
    }

    private JSONArray ownServices() throws Exception {
        return RechargeTest.call("getCreativeProducts", RechargeTest.user(PROVIDER).put("storeid", storeId).put("offset", 0), false)
                .getJSONArray("creativeproducts");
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

    private ServiceDetailsActivity openRequest(Intent requests, String status) throws Exception {
        RechargeTest.logIn(server, requests.getBooleanExtra("USER", false) ? USER : PROVIDER);
        requestsList = Robolectric.buildActivity(ServiceRequestsActivity.class, requests).setup().get();
        final ListView rows = requestsList.findViewById(R.id.services_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        detailsIntent = shadowOf(requestsList).getNextStartedActivity();
        final ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class, detailsIntent).setup().get();
        waitFor(() -> text(details, R.id.order_status).equals(status));
        return details;
    }

    @Test
    public void customerFindsAProfessionalAndSendsARequest() throws Exception {
        addService("101");
        RechargeTest.logIn(server, USER);
        ServicesListActivity categories = HomeTest.openTile(MainFragment.class, "Professional Services", ServicesListActivity.class);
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
        ((EditText) summary.findViewById(R.id.service_requirement)).setText("Property dispute");
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Request sent to Sharma Associates", ShadowToast.getTextOfLatestToast());
        assertEquals("Property dispute", RechargeTest.call("getCreativeOrders", RechargeTest.user(PROVIDER).put("storeid", storeId)
                .put("offset", 0), false).getJSONArray("orders").getJSONObject(0).getString("requirementdetails"));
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
        addService("301");
        RechargeTest.logIn(server, "+919800000003");
        String far = RechargeTest.call("createservicestore", RechargeTest.user("+919800000003").put("name", "Far Plumbers")
                .put("pincode", "110001"), false).getString("id");
        RechargeTest.call("addcreativeproduct", RechargeTest.user("+919800000003").put("storeid", far).put("categoryid", "301")
                .put("description", "Taps"), false);
        RechargeTest.logIn(server, USER);
        final HomeServiceCategoriesListActivity home = Robolectric.buildActivity(HomeServiceCategoriesListActivity.class).setup().get();
        pick(home, 0);
        assertEquals("Please select your location.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.location_layout).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("lat", "12.97").putExtra("lan", "77.59"));
        waitFor(() -> text(home, R.id.locality).equals("MG Road"));
        pick(home, 0);
        ServicesListActivity categories = next(home, ServicesListActivity.class);
        pick(categories, 0);
        ServiceProvidersListActivity providers = next(categories, ServiceProvidersListActivity.class);
        pick(providers, 0);
        assertEquals(1, ((ListView) providers.findViewById(R.id.services_list)).getAdapter().getCount());
        ServiceProviderDetailsActivity details = next(providers, ServiceProviderDetailsActivity.class);
        assertEquals("Sharma Associates", text(details, R.id.provider_name));
        details.findViewById(R.id.send_request).performClick();
        Intent toSummary = shadowOf(details).getNextStartedActivity();

        ServiceOrderSummaryActivity noAddress = Robolectric.buildActivity(ServiceOrderSummaryActivity.class, toSummary).setup().get();
        ((EditText) noAddress.findViewById(R.id.service_requirement)).setText("Leaking tap");
        noAddress.findViewById(R.id.send_request).performClick();
        assertEquals("Please select the address.", RechargeTest.dialogText());
        DatabaseAddressesHandler.createInstance(RuntimeEnvironment.getApplication());
        DatabaseAddressesHandler.getInstance().addPickupLocation("12 MG Road", "Bengaluru", "Bengaluru", "560001", "Home", "12.97", "77.59");
        final ServiceOrderSummaryActivity summary = Robolectric.buildActivity(ServiceOrderSummaryActivity.class, toSummary).setup().get();
        ((EditText) summary.findViewById(R.id.service_requirement)).setText("Leaking tap");
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("12 MG Road, Bengaluru", RechargeTest.call("getCreativeOrders", RechargeTest.user(USER).put("userphone", USER)
                .put("offset", 0).put("servicetype", "home"), false).getJSONArray("orders").getJSONObject(0).getString("address"));
    }

    @Test
    public void providerAddsEditsAndDeletesAService() throws Exception {
        final CreativeProductsListActivity list = Robolectric.buildActivity(CreativeProductsListActivity.class,
                new Intent().putExtra("STORE_ID", storeId).putExtra("TYPE", "1")).setup().get();
        list.findViewById(R.id.add_product).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        final AddCreativeProductActivity add = Robolectric.buildActivity(AddCreativeProductActivity.class, addIntent).setup().get();
        add.findViewById(R.id.product_category).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.categories_layout) != null);
        ViewGroup categories = ShadowDialog.getLatestDialog().findViewById(R.id.categories_layout);
        assertEquals(3, categories.getChildCount());
        categories.getChildAt(1).performClick();
        assertEquals("Chartered Accountant", text(add, R.id.product_category));
        ((EditText) add.findViewById(R.id.product_description)).setText("GST returns");

        add.findViewById(R.id.add_links_cardView).performClick();
        Intent linksIntent = shadowOf(add).getNextStartedActivity();
        AddLinksActivity links = Robolectric.buildActivity(AddLinksActivity.class, linksIntent).setup().get();
        links.findViewById(R.id.add_area).performClick();
        android.app.AlertDialog linkDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) linkDialog.findViewById(R.id.txtTitle)).setText("Website");
        ((EditText) linkDialog.findViewById(R.id.txtCategory)).setText("https://sharma.example");
        linkDialog.findViewById(R.id.btnAdd).performClick();
        links.onBackPressed();
        shadowOf(add).receiveResult(linksIntent, Activity.RESULT_OK, shadowOf(links).getResultIntent());
        assertEquals(1, ((ViewGroup) add.findViewById(R.id.links_layout)).getChildCount());

        add.findViewById(R.id.add_product).performClick();
        waitFor(add::isFinishing);
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        final ListView rows = list.findViewById(R.id.products_listView);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("https://sharma.example", ownServices().getJSONObject(0).getJSONArray("links").getJSONObject(0).getString("link"));

        // Edit: the row's menu opens the same screen with the item.
        CreativeProductItemHelper item = (CreativeProductItemHelper) rows.getAdapter().getItem(0);
        Intent editIntent = new Intent().putExtra("STORE_ID", storeId).putExtra("TYPE", "1").putExtra("EDIT", true).putExtra("INFO", item);
        final AddCreativeProductActivity edit = Robolectric.buildActivity(AddCreativeProductActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.product_description)).setText("GST and income tax returns");
        edit.findViewById(R.id.add_product).performClick();
        waitFor(edit::isFinishing);
        assertEquals("GST and income tax returns", ownServices().getJSONObject(0).getString("description"));
        assertEquals("Chartered Accountant", ownServices().getJSONObject(0).getString("categoryname"));

        final AddCreativeProductActivity delete = Robolectric.buildActivity(AddCreativeProductActivity.class, editIntent).setup().get();
        delete.findViewById(R.id.delete_product).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertEquals(0, ownServices().length());
    }

    @Test
    public void providerAcceptsARequestAndRaisesTheInvoice() throws Exception {
        addService("101");
        sendRequest("101");
        Intent requests = new Intent().putExtra("USER", false).putExtra("STORE_ID", storeId).putExtra("ID", "101")
                .putExtra("NAME", "Lawyer").putExtra("TYPE", "1");
        final ServiceDetailsActivity details = openRequest(requests, "Pending");
        assertEquals("User", text(details, R.id.user_name));
        assertEquals("Need help", text(details, R.id.service_description));

        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Accepted"));
        assertEquals("2", shadowOf(details).getResultIntent().getStringExtra("STATUS"));
        assertEquals(0, shadowOf(details).getResultIntent().getIntExtra("POSITION", -1));
        shadowOf(requestsList).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        ListView rows = requestsList.findViewById(R.id.services_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Accepted", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        // A new request's push makes the open list load it.
        sendRequest("101");
        requestsList.sendBroadcast(new Intent("com.calnoVo.ServiceRequestsActivity").putExtra("STORE_ID", storeId));
        waitFor(() -> rows.getAdapter().getCount() == 2);

        ((EditText) details.findViewById(R.id.invoice_description)).setText("Drafting a lease");
        details.findViewById(R.id.positive_button).performClick();
        assertEquals("Please enter invoice amount.", RechargeTest.dialogText());
        ((EditText) details.findViewById(R.id.invoice_amount)).setText("1500");
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Payment Pending"));
        assertEquals("Drafting a lease\n₹ 1500", text(details, R.id.invoice_details));
    }

    @Test
    public void customerPaysTheInvoiceByCardAndRates() throws Exception {
        addService("101");
        String orderId = sendRequest("101");
        providerSets(orderId, "2", new JSONObject());
        providerSets(orderId, "3", new JSONObject().put("invoicedescription", "Lease").put("totalamount", "800"));

        final ServiceDetailsActivity details = openRequest(new Intent().putExtra("USER", true).putExtra("TYPE", "1"), "Payment Pending");
        assertEquals("Sharma Associates", text(details, R.id.user_name));
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No payment was made"));
        assertEquals("Payment Pending", text(details, R.id.order_status));

        Checkout.setPaidForTest("pay_svc_1");
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Completed"));
        assertEquals("Paid by card, payment id pay_svc_1", text(details, R.id.payment_details));

        ((RatingBar) details.findViewById(R.id.ratingBar)).setRating(4);
        details.findViewById(R.id.positive_button).performClick();
        waitFor(() -> details.findViewById(R.id.positive_button).getVisibility() == View.GONE);
        JSONObject provider = RechargeTest.call("getCreativeProducts", new JSONObject().put("categoryid", "101").put("offset", 0), false)
                .getJSONArray("creativeproducts").getJSONObject(0).getJSONObject("companyinfo");
        assertEquals("4.0", provider.getString("rating"));
    }

    /** "home" lists the requests of every home-service type and no others; a customer cancels one. */
    @Test
    public void homeRequestsListAndCancel() throws Exception {
        addService("101");
        addService("301");
        sendRequest("101");
        sendRequest("301");
        ServiceDetailsActivity details = openRequest(new Intent().putExtra("USER", true).putExtra("TYPE", "home"), "Pending");
        assertEquals("Plumber", text(details, R.id.service_name));
        details.findViewById(R.id.negative_button).performClick();
        waitFor(() -> text(details, R.id.order_status).equals("Cancelled"));
        assertEquals(View.GONE, details.findViewById(R.id.negative_button).getVisibility());
    }

    @Test
    public void onlinePaymentsAccountNeedsAllFields() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServicesOnlinePaymentsFragment fragment = new ServicesOnlinePaymentsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("INFO", new JSONObject().put("id", storeId).put("accountname", "").put("accountnumber", "").put("ifsccode", "").toString());
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.account_number)).setText("001234567890");
        view.findViewById(R.id.update_details).performClick();
        assertEquals("Please enter account name.", RechargeTest.dialogText());

        ((EditText) view.findViewById(R.id.account_name)).setText("Sharma Associates");
        ((EditText) view.findViewById(R.id.account_ifsc)).setText("HDFC0000123");
        view.findViewById(R.id.update_details).performClick();
        waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }
}
