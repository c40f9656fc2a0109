package com.mj.payment.activity;

/**
 * Stand-in for the DangBei store's billing: answers unpaid, see PaymentActivity.
 */
public class DangBeiPaymentActivity extends PaymentActivity {
}
