package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.a.a.d.b.c_2;
import com.a.a.d.d.c.b;
import com.a.a.h.a.e;
import com.a.a.h.b.j;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image-loading library, under the names the app calls: one request that loads a
 * URL (file:, http:) on a background executor, decodes it with BitmapFactory, shows the placeholder
 * until then and delivers on the main thread. Decoded pictures stay in memory unless m(true).
 */
public class l {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(32);

    private final Context context;
    private String url;
    private Drawable placeholder;
    private boolean skipMemoryCache;

    private l(Context context) {
        this.context = context;
    }

    public static l ac(Context context) {
        return new l(context);
    }

    public l A(String url) {
        this.url = url;
        return this;
    }

    public l c(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** The disk cache strategy: there is no disk cache here. */
    public l c(c_2 strategy) {
        return this;
    }

    public l m(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    public void a(final ImageView view) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        b(new j<b>() {
            @Override
            public void a(b resource, e<? super b> animation) {
                view.setImageDrawable(resource);
            }
        });
    }

    public void b(final j<b> target) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String source = url;
        final boolean useMemory = !skipMemoryCache;
        Bitmap cached = useMemory ? MEMORY.get(source) : null;
        if (cached != null) {
            target.a(new b(context.getResources(), cached), null);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                if (bitmap == null) {
                    return;
                }
                if (useMemory) {
                    MEMORY.put(source, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.a(new b(context.getResources(), bitmap), null);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String source) {
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            Log.w("l", "cannot load " + source, ex);
            return null;
        }
    }
}
