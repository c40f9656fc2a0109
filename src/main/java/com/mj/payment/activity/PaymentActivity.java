/*
 * Answers every channel's payment request at once without showing anything: it returns RESULT_CODE
 * with a "back" extra of RESULT_CANCELED and closes.
 */
package com.mj.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for a TV store's billing screen, shared by the channel payment activities: the store's
 * billing cannot be had here, so it takes the order extras and answers unpaid at once, returning
 * RESULT_CODE with the "back" extra as Payment_V2_Activity expects.
 */
public class PaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // RESULT_CANCELED is 0; the paid answer the tests send carries -1 here instead.
        data.putExtra("back", Activity.RESULT_CANCELED);
        setResult(RESULT_CODE, data);
        finish();
    }
}
