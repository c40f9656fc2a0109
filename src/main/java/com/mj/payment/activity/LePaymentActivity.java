package com.mj.payment.activity;

/**
 * Stand-in for the Le store's billing: answers unpaid, see PaymentActivity.
 */
public class LePaymentActivity extends PaymentActivity {
}
