package com.calnoVo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.calnoVo.CreativeOrderHelper;
import com.ralvivik.calnoVo.OrderItemHelper;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

/**
 * One service request ("ORDER_ID"): the service, its status, the requirement, the address and the
 * invoice. With "USER" true the customer cancels it while pending or accepted, pays the invoice by
 * card and rates the completed service; with "USER" false the provider accepts or rejects it and
 * raises the invoice. "IS_CAPTAIN" shows it view-only. A status change goes back to the caller as
 * "POSITION" (echoed) and "STATUS".
 */
public class ServiceDetailsActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    private SessionManager session;
    private String orderId;
    private boolean isUser, isCaptain;
    private int position;
    private CreativeOrderHelper order;
    private String newStatus;
    private String pendingPaymentId;

    private TextView mServiceName, mStatus, mName, mRequirement, mAddress, mInvoice, mPayment;
    private LinearLayout mInvoiceLayout;
    private EditText mInvoiceDescription, mInvoiceAmount;
    private RatingBar mRatingBar;
    private Button mPositive, mNegative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_service_details);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Service Details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Intent intent = getIntent();
        orderId = intent.getStringExtra("ORDER_ID");
        isUser = intent.getBooleanExtra("USER", false);
        isCaptain = intent.getBooleanExtra("IS_CAPTAIN", false);
        position = intent.getIntExtra("POSITION", -1);

        mServiceName = (TextView) findViewById(R.id.service_name);
        mStatus = (TextView) findViewById(R.id.order_status);
        mName = (TextView) findViewById(R.id.user_name);
        mRequirement = (TextView) findViewById(R.id.service_description);
        mAddress = (TextView) findViewById(R.id.service_address);
        mInvoice = (TextView) findViewById(R.id.invoice_details);
        mPayment = (TextView) findViewById(R.id.payment_details);
        mInvoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        mInvoiceDescription = (EditText) findViewById(R.id.invoice_description);
        mInvoiceAmount = (EditText) findViewById(R.id.invoice_amount);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mPositive = (Button) findViewById(R.id.positive_button);
        mNegative = (Button) findViewById(R.id.negative_button);

        mPositive.setOnClickListener(this);
        mNegative.setOnClickListener(this);

        getOrder();
    }

    private void getOrder() {
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("phone", session.getUserMobile());
                object.put("password", session.getUserPassword());
                object.put("orderid", orderId);
                new GetOrderTask().execute("https://shop1.example/api/getcreativeorder", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    private static String statusLabel(String status) {
        if ("1".equals(status)) return "Pending";
        if ("2".equals(status)) return "Accepted";
        if ("3".equals(status)) return "Payment Pending";
        if ("4".equals(status)) return "Completed";
        if ("5".equals(status)) return "Rejected";
        if ("6".equals(status)) return "Cancelled";
        return "";
    }

    private static boolean isPositiveAmount(String text) {
        try {
            return Float.valueOf(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showOrder() {
        String status = order.getStatus();
        mServiceName.setText(order.getCategoryname());
        mStatus.setText(statusLabel(status));
        mName.setText(isUser ? order.getProvidername() : order.getUsername());
        mRequirement.setText(order.getRequirementdetails());
        mAddress.setText(order.getAddress());
        mAddress.setVisibility(order.getAddress() != null && order.getAddress().length() > 0 ? View.VISIBLE : View.GONE);
        if (order.getTotalamount() != null && order.getTotalamount().length() > 0) {
            mInvoice.setText(order.getInvoicedescription() + "\n" + getString(R.string.rs) + " " + order.getTotalamount());
            mInvoice.setVisibility(View.VISIBLE);
        } else {
            mInvoice.setVisibility(View.GONE);
        }
        if ("paid".equalsIgnoreCase(order.getPaymentstatus())) {
            mPayment.setText("Paid by card, payment id " + order.getPaymentid());
            mPayment.setVisibility(View.VISIBLE);
        } else {
            mPayment.setVisibility(View.GONE);
        }
        boolean rated = order.getRating() != null && order.getRating().length() > 0;
        if (rated) {
            mRatingBar.setRating(Float.parseFloat(order.getRating()));
        }
        mRatingBar.setIsIndicator(rated || isCaptain);
        mRatingBar.setVisibility("4".equals(status) && (rated || isUser) ? View.VISIBLE : View.GONE);

        mInvoiceLayout.setVisibility(View.GONE);
        mPositive.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
        if (isCaptain) {
            return;
        }
        if (isUser) {
            if ("1".equals(status) || "2".equals(status)) {
                mNegative.setText("Cancel Request");
                mNegative.setVisibility(View.VISIBLE);
            } else if ("3".equals(status)) {
                mPositive.setText("Pay " + getString(R.string.rs) + " " + order.getTotalamount());
                mPositive.setVisibility(View.VISIBLE);
            } else if ("4".equals(status) && !rated) {
                mPositive.setText("Rate");
                mPositive.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(status)) {
                mPositive.setText("Accept");
                mNegative.setText("Reject");
                mPositive.setVisibility(View.VISIBLE);
                mNegative.setVisibility(View.VISIBLE);
            } else if ("2".equals(status)) {
                mInvoiceLayout.setVisibility(View.VISIBLE);
                mPositive.setText("Send Invoice");
                mPositive.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (order == null) {
            return;
        }
        String status = order.getStatus();
        try {
            JSONObject object = new JSONObject();
            if (view.getId() == R.id.negative_button) {
                changeStatus(isUser ? "6" : "5", object);
            } else if (isUser && "3".equals(status)) {
                if (pendingPaymentId != null) {
                    onPaymentSuccess(pendingPaymentId);
                } else {
                    pay();
                }
            } else if (isUser) {
                if (mRatingBar.getRating() <= 0) {
                    Utility.showDialog(this, "Please select your rating.");
                } else {
                    object.put("rating", String.valueOf(mRatingBar.getRating()));
                    changeStatus("4", object);
                }
            } else if ("1".equals(status)) {
                changeStatus("2", object);
            } else if (mInvoiceDescription.getText().toString().trim().length() == 0) {
                Utility.showDialog(this, "Please enter invoice details.");
            } else if (mInvoiceAmount.getText().toString().trim().length() == 0
                    || !isPositiveAmount(mInvoiceAmount.getText().toString().trim())) {
                Utility.showDialog(this, "Please enter invoice amount.");
            } else {
                object.put("invoice", "1");
                object.put("invoicedescription", mInvoiceDescription.getText().toString().trim());
                object.put("totalamount", mInvoiceAmount.getText().toString().trim());
                changeStatus("3", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the new status with the fields already in object, as the customer or as the provider. */
    private void changeStatus(String status, JSONObject object) throws Exception {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
            return;
        }
        newStatus = status;
        object.put("phone", session.getUserMobile());
        object.put("password", session.getUserPassword());
        object.put("orderid", order.getId());
        object.put("storeid", order.getStoreid());
        object.put("status", status);
        object.put("userType", isUser ? "customer" : "owner");
        object.put("appName", "creative_service");
        String url = isUser ? "https://shop1.example/api/changecreativeorderstatususer"
                : "https://shop1.example/api/changecreativeorderstatusshopper";
        new ChangeStatusTask().execute(url, object.toString());
    }

    /** The invoice is paid by card; the card payment's id completes the request. */
    private void pay() {
        final Checkout checkout = new Checkout();
        checkout.setPublicKey(VariableConstants.RAZORPAY_PUBLIC_KEY);
        try {
            JSONObject options = new JSONObject("{description: 'Services',image: 'https://assets.shopapp.example/logo/applogo.png',currency: 'INR'}");
            options.put("amount", Math.round(Double.valueOf(order.getTotalamount()) * 100.0));
            options.put("name", getString(com.razorpay.R.string.app_name));
            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUserEmail());
            preFill.put("contact", session.getUserMobile());
            options.put("prefill", preFill);
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        pendingPaymentId = razorpayPaymentID;
        try {
            JSONObject object = new JSONObject();
            object.put("paymentstatus", "paid");
            object.put("paymentid", razorpayPaymentID);
            object.put("walletmoney", "0");
            object.put("cardmoney", order.getTotalamount());
            changeStatus("4", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        Toast.makeText(this, response, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class GetOrderTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ServiceDetailsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("GetOrderTask result " + result);
                try {
                    OrderItemHelper response = new Gson().fromJson(result, OrderItemHelper.class);
                    if ("success".equals(response.getResult()) && response.getOrder() != null) {
                        order = response.getOrder();
                        showOrder();
                    } else if ("failure".equals(response.getResult())) {
                        Utility.showDialog(ServiceDetailsActivity.this, new JSONObject(result).getString("error"));
                    } else {
                        Utility.showErrorAlert(ServiceDetailsActivity.this);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(ServiceDetailsActivity.this);
                }
            } else {
                Utility.showErrorAlert(ServiceDetailsActivity.this);
            }
        }
    }

    private class ChangeStatusTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ServiceDetailsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("ChangeStatusTask result " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");
                    if (message.equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("POSITION", position);
                        intent.putExtra("STATUS", newStatus);
                        setResult(RESULT_OK, intent);
                        pendingPaymentId = null;
                        getOrder();
                    } else if (message.equals("failure")) {
                        Utility.showDialog(ServiceDetailsActivity.this, obj.getString("error"));
                    } else {
                        Utility.showErrorAlert(ServiceDetailsActivity.this);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(ServiceDetailsActivity.this);
                }
            } else {
                Utility.showErrorAlert(ServiceDetailsActivity.this);
            }
        }
    }
}
