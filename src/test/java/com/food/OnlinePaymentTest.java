package com.food;

import android.widget.TextView;
import com.calvano.ShopOrderSummaryNew;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Customer: pays a cart online (Razorpay stand-in); an unpaid payment places no order. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest extends ShopsTestBase {

    /** + twice on Paneer Tikka at Spice Garden (accepts online payments), checkout with a new address; opens the payment screen. */
    private ShopsFinalPaymentActivity openPayment() throws Exception {
        RestaurantTabsActivity items = firstRestaurant();
        View plus = rowNamed(rowsOfCurrentTab(items), "Paneer Tikka").findViewById(R.id.plus_button);
        tap(plus);
        tap(plus);
        SummaryNew summary = checkOut(items);
        summary.findViewById(R.id.online_payment).performClick();
        summary.findViewById(R.id.checkOut).performClick();
        waitFor(() -> Shadows.shadowOf(summary).peekNextStartedActivity() != null);
        Intent pay = nextStarted(summary, ShopsFinalPaymentActivity.class);
        ShopsFinalPaymentActivity payment = Robolectric.buildActivity(ShopsFinalPaymentActivity.class, pay).setup().get();
        assertEquals("Proceed to Pay " + payment.getString(R.string.rs) + " 408.0", ((Button) payment.findViewById(R.id.btn_pay)).getText().toString());
        return payment;
    }

    private static JSONObject myOrders() throws Exception {
        return post("getpresentordersuser", new JSONObject().put("userId", PHONE).put("phone", PHONE).put("password", "secret").put("offset", 0));
    }

    @Test
    public void paidOnlineOrderIsPlacedAsPaid() throws Exception {
        ShopsFinalPaymentActivity payment = openPayment();
        Checkout.setPaidForTest("pay_test_1");
        payment.findViewById(R.id.btn_pay).performClick();
        waitForDialog("Order successful.");
        JSONObject order = myOrders().getJSONArray("orders").getJSONObject(0).getJSONObject("info");
        assertEquals("paid", order.getString("paymentstatus"));
        assertEquals("408", order.getString("totalamount"));
        assertEquals("17.44", order.getString("lattitude"));
    }

    @Test
    public void unpaidPaymentPlacesNoOrder() throws Exception {
        ShopsFinalPaymentActivity payment = openPayment();
        payment.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Payment service could not be reached. No payment was made.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myOrders().getJSONArray("orders").length());
    }

    @Test
    public void payPendingOrderFromItsSummary() throws Exception {
        placeOrder();
        ShopOrderSummaryNew summary = myLatestOrder();
        waitFor(() -> "Summary (Pending)".equals(String.valueOf(summary.getSupportActionBar().getTitle())));
        summary.onOptionsItemSelected(new RoboMenuItem(R.id.payment));
        waitFor(() -> Shadows.shadowOf(summary).peekNextStartedActivity() != null);
        ShopsFinalPaymentActivity payment = Robolectric.buildActivity(ShopsFinalPaymentActivity.class,
                nextStarted(summary, ShopsFinalPaymentActivity.class)).setup().get();
        // two Veg Biryani (300) and the delivery charge (30), counted once
        assertEquals("Payable Amount : " + payment.getString(R.string.rs) + " 330.0",
                ((TextView) payment.findViewById(R.id.total_payable)).getText().toString());
        Checkout.setPaidForTest("pay_test_2");
        payment.findViewById(R.id.btn_pay).performClick();
        waitFor(payment::isFinishing);
        assertEquals("paid", myOrders().getJSONArray("orders").getJSONObject(0).getJSONObject("info").getString("paymentstatus"));
    }
}
