/*
 * Screen facts for the app: density in dpi, whether the size class is large or bigger, and the
 * TV-or-phone type taken from the payment DeviceUtil.
 */
package com.mj.tv.appstore.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.mj.payment.util.DeviceUtil;

public class DeviceUtils {

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size classes are ordered constants, so large and xlarge pass while small, normal and
        // undefined fail.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceType(Context context) {
        return DeviceUtil.getDeviceType(context);
    }
}
