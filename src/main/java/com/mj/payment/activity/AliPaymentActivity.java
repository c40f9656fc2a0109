package com.mj.payment.activity;

/**
 * Stand-in for the Ali store's billing: answers unpaid, see PaymentActivity.
 */
public class AliPaymentActivity extends PaymentActivity {
}
