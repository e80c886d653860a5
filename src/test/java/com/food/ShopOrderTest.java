package com.food;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvinex.MainActivity;
import com.norvinex.PushTest;
import com.norvinex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer: from the home screen to a shop's items, + on three of them, a new address, a cash order; its acceptance pushed. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends ShopsTestBase {

    @Test
    public void tapPlusOnThreeItemsAndCheckOut() throws Exception {
        RestaurantTabsActivity items = firstRestaurant();
        TabLayout categories = items.findViewById(R.id.tabs);
        tap(rowNamed(rowsOfCurrentTab(items), "Paneer Tikka").findViewById(R.id.plus_button));
        categories.getTabAt(1).select();
        waitFor(() -> rowsOfCurrentTab(items).getChildCount() == 2);
        tap(rowNamed(rowsOfCurrentTab(items), "Veg Biryani").findViewById(R.id.plus_button));
        tap(rowNamed(rowsOfCurrentTab(items), "Dal Tadka").findViewById(R.id.plus_button));
        waitFor(() -> "Checkout(3)".equals(((TextView) items.findViewById(R.id.items_checkout)).getText().toString()));
        SummaryNew summary = checkOut(items);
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
