/*
 * Test helpers: until keeps running the main looper and sleeping until a condition holds, and
 * pictureWidth tells which test picture an image view has finished loading.
 */
package com.mj;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the app's background threads and timers work.
 */
public final class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Allows a minute in all; the condition is checked after each idle, so one that is already
        // true after a single idle returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets other threads finish and post their results before the next idle.
            Thread.sleep(20);
        }
    }

    /**
     * Width of the loaded picture the view shows, at the test pictures' own height of 80 pixels (the
     * image library fits a picture to its view and fades it in over a placeholder), or -1 while it
     * shows none.
     */
    public static int pictureWidth(ImageView view) {
        Drawable picture = view.getDrawable();
        if (picture instanceof TransitionDrawable) {
            picture = ((TransitionDrawable) picture).getDrawable(1);
        }
        // Example: a loaded picture of 240 by 160 pixels gives 240 * 80 / 160 = 120.
        return picture instanceof GlideDrawable
                ? Math.round(picture.getIntrinsicWidth() * 80f / picture.getIntrinsicHeight()) : -1;
    }
}
