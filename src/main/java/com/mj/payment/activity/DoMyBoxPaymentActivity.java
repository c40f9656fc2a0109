package com.mj.payment.activity;

/**
 * Stand-in for the DoMyBox store's billing: answers unpaid, see PaymentActivity.
 */
public class DoMyBoxPaymentActivity extends PaymentActivity {
}
