/*
 * Base for the payment screens: fields for the screen size and the returned code, the request code
 * payments are opened with, and loading of pictures into image views from a URL or a resource.
 */
package com.mj.payment.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Base of the payment screens: the screen size handed in, the code a payment reports back and
 * picture loading.
 */
public class BaseActivity extends Activity {

    public static final int RESULT_CODE = 1000;

    protected int width;
    protected int height;
    protected int backCode = 0;

    public void loadImage(ImageView imageView, String url) {
        // Glide keeps both the source and the resized picture on disk and also uses its memory
        // cache, so a picture shown again need not be fetched again.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView);
    }

    public void loadImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
