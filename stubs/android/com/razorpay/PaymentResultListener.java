// Stand-in for Razorpay's PaymentResultListener (library not available here): the activity that opens
// a Checkout implements it and gets the payment's result.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
