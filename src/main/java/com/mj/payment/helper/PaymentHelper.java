/*
 * Opens Payment_V2_Activity for result on the product whose id matches productId. startPayment
 * fetches the price list through PayApi on a new thread and finds the product's index in it. It
 * then returns to the caller's UI thread to build the intent with that index, the type and channel
 * settings, the session, the order source and the entity, and starts it with request code
 * RESULT_CODE. The calling activity gets the screen's answer in its onActivityResult.
 */
package com.mj.payment.helper;

import android.app.Activity;
import android.content.Intent;

import com.mj.payment.activity.BaseActivity;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonUtil;
import com.mj.sdk.api.PayApi;

/**
 * Opens the payment screen on one product, for result.
 */
public class PaymentHelper {

    private Activity activity;
    private String orderFrom;
    private String entityId;
    private String productId;
    private String apkType;
    private String channelType;
    private String jsessionId;

    public PaymentHelper(Activity activity, String orderFrom, String entityId, String productId, String apkType,
                         String channelType, String payChannel, String jsessionId) {
        this.activity = activity;
        this.orderFrom = orderFrom;
        this.entityId = entityId;
        this.productId = productId;
        this.apkType = apkType;
        this.channelType = channelType;
        this.jsessionId = jsessionId;
    }

    public void startPayment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int number = indexOfProduct(PayApi.getSetPrice(apkType, channelType));
                // startActivityForResult is called on the main thread, and only after the fetch
                // has finished.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, Payment_V2_Activity.class);
                        intent.putExtra("number", number);
                        intent.putExtra("apkType", apkType);
                        intent.putExtra("channelType", channelType);
                        intent.putExtra("JSESSIONID", jsessionId);
                        intent.putExtra("orderFrom", orderFrom);
                        intent.putExtra("entityId", entityId);
                        activity.startActivityForResult(intent, BaseActivity.RESULT_CODE);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the index of the first product with this id, or 0 when the text parses to null or
     * nothing matches. Example: ids a, b, set_apk_1_3 with productId set_apk_1_3 return 2.
     */
    private int indexOfProduct(String priceStr) {
        SetPriceRes setPriceRes = JsonUtil.fromJson(priceStr, SetPriceRes.class);
        for (int i = 0; setPriceRes != null && i < setPriceRes.getResult().size(); i++) {
            if (setPriceRes.getResult().get(i).getId().equals(productId)) {
                return i;
            }
        }
        return 0;
    }
}
