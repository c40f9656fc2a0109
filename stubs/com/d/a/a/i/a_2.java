package com.d.a.a.i;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for WeChat's SDK API (sign-in and billing service). It asks the device whether the
 * WeChat client is installed; with no client there is nothing to hand a pay request to.
 */
public class a_2 {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    a_2(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Whether the WeChat client is installed. */
    public boolean so() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the installed client supports payment. */
    public boolean sp() {
        return so();
    }

    /** Registers the app id with the client. */
    public boolean cH(String appId) {
        this.appId = appId;
        return so();
    }

    /** Sends a pay request to the client; none is reachable from this stand-in. */
    public boolean a(com.d.a.a.h.a_2 request) {
        return false;
    }
}
