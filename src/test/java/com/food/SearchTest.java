package com.food;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Customer: search products (then the shops near by that sell one) and shops, from the shops hub. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopsTestBase {

    private ConsumerSearchItemActivity openSearch() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        shops.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_shops));
        Intent search = nextStarted(shops, ConsumerSearchItemActivity.class);
        assertEquals("500081", search.getStringExtra("ZIPCODE"));
        return Robolectric.buildActivity(ConsumerSearchItemActivity.class, search).setup().get();
    }

    @Test
    public void productThenShopsSellingIt() throws Exception {
        ConsumerSearchItemActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_items)).setText("biry");
        LinearLayout results = search.findViewById(R.id.items_layout);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("Veg Biryani", ((TextView) results.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        results.getChildAt(0).performClick();
        Intent shopsIntent = nextStarted(search, SearchItemShopsActivity.class);

        SearchItemShopsActivity sellers = Robolectric.buildActivity(SearchItemShopsActivity.class, shopsIntent).setup().get();
        ListView list = sellers.findViewById(R.id.shops_list);
        waitFor(() -> list.getAdapter() != null);
        // Lake View Cafe sells it too, under another pincode
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Spice Garden", nextStarted(sellers, RestaurantTabsActivity.class).getStringExtra("NAME"));
    }

    @Test
    public void shopByName() throws Exception {
        ConsumerSearchItemActivity search = openSearch();
        search.findViewById(R.id.shop_search).performClick();
        ((EditText) search.findViewById(R.id.search_items)).setText("fresh");
        LinearLayout results = search.findViewById(R.id.items_layout);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("Fresh Basket", ((TextView) results.getChildAt(0).findViewById(R.id.shop_name)).getText().toString());
    }
}
