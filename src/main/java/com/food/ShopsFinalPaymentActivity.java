/*
 * Shows a payment summary for a shop checkout and completes the order, either for a fresh cart
 * read from the local orders database or for a pending order described by the launching intent.
 * onCreate totals the subtotal and per-store delivery charges, then splits the total between the
 * wallet balance and a remainder to be paid by card. It labels the pay button to match. Tapping
 * the button opens Razorpay Checkout for the remainder, or sends the order when nothing is left to
 * pay or a payment id is already held; onPaymentSuccess also sends the order. sendOrder starts one
 * of two background tasks that post JSON over HTTPS. On a success reply, the pending task returns
 * RESULT_OK to the caller, and the new-order task clears the local cart and restarts MainActivity
 * on its order screen.
 */
package com.food;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.database.DBOrdersHelper;
import com.database.DatabaseforOrders;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.razorpay.Checkout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsFinalPaymentActivity extends AppCompatActivity
        implements View.OnClickListener, com.razorpay.PaymentResultListener {
    private TextView mTotalPayable;
    private TextView mBalanceAmount;
    private LinearLayout mWalletsLayout;
    private Button mConfirmOrder;
    /**
     * Wallet balance passed in by the caller, which is the most the wallet can cover;
     * makJsonObjectNew spends it store by store.
     */
    private float totalWalletAmount = 0;
    /**
     * Part of the total charged to the wallet, equal to the smaller of the total and
     * totalWalletAmount.
     */
    private float payableWalletAmount = 0;
    private float totalSubtotal = 0;
    private ProgressDialog progressDialog;
    private DatabaseforOrders databaseforOrders;
    private SessionManager session;
    private float totalDeliveryCharge = 0;
    /**
     * Remainder left for Razorpay to collect; it is zero when the wallet covers the whole total.
     */
    private float totalBalanceAmount = 0;
    /**
     * Distinct store ids in the order their first item appears in the cart; makJsonObjectNew
     * builds one order object per entry.
     */
    private ArrayList<String> storeIdsList = new ArrayList<String>();
    private int storeIdsCount = 0;
    /**
     * Chooses which intent extras are read and which endpoint sendOrder posts to.
     */
    private boolean isPendingPayment = false;
    private String pendingOrderId;
    private String walletName;
    private String deliveryAddress, pincode, deliveryLatitude, deliveryLongitude;
    /**
     * Non-null once onPaymentSuccess has run, so a later tap sends the order instead of charging
     * the card again.
     */
    private String paymentId;//Razorpay payment id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_final_payment);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shops_payment);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            isPendingPayment = intent.getBooleanExtra("PENDING_PAYMENT", false);
            totalWalletAmount = intent.getFloatExtra("WALLET_AMOUNT", 0);
            walletName = intent.getStringExtra("WALLET_NAME");

            // A pending order arrives with its totals already known, while a new cart brings only
            // the delivery location and has its totals computed from the database below.
            if (isPendingPayment) {
                pendingOrderId = intent.getStringExtra("ORDER_ID");
                totalSubtotal = intent.getFloatExtra("SUB_TOTAL", 0);
                totalDeliveryCharge = intent.getFloatExtra("DELIVERY_FEE", 0);
            } else {
                deliveryAddress = intent.getStringExtra("ADDRESS");
                pincode = intent.getStringExtra("PINCODE");
                deliveryLatitude = intent.getStringExtra("LATITUDE");
                deliveryLongitude = intent.getStringExtra("LONGITUDE");
            }

            if (walletName == null || walletName.length() == 0)
                walletName = "Shop Main Balance";
        }

        databaseforOrders = new DatabaseforOrders(this);
        // createInstance must run before getInstance so the session is ready for the JSON builders
        // and the checkout prefill.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mTotalPayable = (TextView) findViewById(R.id.total_payable);
        mBalanceAmount = (TextView) findViewById(R.id.balance_amount);
        mWalletsLayout = (LinearLayout) findViewById(R.id.wallets_layout);
        mConfirmOrder = (Button) findViewById(R.id.btn_pay);
        mConfirmOrder.setOnClickListener(this);

        // Sums price times count for every row and adds each store's delivery charge once.
        // Example: rows (S1, 50 x 2, charge 20), (S1, 30 x 1, charge 20), (S2, 40 x 1, charge 15)
        // give subtotal 170 and delivery 35.
        if (!isPendingPayment) {//Not coming From Pending Orders
            storeIdsList.clear();
            totalSubtotal = 0;
            totalDeliveryCharge = 0;
            ArrayList<DBOrdersHelper> dbOrdersList = databaseforOrders.getAllOrdersFromDatabase();
            if (dbOrdersList != null && dbOrdersList.size() > 0) {
                for (int i = 0; i < dbOrdersList.size(); i++) {
                    // Count and price must be numeric strings, because parseFloat throws on null
                    // or malformed text and nothing here catches it.
                    float itemCount = Float.parseFloat(dbOrdersList.get(i).getITEM_COUNT());
                    totalSubtotal += Float.parseFloat(dbOrdersList.get(i).getITEM_PRICE()) * itemCount;

                    // Both branches do the same thing; the else only handles the first row, when
                    // the list is empty. A store's charge comes from its first row, and later rows
                    // of that store are ignored.
                    if (storeIdsList.size() > 0) {
                        if (!storeIdsList.contains(dbOrdersList.get(i).getITEM_STORE_ID())) {
                            if (dbOrdersList.get(i).getDELIVERY_CHARGE() != null && dbOrdersList.get(i).getDELIVERY_CHARGE().length() > 0) {
                                totalDeliveryCharge += Float.parseFloat(dbOrdersList.get(i).getDELIVERY_CHARGE());
                            }
                            storeIdsList.add(dbOrdersList.get(i).getITEM_STORE_ID());
                        }
                    } else {
                        if (dbOrdersList.get(i).getDELIVERY_CHARGE() != null && dbOrdersList.get(i).getDELIVERY_CHARGE().length() > 0) {
                            totalDeliveryCharge += Float.parseFloat(dbOrdersList.get(i).getDELIVERY_CHARGE());
                        }
                        storeIdsList.add(dbOrdersList.get(i).getITEM_STORE_ID());
                    }
                }
            }
        }
        // Wallet and card shares are computed below, after these totals are fixed.
        mTotalPayable.setText("Payable Amount : " + getString(R.string.rs) + " " + (totalSubtotal + totalDeliveryCharge));
        addWalletLayout("Subtotal", "" + totalSubtotal, false);
        addWalletLayout("Delivery Charges", "" + totalDeliveryCharge, false);
        // Example: a total of 205 with a wallet of 150 gives payableWalletAmount 150 and
        // totalBalanceAmount 55; with a wallet of 300 it gives 205 and 0.
        if (totalWalletAmount >= totalSubtotal + totalDeliveryCharge) {
            totalBalanceAmount = 0;
            payableWalletAmount = totalSubtotal + totalDeliveryCharge;
        } else {
            totalBalanceAmount = (totalSubtotal + totalDeliveryCharge) - totalWalletAmount;
            payableWalletAmount = totalWalletAmount;
        }

        // Only this row passes true, which reveals its payment-modes text.
        addWalletLayout(walletName, "" + payableWalletAmount, true);
        mBalanceAmount.setText(getString(R.string.rs) + " " + totalBalanceAmount);
        // The label tells the user whether the tap will open checkout or send the order straight
        // away.
        if (totalBalanceAmount > 0)
            mConfirmOrder.setText("Proceed to Pay " + getString(R.string.rs) + " " + totalBalanceAmount);
        else
            mConfirmOrder.setText("Confirm Order");
    }

    /**
     * Rows are appended in call order, so the list reads Subtotal, Delivery Charges, then the
     * wallet row.
     */
    private void addWalletLayout(String walletName, String walletAmount, boolean isWallet) {
        LayoutInflater inflater = getLayoutInflater();
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without attaching it, and addView attaches it below.
        View view = inflater.inflate(R.layout.payment_wallet_row_item, mWalletsLayout, false);
        TextView mWalletName = (TextView) view.findViewById(R.id.wallet_name);
        TextView mWalletAmount = (TextView) view.findViewById(R.id.wallet_amount);
        TextView mAvailableModes = (TextView) view.findViewById(R.id.tv_payment_modes);
        if (isWallet)
            mAvailableModes.setVisibility(View.VISIBLE);
        mWalletName.setText(walletName);
        mWalletAmount.setText(walletAmount);
        mWalletsLayout.addView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pay) {
            // The paymentId check lets a retry tap after a failed send resend the order without
            // opening checkout again.
            if (totalBalanceAmount > 0 && paymentId == null) {
                startPayment(totalBalanceAmount);
            } else {
                //Order will be send
                storeIdsCount = 0;
                sendOrder();
            }
        }
    }

    private void sendOrder() {
        // The pending path only reports payment status and the wallet and card split for an
        // existing order; an empty paymentid means no card payment was made.
        if (isPendingPayment) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", session.getUserMobile());
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("paymentstatus", "paid");
                jsonObject.put("totalwalletmoney", payableWalletAmount);
                jsonObject.put("totalcardmoney", totalBalanceAmount);
                jsonObject.put("orderId", pendingOrderId);
                if (paymentId != null)
                    jsonObject.put("paymentid", paymentId);
                else
                    jsonObject.put("paymentid", "");
                // Log a copy without the password
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                Utility.printLog("JSONObject = " + logObject.toString());
                // params[0] is the endpoint and params[1] the request body, which doInBackground
                // reads by position.
                String[] params = new String[]{
                        "https://shop1.shopapp.example/shop/changeorderstatusshopper",
                        jsonObject.toString()
                };
                new UpdateOrderStatusTask().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = makJsonObjectNew();
                // Log a copy without the password
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                Utility.printLog("JSONObject = " + logObject.toString());
                // The network check is made only on the new-order path; the pending path posts
                // straight away.
                if (Utility.isNetworkAvailable(this)) {
                    String[] params = new String[]{
                            "https://shop1.shopapp.example/shop/sendorders",
                            jsonObject.toString()
                    };
                    new ConfirmOrderAsyncTaskNew().execute(params);
                } else {
                    Utility.showDialog(this, "Please check your internet connection.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one order per store and spends the wallet greedily in storeIdsList order. With a
     * wallet of 150 and store totals 150 and 55, the first store gets walletmoney 150, cardmoney 0
     * and an empty paymentid, and the second gets walletmoney 0 and cardmoney 55. With a wallet of
     * 100, the first store gets 100 and 50, walletLeft drops to -50, and every later store is
     * charged fully to card.
     */
    public JSONObject makJsonObjectNew() throws JSONException {
        JSONObject mainJsonObject = new JSONObject();
        JSONArray ordersArray = new JSONArray();
        float walletLeft = totalWalletAmount;
        for (int k = 0; k < storeIdsList.size(); k++) {
            // get(0) below expects each store id to still have rows; the ids were read from this
            // same table in onCreate.
            ArrayList<DBOrdersHelper> ordersList = databaseforOrders.getCartBasedonStoreId(storeIdsList.get(k));
            JSONArray jsonArray = new JSONArray();
            float amount = 0;
            for (int i = 0; i < ordersList.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", ordersList
                            .get(i).getITEM_ID());
                    obj.put("name", ordersList
                            .get(i).getITEM_NAME());
                    obj.put("mrp", ordersList
                            .get(i).getITEM_PRICE());
                    obj.put("quantity", ordersList
                            .get(i).getITEM_QUANTITY());
                    obj.put("image", ordersList
                            .get(i).getITEM_IMAGEURL());
                    obj.put("count", ordersList
                            .get(i).getITEM_COUNT());

                    // A row with an empty price adds nothing to the amount but is still listed in
                    // the cart array.
                    if (ordersList
                            .get(i).getITEM_PRICE() != null && !ordersList
                            .get(i).getITEM_PRICE().equals(""))
                        amount += (Float.parseFloat(ordersList
                                .get(i).getITEM_PRICE()) * Float.parseFloat(ordersList
                                .get(i).getITEM_COUNT()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(obj);
            }
            JSONObject finalobject = new JSONObject();
            finalobject.put("userId", session.getUserMobile());
            finalobject.put("phone", session.getUserMobile());
            finalobject.put("address", deliveryAddress);
            finalobject.put("longitude", deliveryLongitude);
            finalobject.put("lattitude", deliveryLatitude);
            finalobject.put("pincode", pincode);
            finalobject.put("totalProducts", jsonArray.length());
            finalobject.put("storeId", ordersList
                    .get(0).getITEM_STORE_ID());
            finalobject.put("storeName", ordersList
                    .get(0).getSTORE_NAME());
            finalobject.put("payments", ordersList
                    .get(0).getACCEPT_ONLINE_PAYMENTS());
            finalobject.put("paymentstatus", "paid");
            finalobject.put("cart", jsonArray);
            finalobject.put("status", "1");
            finalobject.put("userType", "customer");
            finalobject.put("appName", "Order");
            finalobject.put("paymentmethod", "online");
            // Takes the delivery charge from the store's first row, the same rule onCreate used to
            // build totalDeliveryCharge.
            float deliveryCharge = 0;
            if (ordersList
                    .get(0).getDELIVERY_CHARGE() != null && ordersList
                    .get(0).getDELIVERY_CHARGE().length() > 0)
                deliveryCharge = Float.parseFloat(ordersList
                        .get(0).getDELIVERY_CHARGE());
            finalobject.put("deliverycharges", deliveryCharge);
            float totalPrice = amount + deliveryCharge;
            finalobject.put("totalPrice", totalPrice);
            if (walletLeft > 0) {
                if (walletLeft >= totalPrice) {
                    finalobject.put("walletmoney", totalPrice);
                    finalobject.put("paymentid", "");
                    finalobject.put("cardmoney", 0);
                    walletLeft -= totalPrice;
                } else {
                    float remainingcashondelivery = totalPrice - walletLeft;
                    finalobject.put("walletmoney", walletLeft);
                    finalobject.put("paymentid", paymentId);
                    finalobject.put("cardmoney", remainingcashondelivery);
                    walletLeft -= totalPrice;
                }
            } else {
                finalobject.put("walletmoney", 0);
                finalobject.put("paymentid", paymentId);
                finalobject.put("cardmoney", totalPrice);
            }
            ordersArray.put(finalobject);
        }
        mainJsonObject.put("orders", ordersArray);
        // Top-level totals come from the onCreate split, not from summing the per-store values
        // above.
        mainJsonObject.put("totalwalletmoney", payableWalletAmount);
        mainJsonObject.put("totalcardmoney", totalBalanceAmount);
        mainJsonObject.put("phone", session.getUserMobile());
        mainJsonObject.put("password", session.getUserPassword());
        return mainJsonObject;
    }

    public void startPayment(float balanceAmount) {
        String public_key = VariableConstants.RAZORPAY_PUBLIC_KEY;
        final Checkout checkout = new Checkout();
        checkout.setPublicKey(public_key);
        try {
            // org.json's parser accepts these unquoted keys and single-quoted values.
            JSONObject options = new JSONObject("{description: 'Shops',image: 'https://assets.shopapp.example/logo/applogo.png',currency: 'INR'}");
            // amount is in paise so multiply it by 100
            options.put("amount", Math.round(Utility.round(balanceAmount) * 100.0F));
            // Razorpay expects the amount in whole paise, so a rounded balance of 55.5 is sent as
            // 5550.
            options.put("name", getString(com.razorpay.R.string.app_name));
            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUserEmail());
            preFill.put("contact", session.getUserMobile());
            options.put("prefill", preFill);
            Utility.printLog("startPayment options=" + options.toString());
            // The result comes back through onPaymentSuccess or onPaymentError, because this
            // activity implements PaymentResultListener.
            checkout.open(this, options);
        } catch (Exception e) {
            // Any failure while building options or opening checkout shows its message in a toast
            // and leaves paymentId unchanged.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    public void onPaymentSuccess(String razorpayPaymentId) {
        Toast.makeText(this, "Payment received", Toast.LENGTH_SHORT).show();
        // The id is stored before sendOrder so it is placed in the request body, and so a later
        // tap skips checkout.
        paymentId = razorpayPaymentId;
        storeIdsCount = 0;
        sendOrder();
    }

    /**
     * paymentId stays null here, so the next tap on the button opens checkout again.
     */
    public void onPaymentError(int code, String response) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // Routes the toolbar up arrow through onBackPressed so it uses the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onBackPressed() {
        // Closes directly without calling super, then applies the custom transition.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    //Update Pending Payment
    private class UpdateOrderStatusTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a shared field, and the matching onPostExecute dismisses whichever
            // dialog it holds; it cannot be cancelled while the request runs.
            progressDialog = new ProgressDialog(ShopsFinalPaymentActivity.this);
            progressDialog.setMessage("Sending order...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns the response body, which onPostExecute parses.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.printLog("onPostExecute result = " + result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if the reply has no result or error key, and the catch
                    // below then shows the generic error alert.
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                        Intent intent = new Intent();
                        // RESULT_OK tells the launching activity that the pending order's status
                        // was updated.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                    } else {
                        Utility.showDialog(ShopsFinalPaymentActivity.this,
                                jsonObject.getString("error"));
                    }
                } else {
                    Utility.showErrorAlert(ShopsFinalPaymentActivity.this);
                }
            } catch (Exception e) {
                Utility.showErrorAlert(ShopsFinalPaymentActivity.this);
            }
        }
    }

    private class ConfirmOrderAsyncTaskNew extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same blocking dialog as the pending task, shown while the new orders are posted.
            progressDialog = new ProgressDialog(ShopsFinalPaymentActivity.this);
            progressDialog.setMessage("Sending order...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.printLog("onPostExecute result = " + result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint reports success under orderresult, not result.
                    if (jsonObject.getString("orderresult").equalsIgnoreCase("success")) {
                        // Cart rows are deleted only after the server confirms, so a failed send
                        // leaves the cart intact for a retry.
                        ArrayList<DBOrdersHelper> arrayList = databaseforOrders.getAllOrdersFromDatabase();
                        for (int i = 0; i < arrayList.size(); i++) {
                            databaseforOrders.deleteOrderInDatabase(arrayList.get(i));
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopsFinalPaymentActivity.this);
                        builder.setTitle("Order successful.");
                        builder.setMessage("Order submitted successfully, please track your order status in Orders tab.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Resets the static cart flag before leaving the checkout flow.
                                RestaurantTabsActivity.cartModified = false;
                                Intent intent = new Intent(ShopsFinalPaymentActivity.this, MainActivity.class);
                                intent.putExtra("ORDER_SCREEN", true);
                                // NEW_TASK together with CLEAR_TASK drops the whole back stack, so
                                // MainActivity opens as the only screen, showing its order view.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                ShopsFinalPaymentActivity.this.finish();
                            }
                        });
                        builder.show();
                    } else {
                        // A failure reply shows the server's error text and keeps the user on this
                        // screen with the cart unchanged.
                        Utility.showDialog(ShopsFinalPaymentActivity.this,
                                jsonObject.getString("error"));
                    }
                } else {
                    Utility.showErrorAlert(ShopsFinalPaymentActivity.this);
                }
            } catch (Exception e) {
                Utility.showErrorAlert(ShopsFinalPaymentActivity.this);
            }
        }
    }
}
