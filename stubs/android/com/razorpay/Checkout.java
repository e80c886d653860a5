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

import java.lang.reflect.InvocationTargetException;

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
        final PaymentResultListener listener = activity instanceof PaymentResultListener
                ? (PaymentResultListener) activity : byMethods(activity);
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

    /** The activity's own public onPaymentSuccess / onPaymentError methods as a listener. */
    private static PaymentResultListener byMethods(final Activity activity) {
        return new PaymentResultListener() {
            @Override
            public void onPaymentSuccess(String razorpayPaymentId) {
                call("onPaymentSuccess", new Class<?>[]{String.class}, razorpayPaymentId);
            }

            @Override
            public void onPaymentError(int code, String description) {
                call("onPaymentError", new Class<?>[]{int.class, String.class}, code, description);
            }

            private void call(String name, Class<?>[] types, Object... args) {
                try {
                    activity.getClass().getMethod(name, types).invoke(activity, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(activity.getClass().getName() + " has no public " + name, e);
                }
            }
        };
    }
}
