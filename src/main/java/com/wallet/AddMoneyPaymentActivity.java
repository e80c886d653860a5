/*
 * Runs card checkout for a wallet top-up and returns the payment id to the caller. The phone,
 * email and amount come from the launching intent, and checkout opens once when the activity is
 * first created. The success callback returns RESULT_OK with "PaymentID", and the error callback
 * closes the screen without setting a result.
 */
package com.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;

public class AddMoneyPaymentActivity extends AppCompatActivity implements com.razorpay.PaymentResultListener {

    /**
     * All three are the strings put in the intent by AddMoneyFragment; amount is the entered text,
     * such as "50.00".
     */
    private String phone, email, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);

        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");
            amount = intent.getStringExtra("amount");
        } else {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }

        // A recreated activity has a saved state, so checkout does not open a second time.
        if (savedInstanceState == null) {
            startPayment();
        }
    }

    public void startPayment() {
        final Checkout co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY");
        try {
            JSONObject options = new JSONObject("{description: 'Recharge'," + "image: 'https://cdn.wallet.example/logo/logo.png'," + "currency: 'INR'" + "}");
            // The amount goes to checkout in hundredths; "19.99" gives 1998.9999999999998, which
            // Math.round turns into 1999.
            options.put("amount", Math.round(Double.valueOf(amount) * 100.0));
            options.put("name", getString(com.razorpay.R.string.app_name));
            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", phone);
            options.put("prefill", prefill);

            Utility.printLog("startPayment options=" + options.toString());

            // The outcome comes back later through onPaymentSuccess or onPaymentError, not from
            // this call.
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called by Razorpay Checkout when the payment succeeds.
     */

    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();

        Utility.printLog("onPaymentSuccess razorpayPaymentID=" + razorpayPaymentID);

        Intent intent = new Intent();
        intent.putExtra("PaymentID", razorpayPaymentID);
        // AddMoneyFragment reads "PaymentID" from this intent under request code 100.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by Razorpay Checkout when the payment fails.
     */

    public void onPaymentError(int code, String response) {
        Utility.printLog("onPaymentError response=" + response);
        Utility.printLog("onPaymentError code=" + code);

        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();

        // With no setResult, the caller receives RESULT_CANCELED and no credit request is sent.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
