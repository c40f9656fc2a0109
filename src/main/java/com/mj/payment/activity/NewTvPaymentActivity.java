package com.mj.payment.activity;

/**
 * Stand-in for the NewTv store's billing: answers unpaid, see PaymentActivity.
 */
public class NewTvPaymentActivity extends PaymentActivity {
}
