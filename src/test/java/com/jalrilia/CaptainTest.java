package com.jalrilia;

import static com.lanbefen.RechargeTest.call;
import static com.lanbefen.RechargeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.calnoVo.AddLinksActivity;
import com.calnoVo.ServiceDetailsActivity;
import com.calvano.ShopOrderSummaryNew;
import com.norvinex.AppTest;
import com.norvinex.MainActivity;
import com.norvinex.R;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The area manager: registration, the shops and providers of the area, verification, area orders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptainTest.AreaGeocoder.class)
public class CaptainTest extends AppTest {

    private static final String CAPTAIN = "+919811100001";
    private static final String CUSTOMER = "+919811100002";
    private static final String AREA = "500081";

    /** The geocoder of this machine knows one place. */
    @Implements(Geocoder.class)
    public static class AreaGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setThoroughfare("Hitech City Road");
            a.setLocality("Hyderabad");
            a.setPostalCode(AREA);
            return Collections.singletonList(a);
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void logIn() {
        for (String phone : new String[]{CUSTOMER, CAPTAIN}) {
            server.accounts.create(phone, "secret", "Ravi", "ravi@example.com").active = true;
        }
        SessionManager.createInstance(app());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(CAPTAIN);
        s.storeUserPassword("secret");
        s.storeUserName("Ravi");
        s.setIsLogin(true);
    }

    private String register(String pincode) throws Exception {
        return call("createdealer", user(CAPTAIN).put("userName", "Ravi").put("email", "ravi@example.com").put("storeAddress", "Road").put("pincode", pincode)
                .put("description", "d").put("educationlevel", "Graduation").put("educationdetails", "B.Com"), false).getString("id");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Dialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(int row) throws Exception {
        // The list dialog, not a progress dialog still closing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list, row, row);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen's left menu "Captain", then an option of its chooser. */
    private static <T extends Activity> T fromMenu(int option, Class<T> type) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.left_menu);
        shadowOf(menu).performItemClick(((ArrayAdapter) menu.getAdapter()).getPosition("Captain"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(option) != null);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return next(home, type);
    }

    private static ListView waitForRows(Activity a, int rows) throws Exception {
        ListView list = a.findViewById(R.id.captain_orders_listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void registerWithTypedAddressAndLinks() throws Exception {
        CreateDealerActivity form = fromMenu(R.id.layout_captain_register, CreateDealerActivity.class);
        type(form, R.id.dealer_email, "ravi@example.com");
        type(form, R.id.dealer_description, "Retail manager");
        type(form, R.id.dealer_education_details, "B.Com");
        form.findViewById(R.id.dealer_education).performClick();
        pick(0);
        form.findViewById(R.id.dealer_category).performClick();
        pick(1);
        assertEquals("Groceries", ((TextView) form.findViewById(R.id.dealer_category)).getText().toString());

        // the GPS fix is geocoded to the pincode; house and street are typed
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(17.44);
        fix.setLongitude(78.38);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        form.findViewById(R.id.dealer_address).performClick();
        Intent addressIntent = shadowOf(form).peekNextStartedActivity();
        AutoAddressActivity address = next(form, AutoAddressActivity.class);
        assertEquals(AREA, ((TextView) address.findViewById(R.id.pincode)).getText().toString());
        type(address, R.id.house_number, "12");
        type(address, R.id.address, "Madhapur Main Road");
        address.findViewById(R.id.save_address).performClick();
        shadowOf(form).receiveResult(addressIntent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("12, Madhapur Main Road", ((TextView) form.findViewById(R.id.dealer_address)).getText().toString());

        form.findViewById(R.id.dealer_links).performClick();
        Intent linksIntent = shadowOf(form).peekNextStartedActivity();
        AddLinksActivity links = next(form, AddLinksActivity.class);
        links.findViewById(R.id.add_area).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.txtTitle)).setText("Blog");
        ((EditText) d.findViewById(R.id.txtCategory)).setText("https://ravi.example");
        d.findViewById(R.id.btnAdd).performClick();
        links.onBackPressed();
        shadowOf(form).receiveResult(linksIntent, Activity.RESULT_OK, shadowOf(links).getResultIntent());

        form.findViewById(R.id.create_dealer).performClick();
        waitFor(form::isFinishing);
        JSONObject dealer = call("getDealer", user(CAPTAIN), false).getJSONObject("dealer");
        assertEquals(AREA, dealer.getString("shoppincode"));
        assertEquals("Hyderabad", dealer.getString("cityName"));
        assertEquals("https://ravi.example", dealer.getJSONArray("links").getJSONObject(0).getString("link"));
        assertEquals("2", dealer.getString("servicetype"));
        assertEquals("product", dealer.getString("malltype"));
        // one registration per account
        assertEquals("failure", call("createdealer", user(CAPTAIN).put("pincode", AREA), false).getString("result"));
    }

    @Test
    public void editThenDeleteRegistration() throws Exception {
        register(AREA);
        CreateDealerActivity form = fromMenu(R.id.layout_captain_register, CreateDealerActivity.class);
        assertEquals("Update", ((TextView) form.findViewById(R.id.create_dealer)).getText().toString());
        type(form, R.id.dealer_description, "Now also services");
        form.findViewById(R.id.create_dealer).performClick();
        waitFor(form::isFinishing);
        assertEquals("Now also services", call("getDealer", user(CAPTAIN), false).getJSONObject("dealer").getString("description"));

        form = fromMenu(R.id.layout_captain_register, CreateDealerActivity.class);
        form.findViewById(R.id.delete_dealer).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        assertEquals("failure", call("getDealer", user(CAPTAIN), false).getString("result"));
    }

    @Test
    public void verifyAShopOfMyArea() throws Exception {
        register(AREA);
        String id = call("createstore", user(CUSTOMER).put("name", "New Mart").put("pincode", AREA).put("storetype_id", "2"), false).getString("id");
        CaptainShopsActivity shops = fromMenu(R.id.layout_area_shops, CaptainShopsActivity.class);
        waitFor(() -> shops.getSupportFragmentManager().getFragments().size() == 3);
        Fragment groceries = shops.getSupportFragmentManager().getFragments().get(1);
        ListView list = groceries.getView().findViewById(R.id.listView_restaurant_products);
        assertEquals(2, list.getAdapter().getCount()); // Fresh Basket and the new store
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New Mart", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.switch_layout).getVisibility());
        ((SwitchCompat) row.findViewById(R.id.verify_shop)).setChecked(true);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".equals(((com.ralvivik.CategoriesInfoHelper) list.getAdapter().getItem(1)).getIsverified()));
        // the customers of the area now see the store verified
        JSONArray near = call("pincode_restaurants", user(CUSTOMER).put("pincode", AREA), false).getJSONArray("restaurants");
        JSONObject mart = near.getJSONObject(near.length() - 1).getJSONObject("info");
        assertEquals(id + " 1", mart.getString("id") + " " + mart.getString("isverified"));
    }

    @Test
    public void onlyTheAreaManagerVerifies() throws Exception {
        register("500016");
        String id = call("createstore", user(CUSTOMER).put("name", "New Mart").put("pincode", AREA).put("storetype_id", "2"), false).getString("id");
        assertEquals("failure", call("modifystore", user(CAPTAIN).put("id", id).put("isverified", "1"), false).getString("result"));
        assertEquals("failure", call("getpresentordersdealer", user(CAPTAIN).put("pincode", AREA), false).getString("result"));
    }

    @Test
    public void ordersOfMyArea() throws Exception {
        register(AREA);
        for (String store : new String[]{"2", "4"}) { // Fresh Basket is in the area, Lake View Cafe is not
            call("sendorder", user(CUSTOMER).put("storeId", store).put("storetype", "listOrder").put("list", "rice<<"), false);
        }
        CaptainOrdersActivity orders = fromMenu(R.id.layout_area_orders, CaptainOrdersActivity.class);
        ListView list = waitForRows(orders, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pending", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent summary = shadowOf(orders).getNextStartedActivity();
        assertEquals(ShopOrderSummaryNew.class.getName(), summary.getComponent().getClassName());
        assertTrue(summary.getBooleanExtra("IS_CAPTAIN", false));
    }

    private String provider(String phone, String pincode) throws Exception {
        String id = call("createservicestore", user(phone).put("name", "Sharma Associates").put("pincode", pincode)
                .put("links", new JSONArray()), false).getString("id");
        call("addcreativeproduct", user(phone).put("storeid", id).put("categoryid", "101").put("description", "Consultation")
                .put("links", new JSONArray()), false);
        return id;
    }

    @Test
    public void verifyAServiceProviderOfMyArea() throws Exception {
        register(AREA);
        provider(CUSTOMER, AREA);
        provider(CUSTOMER, "560001");
        CaptainServiceProvidersShopsActivity screen = fromMenu(R.id.layout_area_providers, CaptainServiceProvidersShopsActivity.class);
        ListView list = waitForRows(screen, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sharma Associates", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        ((SwitchCompat) row.findViewById(R.id.verify_shop)).setChecked(true);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".equals(((com.ralvivik.calnoVo.CreativeProductItemHelper) list.getAdapter().getItem(0)).getCompanyinfo().getIsverified()));
        // customers finding the provider see it verified
        JSONObject found = call("getCreativeProducts", user(CUSTOMER).put("categoryid", "101").put("pincode", AREA), false);
        assertEquals("1", found.getJSONArray("creativeproducts").getJSONObject(0).getJSONObject("companyinfo").getString("isverified"));
        list.performItemClick(row, 0, 0);
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("IS_CAPTAIN", false));
    }

    @Test
    public void serviceOrdersOfMyArea() throws Exception {
        register(AREA);
        String store = provider(CUSTOMER, AREA);
        call("sendcreativeorder", new JSONObject().put("userphone", CUSTOMER).put("username", "Ravi").put("storeid", store)
                .put("categoryid", "101").put("requirementdetails", "Need a will drafted"), false);
        CaptainServiceProvidersOrdersActivity screen = fromMenu(R.id.layout_area_service_orders, CaptainServiceProvidersOrdersActivity.class);
        ListView list = waitForRows(screen, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Need a will drafted", ((TextView) row.findViewById(R.id.service_description)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(ServiceDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
