package com.mj.payment.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.a.a.d.b.c_2;
import com.a.a.l;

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
        l.ac(this).A(url).c(c_2.ALL).m(false).a(imageView);
    }

    public void loadImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
