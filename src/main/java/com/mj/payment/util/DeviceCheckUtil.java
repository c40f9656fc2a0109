/*
 * Tells whether this device counts as special by asking DeviceUtil whether its UI mode is
 * television.
 */
package com.mj.payment.util;

import android.content.Context;

public class DeviceCheckUtil {

    /**
     * A TV is a special device: it pays through its store or a QR code, not through the WeChat or
     * Alipay apps.
     */
    public static boolean isSpecialDevice(Context context) {
        return "TV".equals(DeviceUtil.getDeviceType(context));
    }
}
