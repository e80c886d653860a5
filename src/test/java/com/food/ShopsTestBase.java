package com.food;

import com.app.utilities.Utility;
import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.norvinex.SocialTest;
import com.renvenia.SearchAddressGooglePlacesActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the shops tests: a logged-in customer, dialogs, rows, the shops from the home screen. */
public abstract class ShopsTestBase extends SocialTest {

    public static final String PHONE = "+919876543210";

    @Before
    public void login() throws Exception {
        loginAs(PHONE, "Asha");
    }

    public void loginAs(String phone, String name) {
        if (server.accounts.get(phone) == null) {
            server.accounts.create(phone, "secret", name, name.toLowerCase() + "@example.com").active = true;
        }
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(phone);
        s.storeUserPassword("secret");
        s.storeUserName(name);
        s.setIsLogin(true);
    }

    /** The title and message of a dialog (platform or support AlertDialog). */
    public static String textOf(Dialog d) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.alertTitle, android.R.id.message}) {
            View v = d.findViewById(id);
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            }
        }
        if (d instanceof android.app.AlertDialog) {
            sb.append(shadowOf((android.app.AlertDialog) d).getTitle()).append('\n')
                    .append(shadowOf((android.app.AlertDialog) d).getMessage()).append('\n');
        }
        return sb.toString();
    }

    /** Waits until the latest dialog shows the text (in its title or message) and returns it. */
    public static Dialog waitForDialog(String text) throws Exception {
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && textOf(ShadowDialog.getLatestDialog()).contains(text));
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog \"" + text + "\"; latest: " + (d == null ? null : d.getClass().getSimpleName() + " " + textOf(d)));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The rows of the current tab of a tabs screen. */
    public static ViewGroup rowsOfCurrentTab(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.items_layout);
    }

    public static View rowNamed(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A request to the stand-in server, as the app sends it. */
    public static JSONObject post(String endpoint, JSONObject body) throws Exception {
        return new JSONObject(Utility.setUpHttpsConnection("https://shop.example/api/" + endpoint, body.toString()));
    }

    /** A cash order of the customer PHONE (placed as SummaryNew places it) at store 1: two Veg Biryani. */
    public static void placeOrder() throws Exception {
        JSONObject item = new JSONObject().put("id", "2").put("name", "Veg Biryani").put("mrp", "150")
                .put("quantity", "1").put("image", "").put("count", "2");
        JSONObject order = new JSONObject().put("userId", PHONE).put("phone", PHONE).put("address", "Flat 4, Park Road")
                .put("longitude", "78.38").put("lattitude", "17.44").put("pincode", "500081").put("totalProducts", 1)
                .put("storeId", "1").put("storeName", "Spice Garden").put("paymentstatus", "unpaid")
                .put("cart", new JSONArray().put(item)).put("status", "1").put("deliverycharges", 30).put("totalPrice", 330)
                .put("paymentmethod", "cod");
        post("sendorders", new JSONObject().put("orders", new JSONArray().put(order))
                .put("totalwalletmoney", 0).put("totalcardmoney", 0).put("phone", PHONE).put("password", "secret"));
    }

    /** Home screen → the tile (Diyo Food / Diyo Shops) → the place picked (HITEC City) → the tabs of the shops near it. */
    public static FoodActivity openShops(String tile) throws Exception {
        FoodActivity shops = HomeTest.openTile(MainFragment.class, tile, FoodActivity.class);
        pickPlace(shops, "hitec");
        TabLayout tabs = shops.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        return shops;
    }

    /** The place search the screen started: the query searched, the one place found picked, its result handed back. */
    public static void pickPlace(Activity screen, String query) throws Exception {
        Intent pick = nextStarted(screen, SearchAddressGooglePlacesActivity.class);
        SearchAddressGooglePlacesActivity places = Robolectric.buildActivity(SearchAddressGooglePlacesActivity.class, pick).setup().get();
        EditText box = places.findViewById(R.id.search_place);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = places.findViewById(R.id.places_list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        shadowOf(screen).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    /** The shops of a tab of the shops screen, the tab selected. */
    public static ListView shopsOfTab(FoodActivity shops, int tab) {
        ((TabLayout) shops.findViewById(R.id.tabs)).getTabAt(tab).select();
        return ((ViewPager) shops.findViewById(R.id.viewpager)).getChildAt(tab).findViewById(R.id.listView_restaurant_products);
    }

    /** Home → the ORDERS tab → the customer's latest order → its summary. */
    public static com.calvano.ShopOrderSummaryNew myLatestOrder() throws Exception {
        com.norvinex.MainActivity home = Robolectric.buildActivity(com.norvinex.MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return firstOrder(home, HomeTest.page(home, FoodOrdersFragment.class).findViewById(R.id.home_orders_listview));
    }

    /** The owner: Diyo Shops → My shops. */
    public static com.calvano.ShopsListActivity myShops() throws Exception {
        FoodActivity shops = openShops("Diyo Shops");
        shops.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_my_shops));
        return HomeTest.openNext(shops, com.calvano.ShopsListActivity.class);
    }

    /** My shops → the view of the first shop's row tapped → the screen it opens. */
    public static <T extends Activity> T myFirstShop(int view, Class<T> screen) throws Exception {
        com.calvano.ShopsListActivity mine = myShops();
        ListView stores = mine.findViewById(R.id.list_items);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 0);
        stores.getAdapter().getView(0, null, stores).findViewById(view).performClick();
        return HomeTest.openNext(mine, screen);
    }

    /** The owner: My shops → the orders of the first shop → its first order. */
    public static com.calvano.ShopOrderSummaryNew ownersFirstOrder() throws Exception {
        com.calvano.ShopOrdersActivity orders = myFirstShop(R.id.view_orders, com.calvano.ShopOrdersActivity.class);
        return firstOrder(orders, orders.findViewById(R.id.home_orders_listview));
    }

    private static com.calvano.ShopOrderSummaryNew firstOrder(Activity screen, ListView rows) throws Exception {
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return HomeTest.openNext(screen, com.calvano.ShopOrderSummaryNew.class);
    }

    /** Diyo Food → its first restaurant (Spice Garden) → the restaurant's item tabs. */
    public static RestaurantTabsActivity firstRestaurant() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        assertEquals("Restaurants", ((TabLayout) shops.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        ListView list = shopsOfTab(shops, 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RestaurantTabsActivity items = HomeTest.openNext(shops, RestaurantTabsActivity.class);
        waitFor(() -> ((TabLayout) items.findViewById(R.id.tabs)).getTabCount() == 2);
        return items;
    }

    /** Checkout on the items screen → the summary, with a new address added from its address row. */
    public static SummaryNew checkOut(RestaurantTabsActivity items) {
        items.findViewById(R.id.items_checkout).performClick();
        SummaryNew summary = HomeTest.openNext(items, SummaryNew.class);
        ListView cart = summary.findViewById(R.id.summary_items_listview);
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.summary_layout).performClick();
        newAddress(summary);
        return summary;
    }

    /** In the address dialog of the screen: Add New Address → the map screen (the phone's GPS at 17.44, 78.38) filled in and saved → its result handed back. */
    public static void newAddress(Activity screen) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.44);
        here.setLongitude(78.38);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.cart_address_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Intent intent = nextStarted(screen, MapWithAddressActivity.class);
        MapWithAddressActivity map = Robolectric.buildActivity(MapWithAddressActivity.class, intent).setup().get();
        ((EditText) map.findViewById(R.id.house_number)).setText("Flat 4");
        ((EditText) map.findViewById(R.id.address)).setText("Park Road");
        map.findViewById(R.id.save_address).performClick();
        shadowOf(screen).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** A touch on a view: it must be shown with a size to be touched. */
    public static void tap(View v) {
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    public static Intent nextStarted(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }
}
