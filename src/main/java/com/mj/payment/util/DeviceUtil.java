/*
 * Classifies the running device as a TV or a phone.
 */
package com.mj.payment.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil {

    /**
     * "TV" when the UI mode is television, else "PHONE".
     */
    public static String getDeviceType(Context context) {
        // Masking uiMode keeps only the type bits, dropping the night-mode bits that share the
        // field.
        int modeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return modeType == Configuration.UI_MODE_TYPE_TELEVISION ? "TV" : "PHONE";
    }
}
