// Stand-in for Razorpay's Checkout (library not available here): only the members this app calls.
// The payment service cannot be reached, so a payment is unpaid: open() reports an error to the
// activity's PaymentResultListener (or, for an activity that only defines the public methods
// onPaymentSuccess(String) and onPaymentError(int, String), to those methods). Only a test's own
// call to setPaidForTest() makes the next payment paid.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;


public class Checkout {

    private static final int NETWORK_ERROR = 0;
    private static final int INVALID_OPTIONS = 1;
    private static String paidForTest;

    private String publicKey;

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /** For tests only: the next payment succeeds with this payment id. */
    public static void setPaidForTest(String paymentId) {
        paidForTest = paymentId;
    }

    public void open(final Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String paymentId = paidForTest;
        paidForTest = null;
        final int code;
        final String description;
        if (publicKey == null || publicKey.trim().length() == 0) {
            code = INVALID_OPTIONS;
            description = "Please set your Razorpay public key";
        } else if (options == null || options.optDouble("amount", 0) <= 0) {
            code = INVALID_OPTIONS;
            description = "Please provide a valid amount";
        } else {
            code = NETWORK_ERROR;
            description = "Payment service could not be reached. No payment was made.";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null && code == NETWORK_ERROR) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(code, description);
                }
            }
        });
    }
}
