package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DatabaseAddressesHandler;
import com.norvinex.R;
import com.renvenia.SearchAddressGooglePlacesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer: shops near a pincode → a shop's items → cart → summary → cash order. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends ShopsTestBase {

    /** FoodActivity without a location fix: the user picks the place, the tabs of that pincode show. */
    static FoodActivity openShops(boolean food) throws Exception {
        FoodActivity shops = Robolectric.buildActivity(FoodActivity.class, new Intent().putExtra("FOOD", food)).setup().get();
        Intent pick = nextStarted(shops, SearchAddressGooglePlacesActivity.class);
        Intent place = new Intent().putExtra("pincode", "500081").putExtra("city", "Hyderabad")
                .putExtra("lat", "17.44").putExtra("lan", "78.38");
        shadowOf(shops).receiveResult(pick, Activity.RESULT_OK, place);
        TabLayout tabs = shops.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        return shops;
    }

    @Test
    public void browseAddToCartAndPlaceCashOrder() throws Exception {
        FoodActivity shops = openShops(false);
        TabLayout tabs = shops.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Restaurants", tabs.getTabAt(0).getText().toString());
        ViewPager pager = shops.findViewById(R.id.viewpager);
        ListView list = pager.getChildAt(0).findViewById(R.id.listView_restaurant_products);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent items = shadowOf(shops).getNextStartedActivity();
        assertEquals("Spice Garden", items.getStringExtra("NAME"));

        // The user has saved a delivery address before
        DatabaseAddressesHandler.createInstance(shops);
        DatabaseAddressesHandler.getInstance().addPickupLocation("Flat 4", "Park Road", "Hyderabad", "500081", "Home", "17.44", "78.38");

        RestaurantTabsActivity tabsScreen = Robolectric.buildActivity(RestaurantTabsActivity.class, items).setup().get();
        TabLayout categories = tabsScreen.findViewById(R.id.tabs);
        waitFor(() -> categories.getTabCount() == 2);
        View tikka = rowNamed(rowsOfCurrentTab(tabsScreen), "Paneer Tikka");
        // 200 less 10% plus 5% tax of the discounted price
        assertEquals(tabsScreen.getString(R.string.rs) + " 189.0", ((TextView) tikka.findViewById(R.id.item_price)).getText().toString());
        tikka.findViewById(R.id.plus_button).performClick();
        tikka.findViewById(R.id.plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView checkout = tabsScreen.findViewById(R.id.items_checkout);
        assertEquals("Checkout(1)", checkout.getText().toString());
        checkout.performClick();
        Intent summaryIntent = shadowOf(tabsScreen).getNextStartedActivity();

        SummaryNew summary = Robolectric.buildActivity(SummaryNew.class, summaryIntent).setup().get();
        summary.findViewById(R.id.cod).performClick();
        summary.findViewById(R.id.checkOut).performClick();
        waitForDialog("Order successful.");
    }
}
