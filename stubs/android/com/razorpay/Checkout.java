// Stand-in for Razorpay's Checkout (no payment service here): open() always answers unpaid through
// the activity's PaymentResultWithDataListener, on the main thread.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_UNAVAILABLE = 2;

    /** Test hook only (set by code under src/test): when non-null, open() answers paid with this id. */
    public static String testPaymentId = null;

    public Checkout() {
    }

    public static void preload(Context context) {
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) return;
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final String paymentId = testPaymentId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId, new PaymentData());
                } else {
                    listener.onPaymentError(PAYMENT_UNAVAILABLE, "Payment is not available", new PaymentData());
                }
            }
        });
    }
}
