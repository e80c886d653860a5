package com.calvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.food.ShopsTestBase;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.CategoriesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Owner: a new order is accepted (with dates and an executive), shipped and delivered; the customer sees each status. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest extends ShopsTestBase {

    static final String OWNER = "+919000000001";

    private static void pickDate(View field, int daysAhead) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void confirm(String title) throws Exception {
        AlertDialog d = (AlertDialog) waitForDialog(title);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownerMovesOrderThroughItsStatuses() throws Exception {
        placeOrder();
        loginAs(OWNER, "Ravi");
        post("updatedeliveryexecutives", new JSONObject().put("storeid", "1").put("type", "add").put("phone", "+919000000009"));
        JSONObject mine = post("mystore", new JSONObject().put("phone", OWNER).put("password", "secret").put("is_branch", "0"));
        CategoriesHelper stores = new Gson().fromJson(mine.toString(), CategoriesHelper.class);

        Intent intent = new Intent().putExtra("ORDER_ID", "1").putExtra("STORE", stores.getStores().get(0)).putExtra("STORE_ID", "1");
        ShopOrderSummaryNew summary = Robolectric.buildActivity(ShopOrderSummaryNew.class, intent).setup().get();
        waitFor(() -> "Summary (Pending)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        pickDate(summary.findViewById(R.id.select_ship_date), 1);
        pickDate(summary.findViewById(R.id.select_deliver_date), 2);
        summary.findViewById(R.id.update_button).performClick();
        waitForDialog("Select Delivery Executive");
        LinearLayout executives = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.contacts_layout);
        assertEquals("+919000000009", ((TextView) executives.getChildAt(0).findViewById(R.id.number)).getText().toString());
        executives.getChildAt(0).performClick();
        confirm("Accept order");
        waitFor(() -> "Summary (Accepted)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));

        summary.findViewById(R.id.update_button).performClick();
        confirm("Ship order");
        waitFor(() -> "Summary (Shipped)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));

        // The customer sees the shipped order with its executive, who can be tracked now
        loginAs(PHONE, "Asha");
        Intent mine2 = new Intent().putExtra("ORDER_ID", "1").putExtra("IS_USER", true).putExtra("STORE_ID", "1");
        ShopOrderSummaryNew customer = Robolectric.buildActivity(ShopOrderSummaryNew.class, mine2).setup().get();
        waitFor(() -> "Summary (Shipped)".equals(String.valueOf(customer.getSupportActionBar().getTitle())));
        assertEquals(View.VISIBLE, customer.findViewById(R.id.executive_cardView).getVisibility());
        assertEquals(View.VISIBLE, customer.findViewById(R.id.track_btn).getVisibility());

        loginAs(OWNER, "Ravi");
        summary.findViewById(R.id.update_button).performClick();
        confirm("Delivered order");
        waitFor(() -> "Summary (Completed)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        assertEquals(View.GONE, summary.findViewById(R.id.update_button).getVisibility());
    }
}
