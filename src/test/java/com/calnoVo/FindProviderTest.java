package com.calnoVo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DatabaseAddressesHandler;
import com.lanbefen.RechargeTest;
import com.norvinex.AppTest;
import com.norvinex.R;
import com.torviLia.HomeServiceCategoriesListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A customer finds a provider by category (and pincode) and sends the provider a request. */
@RunWith(RobolectricTestRunner.class)
public class FindProviderTest extends AppTest {

    private static final String USER = "+919800000002";

    private void provider(String phone, String name, String pincode, String categoryId) throws Exception {
        RechargeTest.logIn(server, phone);
        String storeId = RechargeTest.call("createservicestore", RechargeTest.user(phone).put("name", name)
                .put("address", "MG Road").put("pincode", pincode).put("lattitude", "12.97").put("longitude", "77.59")
                .put("links", new JSONArray().put(new org.json.JSONObject().put("title", "site").put("link", "https://a.example"))),
                false).getString("id");
        RechargeTest.call("addcreativeproduct", RechargeTest.user(phone).put("storeid", storeId).put("categoryid", categoryId)
                .put("description", "Any work").put("links", new JSONArray()), false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pick(final Activity screen, int row) throws Exception {
        final ListView list = screen.findViewById(R.id.services_list);
        waitFor(() -> list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
    }

    @Test
    public void professionalProviderGetsTheRequest() throws Exception {
        provider("+919800000001", "Sharma Associates", "560001", "101");
        RechargeTest.logIn(server, USER);
        ServicesListActivity categories = Robolectric.buildActivity(ServicesListActivity.class,
                new Intent().putExtra("TYPE", "1")).setup().get();
        pick(categories, 0);
        ServiceProvidersListActivity providers = next(categories, ServiceProvidersListActivity.class);
        pick(providers, 0);
        ServiceProviderDetailsActivity details = next(providers, ServiceProviderDetailsActivity.class);
        assertEquals("Sharma Associates", text(details, R.id.provider_name));
        assertEquals("Lawyer", text(details, R.id.service_name));
        assertEquals(1, ((android.view.ViewGroup) details.findViewById(R.id.links_layout)).getChildCount());
        details.findViewById(R.id.send_request).performClick();
        final ServiceOrderSummaryActivity summary = next(details, ServiceOrderSummaryActivity.class);
        assertEquals(View.GONE, summary.findViewById(R.id.summary_layout).getVisibility());

        summary.findViewById(R.id.send_request).performClick();
        assertEquals("Please enter your requirement details.", RechargeTest.dialogText());
        ((EditText) summary.findViewById(R.id.service_requirement)).setText("Property dispute");
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Request sent to Sharma Associates", ShadowToast.getTextOfLatestToast());
        assertEquals("Property dispute", RechargeTest.call("getCreativeOrders", RechargeTest.user(USER).put("userphone", USER)
                .put("offset", 0).put("servicetype", "1"), false).getJSONArray("orders").getJSONObject(0).getString("requirementdetails"));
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

    /** Home services open only once the location gives a pincode; only providers at that pincode are listed. */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void homeServiceNeedsLocationAndAddress() throws Exception {
        provider("+919800000001", "Quick Plumbers", "560001", "301");
        provider("+919800000003", "Far Plumbers", "110001", "301");
        RechargeTest.logIn(server, USER);
        HomeServiceCategoriesListActivity home = Robolectric.buildActivity(HomeServiceCategoriesListActivity.class).setup().get();
        pick(home, 0);
        assertEquals("Please select your location.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.location_layout).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("lat", "12.97").putExtra("lan", "77.59"));
        waitFor(() -> text(home, R.id.locality).equals("MG Road"));
        pick(home, 0);
        ServicesListActivity categories = next(home, ServicesListActivity.class);
        assertEquals("560001", categories.getIntent().getStringExtra("PINCODE"));
        pick(categories, 0);
        ServiceProvidersListActivity providers = next(categories, ServiceProvidersListActivity.class);
        pick(providers, 0);
        assertEquals(1, ((ListView) providers.findViewById(R.id.services_list)).getAdapter().getCount());
        ServiceProviderDetailsActivity details = next(providers, ServiceProviderDetailsActivity.class);
        assertEquals("Quick Plumbers", text(details, R.id.provider_name));
        details.findViewById(R.id.send_request).performClick();
        Intent toSummary = shadowOf(details).getNextStartedActivity();

        ServiceOrderSummaryActivity noAddress = Robolectric.buildActivity(ServiceOrderSummaryActivity.class, toSummary).setup().get();
        ((EditText) noAddress.findViewById(R.id.service_requirement)).setText("Leaking tap");
        noAddress.findViewById(R.id.send_request).performClick();
        assertEquals("Please select the address.", RechargeTest.dialogText());

        DatabaseAddressesHandler.createInstance(RuntimeEnvironment.getApplication());
        DatabaseAddressesHandler.getInstance().addPickupLocation("12 MG Road", "Bengaluru", "Bengaluru", "560001", "Home", "12.97", "77.59");
        final ServiceOrderSummaryActivity summary = Robolectric.buildActivity(ServiceOrderSummaryActivity.class, toSummary).setup().get();
        assertEquals("12 MG Road, Bengaluru", text(summary, R.id.delivery_address));
        ((EditText) summary.findViewById(R.id.service_requirement)).setText("Leaking tap");
        summary.findViewById(R.id.send_request).performClick();
        waitFor(summary::isFinishing);
        assertEquals("12 MG Road, Bengaluru", RechargeTest.call("getCreativeOrders", RechargeTest.user(USER).put("userphone", USER)
                .put("offset", 0).put("servicetype", "home"), false).getJSONArray("orders").getJSONObject(0).getString("address"));
    }
}
