// Stand-in for Razorpay's Checkout (library not available here): only the members this app calls.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens a payment for an activity. The payment service cannot be reached here, so no payment
 * ever succeeds: open() reports an error to the activity's public
 * {@code onPaymentError(int code, String description)} method, on the main thread after open()
 * returns, the way Razorpay calls back activities that define it.
 */
public class Checkout {

    private static final String TAG = "Checkout";
    private static final int NETWORK_ERROR = 0;
    private static final int INVALID_OPTIONS = 1;

    private String publicKey;

    public Checkout() {
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void open(final Activity activity, JSONObject options) {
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
                reportError(activity, code, description);
            }
        });
    }

    private static void reportError(Activity activity, int code, String description) {
        Method method;
        try {
            method = activity.getClass().getMethod("onPaymentError", int.class, String.class);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, activity.getClass().getName() + " has no onPaymentError(int, String): "
                    + description);
            return;
        }
        try {
            method.invoke(activity, code, description);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException("onPaymentError failed in " + activity.getClass().getName(),
                    e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("onPaymentError failed in " + activity.getClass().getName(), e);
        }
    }
}
