/*
 * Supplies the card placeholder: a new opaque solid-colour drawable on each call, so no drawable
 * state is shared between cards.
 */
package com.mj.tv.appstore.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ImageOptionsUtils {

    /**
     * What a card shows until its picture has loaded.
     */
    public static Drawable getPlaceholder(Context context) {
        return new ColorDrawable(0xFF37474F);
    }
}
