package com.calvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.food.ShopsTestBase;
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MainFragmentActivity;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Orders between two dates, for the owner (from the shop's orders) and the customer (from the home
 * screen's ORDERS tab).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersByDatesTest extends ShopsTestBase {

    /** The screen's "Orders by dates" menu item → the dates screen it opens. */
    private static View byDates(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_calendar_icon);
        return HomeTest.openNext(screen, MainFragmentActivity.class).getWindow().getDecorView();
    }

    private static void pick(View root, int field, int daysBack) {
        root.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The orders listed for the dates, once the answer expected (some orders or none) is shown. */
    private static int ordersBetween(View root, int fromDaysBack, int toDaysBack, boolean some) throws Exception {
        TextView none = root.findViewById(R.id.no_orders);
        none.setVisibility(View.GONE);
        pick(root, R.id.from_date, fromDaysBack);
        pick(root, R.id.to_date, toDaysBack);
        ListView list = root.findViewById(R.id.orders_list);
        waitFor(() -> some ? list.getAdapter().getCount() > 0 : none.getVisibility() == View.VISIBLE);
        return list.getAdapter().getCount();
    }

    @Test
    public void ownerOrdersBetweenDates() throws Exception {
        placeOrder();
        loginAs(OrderStatusTest.OWNER, "Ravi");
        View root = byDates(myFirstShop(R.id.view_orders, ShopOrdersActivity.class));
        assertEquals(0, ordersBetween(root, 3, 1, false));
        assertEquals(1, ordersBetween(root, 1, 0, true));
        ListView list = root.findViewById(R.id.orders_list);
        TextView id = list.getAdapter().getView(0, null, list).findViewById(R.id.order_id);
        assertEquals("Order Id : 1", id.getText().toString());
    }

    @Test
    public void customerOrdersBetweenDates() throws Exception {
        placeOrder();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(2); // ORDERS
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = byDates(home);
        assertEquals(0, ordersBetween(root, 3, 1, false));
        assertEquals(1, ordersBetween(root, 0, 0, true));
    }
}
