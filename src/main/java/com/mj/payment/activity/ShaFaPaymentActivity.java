package com.mj.payment.activity;

/**
 * Stand-in for the ShaFa store's billing: answers unpaid, see PaymentActivity.
 */
public class ShaFaPaymentActivity extends PaymentActivity {
}
