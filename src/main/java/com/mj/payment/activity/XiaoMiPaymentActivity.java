package com.mj.payment.activity;

/**
 * Stand-in for the XiaoMi store's billing: answers unpaid, see PaymentActivity.
 */
public class XiaoMiPaymentActivity extends PaymentActivity {
}
