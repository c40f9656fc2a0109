/*
 * Extends the payment base so that each app screen, on creation, loads the stored apk type,
 * channel type, session id and pay channel, reading each as an empty string when it is not yet
 * stored.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;

import com.mj.payment.manager.prefs.PrefsManager;

/**
 * Base of the app's screens: the stored sign-in and channel settings that payment needs.
 */
public class BaseActivity extends com.mj.payment.activity.BaseActivity {

    protected String apkType;
    protected String channelType;
    protected String jsessionId;
    protected String payChannel;
    /**
     * Defaults to the same code the payment screens are opened with.
     */
    protected int paymentRequestCode = RESULT_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkType = (String) PrefsManager.get(this, "apkType", "");
        channelType = (String) PrefsManager.get(this, "channelType", "");
        jsessionId = (String) PrefsManager.get(this, "JSESSIONID", "");
        payChannel = (String) PrefsManager.get(this, "payChannel", "");
    }
}
