// Stand-in for Razorpay's PaymentResultWithDataListener: how Checkout reports the payment result.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String paymentId, PaymentData data);

    void onPaymentError(int code, String description, PaymentData data);
}
