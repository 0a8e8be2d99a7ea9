// Stand-in for Razorpay's PaymentData: the details handed with a payment result (none are read).
package com.razorpay;

public class PaymentData {
}
