package com.mj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the app's background threads and timers work.
 */
public final class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Width of the loaded picture the view shows, or -1 while it shows none. */
    public static int pictureWidth(ImageView view) {
        return view.getDrawable() instanceof com.a.a.d.d.c.b ? view.getDrawable().getIntrinsicWidth() : -1;
    }
}
