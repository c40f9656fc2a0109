package com.mj.payment.activity;

/**
 * Stand-in for the HuanW store's billing: answers unpaid, see PaymentActivity.
 */
public class HuanWPaymentActivity extends PaymentActivity {
}
