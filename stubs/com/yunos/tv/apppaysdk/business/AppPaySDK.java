package com.yunos.tv.apppaysdk.business;

import android.app.Application;
import android.text.TextUtils;

/**
 * Stand-in for the TV store's billing SDK: init checks that a key and secret were given, and no
 * payment is made through it.
 */
public class AppPaySDK {

    private static AppPaySDK instance;

    public static int init(Application application, String appKey, String appSecret) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return -1;
        }
        instance = new AppPaySDK();
        return 0;
    }

    public static AppPaySDK getInstance() {
        return instance == null ? new AppPaySDK() : instance;
    }

    public void destroy() {
        instance = null;
    }
}
