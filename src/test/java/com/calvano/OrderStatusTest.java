package com.calvano;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.food.ShopsTestBase;
import com.norvinex.HomeTest;
import com.norvinex.PushTest;
import com.norvinex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String title) throws Exception {
        AlertDialog d = (AlertDialog) waitForDialog(title);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void placedOrderAndItsCancelReachTheOwnerAsPushes() throws Exception {
        loginAs(OWNER, "Ravi");
        placeOrder(); // by the customer, on another device
        deliverPushes(OWNER);
        Intent alertIntent = PushTest.throughHome(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShopOrderReceiverActivity alert = Robolectric.buildActivity(ShopOrderReceiverActivity.class, alertIntent).setup().get();
        ((android.app.AlertDialog) waitForDialog("You have received a new order.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShopOrderSummaryNew summary = HomeTest.openNext(alert, ShopOrderSummaryNew.class);
        waitFor(() -> "Summary (Pending)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        assertEquals("Asha", ((TextView) summary.findViewById(R.id.shop_name)).getText().toString());

        // The owner's orders list is open when the customer cancels; the owner's push refreshes it
        ShopOrdersActivity orders = myFirstShop(R.id.view_orders, ShopOrdersActivity.class);
        ListView rows = orders.findViewById(R.id.home_orders_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        loginAs(PHONE, "Asha");
        ShopOrderSummaryNew mine = myLatestOrder();
        waitFor(() -> "Summary (Pending)".equals(String.valueOf(mine.getSupportActionBar().getTitle())));
        shadowOf(mine).clickMenuItem(R.id.Reject);
        confirm("Cancel order");
        loginAs(OWNER, "Ravi");
        deliverPushes(OWNER);
        waitFor(() -> "User Cancelled".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_status)).getText().toString()));
    }

    @Test
    public void ownerMovesOrderThroughItsStatuses() throws Exception {
        placeOrder();
        loginAs(OWNER, "Ravi");
        post("updatedeliveryexecutives", new JSONObject().put("storeid", "1").put("type", "add").put("phone", "+919000000009"));
        ShopOrderSummaryNew summary = ownersFirstOrder();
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
        ShopOrderSummaryNew customer = myLatestOrder();
        waitFor(() -> "Summary (Shipped)".equals(String.valueOf(customer.getSupportActionBar().getTitle())));
        assertEquals(View.VISIBLE, customer.findViewById(R.id.executive_cardView).getVisibility());
        assertEquals(View.VISIBLE, customer.findViewById(R.id.track_btn).getVisibility());

        loginAs(OWNER, "Ravi");
        summary.findViewById(R.id.update_button).performClick();
        confirm("Delivered order");
        waitFor(() -> "Summary (Completed)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        assertEquals(View.GONE, summary.findViewById(R.id.update_button).getVisibility());
    }

    @Test
    public void ownerPricesPrescriptionOrderThenAccepts() throws Exception {
        post("sendorder", new JSONObject().put("userId", PHONE).put("phone", PHONE).put("password", "secret")
                .put("address", "Flat 4, Park Road").put("pincode", "500081").put("storeId", "3").put("storeName", "Care Pharmacy")
                .put("status", "1").put("storetype", "imageOrder").put("image_url", "https://smmartshops.s3.amazonaws.com/p1.jpg"));
        loginAs("+919000000003", "Latha");
        ShopOrderSummaryNew summary = ownersFirstOrder();
        waitFor(() -> "Summary (Pending)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        pickDate(summary.findViewById(R.id.select_ship_date), 1);
        pickDate(summary.findViewById(R.id.select_deliver_date), 1);
        summary.findViewById(R.id.update_button).performClick();
        Intent itemsIntent = nextStarted(summary, AddPrescriptionItemsActivity.class);
        assertEquals("https://smmartshops.s3.amazonaws.com/p1.jpg", itemsIntent.getStringExtra("IMAGE"));

        AddPrescriptionItemsActivity items = Robolectric.buildActivity(AddPrescriptionItemsActivity.class, itemsIntent).setup().get();
        items.findViewById(R.id.add_prescription_item).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtCategory)).setText("Paracetamol");
        ((EditText) d.findViewById(R.id.quantity)).setText("2 strips");
        d.findViewById(R.id.btnAdd).performClick();
        // no price: not taken
        assertEquals(0, ((LinearLayout) items.findViewById(R.id.prescription_layout)).getChildCount());
        ((EditText) d.findViewById(R.id.price)).setText("30");
        d.findViewById(R.id.btnAdd).performClick();
        items.findViewById(R.id.confirm_prescription).performClick();
        shadowOf(summary).receiveResult(itemsIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());

        summary.findViewById(R.id.update_button).performClick();
        confirm("Accept order");
        waitFor(() -> "Summary (Accepted)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        JSONObject cart = post("getorder", new JSONObject().put("orderId", "1")).getJSONArray("order").getJSONObject(0)
                .getJSONArray("cart").getJSONObject(0);
        assertEquals("paracetamol", cart.getString("name"));
        assertEquals("30", cart.getString("mrp"));
    }
}
