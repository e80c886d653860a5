package com.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.MainActivity;
import com.norvinex.PushTest;
import com.norvinex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Customer: from the home screen to a shop's items, + on three of them, a new address, a cash order; its acceptance pushed. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends ShopsTestBase {

    @Test
    public void tapPlusOnThreeItemsAndCheckOut() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        TabLayout tabs = shops.findViewById(R.id.tabs);
        assertEquals("Restaurants", tabs.getTabAt(0).getText().toString());
        ListView list = ((ViewPager) shops.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listView_restaurant_products);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RestaurantTabsActivity items = Robolectric.buildActivity(RestaurantTabsActivity.class,
                nextStarted(shops, RestaurantTabsActivity.class)).setup().get();
        TabLayout categories = items.findViewById(R.id.tabs);
        waitFor(() -> categories.getTabCount() == 2);
        tap(rowNamed(rowsOfCurrentTab(items), "Paneer Tikka").findViewById(R.id.plus_button));
        categories.getTabAt(1).select();
        waitFor(() -> rowsOfCurrentTab(items).getChildCount() == 2);
        tap(rowNamed(rowsOfCurrentTab(items), "Veg Biryani").findViewById(R.id.plus_button));
        tap(rowNamed(rowsOfCurrentTab(items), "Dal Tadka").findViewById(R.id.plus_button));
        waitFor(() -> "Checkout(3)".equals(((TextView) items.findViewById(R.id.items_checkout)).getText().toString()));
        items.findViewById(R.id.items_checkout).performClick();

        SummaryNew summary = Robolectric.buildActivity(SummaryNew.class, nextStarted(items, SummaryNew.class)).setup().get();
        ListView cart = summary.findViewById(R.id.summary_items_listview);
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.summary_layout).performClick(); // the delivery address
        ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.cart_address_list);
        addresses.getAdapter().getView(addresses.getAdapter().getCount() - 1, null, addresses).performClick(); // Add New Address
        Intent mapIntent = nextStarted(summary, MapWithAddressActivity.class);
        MapWithAddressActivity map = Robolectric.buildActivity(MapWithAddressActivity.class, mapIntent).setup().get();
        ((EditText) map.findViewById(R.id.house_number)).setText("Flat 4");
        ((EditText) map.findViewById(R.id.address)).setText("Park Road");
        map.findViewById(R.id.save_address).performClick();
        shadowOf(summary).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        summary.findViewById(R.id.cod).performClick();
        summary.findViewById(R.id.checkOut).performClick();
        waitForDialog("Order successful.");
        JSONObject order = post("getorder", new JSONObject().put("orderId", "1")).getJSONArray("order").getJSONObject(0);
        assertEquals(3, order.getJSONArray("cart").length());
        assertEquals("Flat 4, Park Road", order.getJSONObject("info").getString("address"));
    }

    @Test
    public void acceptedOrderReachesTheCustomerAsAPush() throws Exception {
        placeOrder();
        post("changeorderstatusshopper", new JSONObject().put("orderId", "1").put("status", "2").put("phone", "+919000000001")); // the owner accepts
        deliverPushes(PHONE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, PushTest.tapNotification()).setup().get();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_pager)).getCurrentItem()); // ORDERS
    }
}
