package com.d.a.a.i;

import android.content.Context;

/**
 * Stand-in for WeChat's SDK factory (sign-in and billing service): makes the API handle.
 */
public class d {

    public static a_2 G(Context context, String appId) {
        return new a_2(context, appId);
    }
}
