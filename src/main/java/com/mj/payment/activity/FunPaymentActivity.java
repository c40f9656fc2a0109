package com.mj.payment.activity;

/**
 * Stand-in for the Fun store's billing: answers unpaid, see PaymentActivity.
 */
public class FunPaymentActivity extends PaymentActivity {
}
